/*
 * Abstract tree node entity whose children live in a lazily created list here, while subclasses
 * keep the parent link through getParent and setNewParent. moveTo keeps both sides in step: it
 * detaches the node from its old parent's list, marks an emptied old parent as a leaf, appends the
 * node to the new parent's list and then records the new parent. addChild, setChildren and
 * removeChild all go through moveTo.
 */
package com.dravofen.framework.domain.tree;

import com.dravofen.framework.domain.entity.RelationEntity;
import com.dravofen.framework.domain.entity.SimpleEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Title: EntityTreeNode.java
 * </p>
 */
public abstract class EntityTreeNode<T extends EntityTreeNode> extends SimpleEntity implements RelationEntity ,Cloneable {

	/**
	 * 复制的排除属性
	 */
	protected static String[] excludeClonePropertys = new String[] { "log", "longId",
			"needUpdate", "entityCopy", "provider", "parent", "children" };
	private String code;
	
	private Integer nodeLevel;

	// 1 leaf ,2 branch
	private Integer nodeType;

	private Integer order;

	private Boolean disabled;

	private String desc;

	private String type;

	private List<T> children;

	// 是否被选中,预留树选择器
	private Boolean selected = false;

	// 附加的值
	private Object attach;

	// 过程控制
	private transient int idGenType = 0;

	public int getIdGenType() {
		return idGenType;
	}

	public void setIdGenType(int idGenType) {
		this.idGenType = idGenType;
	}

	/**
	 * Reads the field without creating the list, so a null list counts as no children.
	 */
	public boolean getHasChildren() {
		return this.children == null ? false : this.children.size() > 0;
	}

	public int getChildrenLength() {
		return getChildren(false).size();
	}

	/**
	 * Appends through addChild with the existence check, so existing children stay and duplicates
	 * are skipped.
	 */
	public void setChildren(List children) {
		Iterator it = children.iterator();
		while (it.hasNext()) {
			T child = (T) it.next();
			addChild(child);
		}
	}

	public List<T> getChildren() {
		return this.getChildren(false);
	}

	public void addChild(T child) {
		this.addChild(child, true);
	}

	public void addChild(T child, boolean checkObjectIsExist) {
		if (child != null) {
			if (checkObjectIsExist == true) {
				if (!this.getChildren(false).contains(child)) {
					child.moveTo(this);
				}
			} else {
				child.moveTo(this);
			}
		}
	}

	public void removeChild(T child) {
		// setNewParent receives null, so the node becomes a root.
		child.moveTo(null);
	}

	public abstract void setParent(T parent);
	
	public abstract void setNewParent(Object parent);
	
	public abstract T getParent();

	public synchronized void moveTo(T newParent) {
		// Already under this parent, so returning keeps its place instead of removing it and
		// re-adding it at the end.
		if (this.getParent() != null && this.getParent() == newParent) {
			return;
		}

		if (this.getParent() != null) {
			try {
				// Loops because List.remove(Object) drops only the first occurrence.
				while (this.getParent().getChildren(false).contains(this)) {
					this.getParent().getChildren(false).remove(this);
				}
				if (this.getParent().getChildren(false).isEmpty()) {
					// The old parent becomes a leaf once it is empty; nothing here marks the new
					// parent as a branch.
					this.getParent().setNodeType(TreeNodeType.leaf);
				}
			} catch (Exception e) {
				System.out.println("TreeNode.moveTo() Error:" + e);
			}
		}
		if (newParent != null) {
			newParent.getChildren(false).add(this);
		}
		setNewParent(newParent);
	}

	public T getRoot() {
		// Stops at a node with no parent or one that is its own parent; for A > B > C, C climbs
		// through B and returns A.
		if (this.getParent() != null && this.getParent() != this) {
			return (T) this.getParent().getRoot();
		} else {
			return (T) this;
		}
	}

	public List<T> getChildren(boolean lRecursive) {
		// lazy initialization
		if (children == null)
			children = new ArrayList();

		// The live list is returned, so changes made by callers alter the tree.
		if (lRecursive == false) {
			return children;
		} else {
			// Builds a new depth-first list with each child before its subtree: A with children B
			// (holding D) and C gives [B, D, C].
			List childList = new ArrayList();
			Iterator<T> it = children.iterator();
			while (it.hasNext()) {
				T child = it.next();
				childList.add(child);
				childList.addAll(child.getChildren(lRecursive));
			}
			return childList;
		}
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String description) {
		this.desc = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer sort) {
		this.order = sort;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Integer getNodeLevel() {
		return nodeLevel;
	}

	public void setNodeLevel(Integer nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	public Integer getNodeType() {
		return nodeType;
	}

	public void setNodeType(Integer nodeType) {
		this.nodeType = nodeType;
	}

	public Object getAttach() {
		return attach;
	}

	public void setAttach(Object attach) {
		this.attach = attach;
	}

	public List<T> getAllChilds() {
		return this.getChildren(true);
	}

	/**
	 * 获取从根目录到当前节点的所有父节点
	 * 
	 * @param currentNode
	 * @param list
	 */
	public void getAllParent(EntityTreeNode currentNode, List<EntityTreeNode> list) {
		// Each parent is inserted at index 0 as the recursion climbs, so for D under B under A the
		// list ends as [A, B]; currentNode itself is not added.
		if (null != currentNode.getParent()) {
			list.add(0, currentNode.getParent());
			getAllParent(currentNode.getParent(), list);
		}
	}

	public boolean hasRight() {
		return true;
	}

}
