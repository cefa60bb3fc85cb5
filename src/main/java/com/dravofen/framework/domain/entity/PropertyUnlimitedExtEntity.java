/*
 * Entity that holds a list of EntityPropertyExt extension properties and reports two boolean
 * flags, isReadExtPropertyByQuery and isReadExtPropertyByPaging.
 */
package com.dravofen.framework.domain.entity;

import com.dravofen.base.domain.EntityPropertyExt;
import com.dravofen.framework.domain.identity.IdentityEntity;

import java.util.List;

public interface PropertyUnlimitedExtEntity extends IdentityEntity {
	
	public boolean isReadExtPropertyByQuery();
	
	public boolean isReadExtPropertyByPaging();
	
	public List<EntityPropertyExt> getPropertyExtList();
	
	public void setPropertyExtList(List<EntityPropertyExt> propertyExtList);
	
}
