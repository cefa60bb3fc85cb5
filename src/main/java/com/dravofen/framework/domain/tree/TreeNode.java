/*
 * Models a generic parent/child tree, where each node keeps a lazily created list of its direct
 * children and subclasses store the parent link through abstract hooks. Attaching and detaching
 * run through moveTo: addChild and setChildren call it on the child, and removeChild moves the
 * child to null. moveTo takes the node out of its old parent's list, gives an emptied parent
 * nodeType 1, appends the node to the new parent's list and then calls setNewParent.
 * getChildren(true), getRoot and getAllParent walk the structure built this way, while the
 * remaining fields are plain properties.
 */
package com.dravofen.framework.domain.tree;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseEntity2;
import unnamed.TreeEntity;

public abstract class TreeNode<T extends TreeNode> extends BaseEntity2 implements TreeEntity, Cloneable {

    /**
     * Property names grouped for exclusion from cloning, among them the parent and children links;
     * being protected and static, one array is shared by every subclass.
     */
    protected static String[] excludeClonePropertys = {"log", "longId", "needUpdate", "entityCopy", "provider",
            "parent", "children"};

    /**
     * Transient, so Java serialization skips it and a deserialized node reads 0.
     */
    private transient int idGenType = 0;

    /**
     * Direct children only; getChildren creates it on first use, and moveTo on other nodes edits
     * it in place.
     */
    private List<T> children;

    public abstract void setParent(T parentTreeNode);

    public abstract T getParent();

    /**
     * moveTo calls this last, after both child lists are updated, passing null when the node is
     * detached.
     */
    public abstract void setNewParent(Object parentObject);


    private Integer order;
    private Integer nodeType;
    private Integer nodeLevel;
    private String type;
    private String desc;
    private String code;

    private Boolean selected = false;
    private Boolean disabled;
    private Object attach;


    public boolean hasRight() {
        return true;
    }

    public void addChild(T child) {
        this.addChild(child, true);
    }

    /**
     * With checkExist false the call is still a no-op when the child's getParent() is already this
     * node, because moveTo returns early in that case.
     */
    public void addChild(T child, boolean checkExist) {
        if (child != null) {
            if (checkExist) {
                if (!this.getChildren(false).contains(child)) {
                    child.moveTo((T) this);
                }
            } else {
                child.moveTo((T) this);
            }
        }
    }

    public List<T> getAllChilds() {
        return this.getChildren(true);
    }

    /**
     * 收集所有父节点（根节点在前）
     */
    public void getAllParent(TreeNode cur, List<TreeNode> parentList) {
        if (cur.getParent() != null) {
            parentList.add(0, cur.getParent());
            getAllParent(cur.getParent(), parentList);
        }
    }

    public Object getAttach() {
        return attach;
    }

    @Override
    public List<T> getChildren() {
        return getChildren(false);
    }

    /**
     * With false this returns the live list, so callers that change it change the tree, which
     * moveTo relies on; with true it builds a new pre-order list, e.g. A with children B (child D)
     * and C gives [B, D, C].
     */
    public List<T> getChildren(boolean includeDescendant) {
        if (children == null) {
            children = new ArrayList<T>();
        }
        if (!includeDescendant) {
            return children;
        }
        List<T> allChildren = new ArrayList<T>();
        for (T node : children) {
            allChildren.add(node);
            allChildren.addAll(node.getChildren(includeDescendant));
        }
        return allChildren;
    }

    public int getChildrenLength() {
        return getChildren().size();
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public Boolean getDisabled() {
        return disabled;
    }

    /**
     * Unlike getChildrenLength, this reads the field directly and never creates the list.
     */
    public boolean getHasChildren() {
        return children != null && children.size() > 0;
    }

    public int getIdGenType() {
        return this.idGenType;
    }

    public Integer getNodeLevel() {
        return nodeLevel;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public Integer getOrder() {
        return order;
    }

    /**
     * The check against this stops a node registered as its own parent from recursing; otherwise
     * the call climbs one parent per level.
     */
    public T getRoot() {
        if (getParent() != null && getParent() != this) {
            return (T) getParent().getRoot();
        }
        return (T) this;
    }

    public Boolean getSelected() {
        return selected;
    }

    public String getType() {
        return type;
    }

    /**
     * Synchronized on the moving node only; returns without change when treeNode is already the
     * parent.
     */
    public synchronized void moveTo(T treeNode) {
        if (this.getParent() != null && this.getParent() == treeNode) {

        } else {
            if (this.getParent() != null) {
                try {
                    // Loops because List.remove drops one matching element at a time, so every
                    // duplicate entry is cleared.
                    while (this.getParent().getChildren(false).contains(this)) {
                        this.getParent().getChildren(false).remove(this);
                    }
                    // An old parent left with no children is set to nodeType 1.
                    if (this.getParent().getChildren(false).isEmpty()) {
                        this.getParent().setNodeType(1);
                    }
                } catch (Exception e) {
                    // A failure while detaching is printed and the move continues, so the node is
                    // still attached to treeNode.
                    System.out.println("TreeNode.moveTo() Error:" + e);
                }
            }
            if (treeNode != null) {
                // Appends at the end, so a moved node becomes the last child of its new parent.
                treeNode.getChildren(false).add((T) this);
            }
            this.setNewParent(treeNode);
        }
    }

    public void removeChild(T child) {
        child.moveTo(null);
    }

    public void setAttach(Object attach) {
        this.attach = attach;
    }

    /**
     * Adds each item through addChild with the existence check; children already present are kept,
     * and items are cast to T unchecked.
     */
    @Override
    public void setChildren(List children) {
        for (Object child : children) {
            addChild((T) child);
        }
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setIdGenType(int idGenType) {
        this.idGenType = idGenType;
    }

    public void setNodeLevel(Integer nodeLevel) {
        this.nodeLevel = nodeLevel;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }


}
