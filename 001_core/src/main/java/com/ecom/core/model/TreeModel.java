/*
 * Node for a display tree: its hierarchical code, its child nodes and two flags, with plain
 * getters and setters and no logic.
 */
package com.ecom.core.model;

import java.util.List;

/**
 * 树节点, code 按层级以"-"连接, 如 001, 001-002
 */
public class TreeModel {

	private String code;
	private List children;
	private boolean leaf;
	private boolean isParent;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	/**
	 * The getIsParent/setIsParent pair makes the bean property name isParent rather than parent.
	 */
	public boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}
}
