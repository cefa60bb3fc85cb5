/*
 * Integer codes stored in a tree node's nodeType: 1 for leaf, 2 for branch.
 */
package com.dravofen.framework.domain.tree;

public class TreeNodeType {
	
	public static final int leaf = 1;

	public static final int branch = 2;
	
}
