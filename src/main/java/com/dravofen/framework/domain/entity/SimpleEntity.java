/*
 * Identity with a name and a list of extension properties. Each lookup method scans that list in
 * order through getPropertyExtList. The single-result lookups return the first match or null, and
 * the list forms return a new list of all matches, empty when none match.
 */
package com.dravofen.framework.domain.entity;

import com.dravofen.base.domain.EntityPropertyExt;
import com.dravofen.framework.domain.identity.Identity;

import java.util.ArrayList;
import java.util.List;

public class SimpleEntity extends Identity implements NameEntity, PropertyUnlimitedExtEntity {

	private String name;

	/**
	 * Defaults: read extension properties on query, not on paging.
	 */
	private boolean readExtPropertyByQuery = true;

	private boolean readExtPropertyByPaging = false;

	private List<EntityPropertyExt> propertyExtList;

	public SimpleEntity() {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isReadExtPropertyByQuery() {
		return readExtPropertyByQuery;
	}

	public void setReadExtPropertyByQuery(boolean readExtPropertyByQuery) {
		this.readExtPropertyByQuery = readExtPropertyByQuery;
	}

	@Override
	public boolean isReadExtPropertyByPaging() {
		return readExtPropertyByPaging;
	}

	public void setReadExtPropertyByPaging(boolean readExtPropertyByPaging) {
		this.readExtPropertyByPaging = readExtPropertyByPaging;
	}

	@Override
	public List<EntityPropertyExt> getPropertyExtList() {
		// Created lazily, so lookups never see null; after setPropertyExtList(null) the next call
		// makes a fresh empty list.
		if (this.propertyExtList == null) {
			this.propertyExtList = new ArrayList<EntityPropertyExt>();
		}
		return this.propertyExtList;
	}

	@Override
	public void setPropertyExtList(List<EntityPropertyExt> propertyExtList) {
		this.propertyExtList = propertyExtList;
	}

	public EntityPropertyExt getExtProperty(String name) {
		EntityPropertyExt attribute = null;
		for (EntityPropertyExt extAttr : getPropertyExtList()) {
			if (extAttr.getName().equals(name)) {
				attribute = extAttr;
				break;
			}
		}
		return attribute;
	}

	public List<EntityPropertyExt> getExtPropertyByUseRange(String useRange) {
		List<EntityPropertyExt> attributes = new ArrayList<EntityPropertyExt>();
		for (EntityPropertyExt extAttr : getPropertyExtList()) {
			// Properties without a use range never match, even when useRange is null.
			if (extAttr.getUseRange() != null && extAttr.getUseRange().equals(useRange)) {
				attributes.add(extAttr);
			}
		}
		return attributes;
	}

	public List<EntityPropertyExt> getExtPropertyByType(String type) {
		List<EntityPropertyExt> attributes = new ArrayList<EntityPropertyExt>();
		for (EntityPropertyExt extAttr : getPropertyExtList()) {
			// As with use range, a property with a null type never matches, so
			// getExtPropertyByType(null) returns an empty list.
			if (extAttr.getType() != null && extAttr.getType().equals(type)) {
				attributes.add(extAttr);
			}
		}
		return attributes;
	}

	/**
	 * Needs both the name and the use range to match; the first such property in list order wins.
	 */
	public EntityPropertyExt getExtPropertyByUseRange(String name, String useRange) {
		EntityPropertyExt attribute = null;
		for (EntityPropertyExt extAttr : getPropertyExtList()) {
			if (extAttr.getName().equals(name) && extAttr.getUseRange() != null && extAttr.getUseRange().equals(useRange)) {
				attribute = extAttr;
				break;
			}
		}
		return attribute;
	}

	public EntityPropertyExt getExtPropertyByType(String name, String type) {
		EntityPropertyExt attribute = null;
		for (EntityPropertyExt extAttr : getPropertyExtList()) {
			if (extAttr.getName().equals(name) && extAttr.getType() != null && extAttr.getType().equals(type)) {
				attribute = extAttr;
				break;
			}
		}
		return attribute;
	}

	/**
	 * All three of name, type and use range must match; a property with a null type or use range
	 * is skipped.
	 */
	public EntityPropertyExt getExtProperty(String name, String type, String useRange) {
		EntityPropertyExt attribute = null;
		for (EntityPropertyExt extAttr : getPropertyExtList()) {
			if (extAttr.getName().equals(name) && extAttr.getType() != null && extAttr.getType().equals(type) && extAttr.getUseRange() != null
					&& extAttr.getUseRange().equals(useRange)) {
				attribute = extAttr;
				break;
			}
		}
		return attribute;
	}
}
