/*
 * Adds a readable and writable name to an IdentityEntity.
 */
package com.dravofen.framework.domain.entity;

import com.dravofen.framework.domain.identity.IdentityEntity;

public interface NameEntity extends IdentityEntity {
	
	public String getName();
	
	public void setName(String name);
	
}
