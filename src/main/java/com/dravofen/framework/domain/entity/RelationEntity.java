/*
 * Named entity that also has a code, a Boolean disabled flag that may be null, and a raw, untyped
 * child list.
 */
package com.dravofen.framework.domain.entity;

import java.util.List;

public interface RelationEntity extends NameEntity {
	
	public String getCode();
	
	public void setCode(String code);
	
	public Boolean getDisabled();
	
	public void setDisabled(Boolean disabled);
	
	public List getChildren();
	
	public void setChildren(List children);
	
}
