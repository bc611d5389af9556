package com.cymeren.framework.graph.network;

import java.io.Serializable;

/**
 * The NetworkController's tree node. Its children are the nodes drawn to its right; a child marked
 * as really a parent is drawn with its edge pointing back to this node. It keeps its vertex, its
 * weight and whether more children or parents can be added.
 */
public class ControllerNode extends NetworkNode implements Serializable {

	TreeVertex vertex = null;

	int weight = 1;

	boolean reallyParent = false;

	boolean hasMoreChildren = false;

	boolean hasMoreParents = false;

	boolean used = false;

	/**
	 * A new node can be expanded when the browsed node has children or parents at all.
	 */
	public ControllerNode(NamedNode node) {
		super(node);
		hasMoreChildren = node.getChildren().size() > 0;
		hasMoreParents = node.getParents().size() > 0;
	}

	/**
	 * A virtual root that stands for no node.
	 */
	public ControllerNode() {
	}

	/**
	 * The first parent in the tree, or null for the root.
	 */
	public ControllerNode getOnlyParent() {
		if (getParents().size() == 0) return null;
		return (ControllerNode) getParents().firstElement();
	}

	public void mapToVertex(TreeVertex vertex) {
		this.vertex = vertex;
	}

	public TreeVertex toVertex() {
		return vertex;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isReallyParent() {
		return reallyParent;
	}

	public void setReallyParent(boolean reallyParent) {
		this.reallyParent = reallyParent;
	}

	/**
	 * As in TreeVertex, only the parents accessors mark the node as used.
	 */
	public void setHasMoreParents(boolean yesOrNo) {
		used = true;
		hasMoreParents = yesOrNo;
	}

	public boolean getHasMoreParents() {
		used = true;
		return hasMoreParents;
	}

	public void setHasMoreChildren(boolean yesOrNo) {
		hasMoreChildren = yesOrNo;
	}

	public boolean getHasMoreChildren() {
		return hasMoreChildren;
	}

	public boolean getUsed() {
		return used;
	}
}
