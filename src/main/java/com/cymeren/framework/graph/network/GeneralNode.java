package com.cymeren.framework.graph.network;

import java.io.Serializable;
import java.util.Vector;

/**
 * A node of a network: it knows its children and its parents. Linking a child also makes this
 * node one of the child's parents, so the links can be followed both ways.
 */
public class GeneralNode implements Serializable {

	Vector children = new Vector();

	Vector parents = new Vector();

	public GeneralNode() {
	}

	/**
	 * The copy gets its own vectors holding the same children and parents.
	 */
	public GeneralNode(GeneralNode node) {
		children = new Vector(node.children);
		parents = new Vector(node.parents);
	}

	public GeneralNode(Vector children, Vector parents) {
		this.children = children;
		this.parents = parents;
	}

	public Vector getChildren() {
		return children;
	}

	public Vector getParents() {
		return parents;
	}

	public void addChild(GeneralNode child) {
		children.addElement(child);
		child.parents.addElement(this);
	}

	/**
	 * Cuts the link to the parent on both sides. Links are matched by identity, since NamedNode
	 * equality goes by name only.
	 */
	public void removeParent(GeneralNode parent) {
		if (parent == null) return;
		removeIdentical(parents, parent);
		removeIdentical(parent.children, this);
	}

	public void clearChildren() {
		for (int i = 0; i < children.size(); i++)
			removeIdentical(((GeneralNode) children.elementAt(i)).parents, this);
		children.clear();
	}

	public void clearParents() {
		for (int i = 0; i < parents.size(); i++)
			removeIdentical(((GeneralNode) parents.elementAt(i)).children, this);
		parents.clear();
	}

	static void removeIdentical(Vector v, Object o) {
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) == o) {
				v.removeElementAt(i);
				return;
			}
		}
	}
}
