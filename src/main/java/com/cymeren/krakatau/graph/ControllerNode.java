package com.cymeren.krakatau.graph;

import com.cymeren.framework.graph.network.NamedNode;

import java.io.Serializable;

/**
 * The XrefController's tree node. It stands for a node of the browsed graph and carries its
 * name; its children are the nodes drawn to its right. It keeps its vertex, its weight (leaves in
 * its subtree) and whether it repeats a node shown elsewhere.
 */
public class ControllerNode extends NamedNode implements Serializable {

    NamedNode node = null;

    TreeVertex vertex = null;

    int weight = 1;

    boolean duplicate = false;

    boolean reallyParent = false;

    public ControllerNode(NamedNode node) {
        super(node.getName());
        this.node = node;
    }

    /**
     * A virtual root that stands for no node.
     */
    public ControllerNode() {
    }

    public NamedNode toNode() {
        return node;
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

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public boolean isReallyParent() {
        return reallyParent;
    }

    public void setReallyParent(boolean reallyParent) {
        this.reallyParent = reallyParent;
    }
}
