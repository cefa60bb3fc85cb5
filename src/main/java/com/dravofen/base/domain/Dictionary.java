/*
 * Dictionary item held as a tree node, with its dictionary type, a system-item flag, operator and
 * update date. It keeps its own parent field. setNewParent is the only method here that writes it,
 * and getParent reads it back.
 */
package com.dravofen.base.domain;

import com.dravofen.framework.domain.entity.NameEntity;
import com.dravofen.framework.domain.tree.EntityTreeNode;

import java.util.List;

public class Dictionary extends EntityTreeNode<Dictionary> {
	
	private Dictionary parent = null;
	
	/**
	 * 字典项是否为系统字典项
	 */
	private boolean sysDict = false;
	
	/**
	 * 所属字典类型
	 */
	private DictType dictType;
	
	private String operator;
	
	private String updateDate;
	
	private List<DictionaryExt> extPropertys;

	public Dictionary() {
		
	}
	
	/**
	 * Copies id and name from the given entity and starts with an empty DictType, so getDictType
	 * is not null after this constructor.
	 */
	public Dictionary(NameEntity nameEntity) {
		this.dictType = new DictType();
		this.setId(nameEntity.getId());
		this.setName(nameEntity.getName());
	}
	
	@Override
	public Dictionary getParent() {
		return parent;
	}

	/**
	 * Leaves the parent unchanged; the parent is set through setNewParent.
	 */
	@Override
	public void setParent(Dictionary parent) {
	}
	
	@Override
	public void setNewParent(Object parent) {
		// null clears the parent; a value that is not a Dictionary is ignored and the old parent
		// stays.
		if (parent == null) {
			this.parent = null;
		} else if (parent instanceof Dictionary) {
			this.parent = (Dictionary) parent;
		}
	}

	public DictType getDictType() {
		return dictType;
	}

	public void setDictType(DictType dictType) {
		this.dictType = dictType;
	}

	public boolean isSysDict() {
		return sysDict;
	}

	public void setSysDict(boolean sysDict) {
		this.sysDict = sysDict;
	}

	@Override
	public String getOperator() {
		return operator;
	}

	@Override
	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
