/*
 * Builds and edits a displayed tree of ControllerNode wrappers over a model of NamedNodes, and
 * hands that tree to a NetworkGraph for drawing. The tree grows from a virtual root by expanding
 * model children or parents a limited number of levels. Each edit (expand, collapse, hide,
 * re-root, clear, zoom) first changes the ControllerNode tree and then calls updateTree.
 * updateTree clears the lookup tables, recomputes weights while refilling them, and rebuilds the
 * graph from the root. The selected node's expand flags decide which toolbar commands are enabled.
 */
package com.cymeren.framework.graph.network;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NetworkController implements Serializable {

    /**
     * Field initializers run before this body, so the first expansion uses the default depth of 1.
     */
    public NetworkController(NetworkGraph graph, NamedNode root, String type) {
    	graphtype = type;
        commandController = new NetworkGraphCommandController(this);
        graphModel = graph;
        graphModel.addGraphController(this);
        virtualRoot = new ControllerNode(root);
        expandChildren(virtualRoot, 0, depthToExpand);
        updateTree();
    }

    public ControllerNode getVirtualRoot() {
    	return virtualRoot;
    }
    
    public void setVirtualRoot(ControllerNode val) {
    	virtualRoot=val;
    }
    
    public void setDepthToExpand(int depth) {
        depthToExpand = depth;
    }

    public int getDepthToExpand() {
        return depthToExpand;
    }

    public void expandTheGraph() {
    	expandChildren(virtualRoot, 0, depthToExpand);
    }
    
    /**
     * Delegates to the other constructor, then puts the toolbar of the command controller created
     * there onto the scrollable view.
     */
    public NetworkController(ScrollableNetworkGraph scrollableGraph, NamedNode root, String type) {
        this(scrollableGraph.getGraph(), root, type);
        scrollableGraph.addToolBar(commandController.getToolBar());
    }

    /**
     * The table is keyed by NamedNode, so lookup matches by name. It is filled only while
     * recalculateWeight runs, so it reflects the tree as of the last updateTree.
     */
    public ControllerNode getOriginal(NamedNode node) {
        return (ControllerNode) originalNetworkNodes.get(node);
    }

    public void setOriginal(ControllerNode node) {
        // If two tree nodes wrap model nodes with the same name, the one visited later replaces
        // the earlier entry.
        originalNetworkNodes.put(node.toNode(), node);
    }

    public void mapNetworkNodeToVertex(ControllerNode node, TreeVertex vertex) {
        node.mapToVertex(vertex);
        vertex.mapToNetworkNode(node);
    }

    /**
     * Post-order walk: a leaf weighs 1 and an inner node weighs the sum of its children's weights,
     * which is its count of leaves. For example, a node with one leaf child and one child holding
     * two leaves weighs 1 + 2 = 3. Nodes without a model node are still weighed but are not
     * recorded in allNodes or the lookup table.
     */
    public void recalculateWeight(ControllerNode node) {
        if (node == null) return;
        Vector children = node.getChildren();
        NamedNode namedNode = node.toNode();
        if (namedNode != null) {
            allNodes.addElement(namedNode);
            setOriginal(node);
        }
        if (children.size() == 0) {
            node.setWeight(1);
            return;
        }
        int totalWeight = 0;
        for (Enumeration childEnum = children.elements(); childEnum.hasMoreElements();) {
            ControllerNode child = (ControllerNode) childEnum.nextElement();
            recalculateWeight(child);
            totalWeight += child.getWeight();
        }

        node.setWeight(totalWeight);
    }

    /**
     * depth is the current depth and maxDepth the limit; a limit of 0 adds nothing. A child already present among
     * this node's tree children or parents is skipped. That avoids duplicates and a cycle back
     * through a neighbour.
     */
    public void expandChildren(ControllerNode node, int depth, int maxDepth) {
        if (depth == maxDepth) return;
        // The flag is cleared once expansion actually starts, even if every model child turns out
        // to be skipped.
        node.setHasMoreChildren(false);
        Vector modelChildren = node.toNode().getChildren();
        Vector treeChildren = node.getChildren();
        Vector treeParents = node.getParents();
        if (modelChildren.size() == 0) return;
        Vector newChildren = new Vector();
        for (Enumeration childEnum = modelChildren.elements(); childEnum.hasMoreElements();) {
            NamedNode modelChild = (NamedNode) childEnum.nextElement();
            boolean found = false;
            if (treeChildren.contains(modelChild) || treeParents.contains(modelChild)) found = true;
            if (!found) newChildren.addElement(modelChild);
        }

        for (Enumeration newEnum = newChildren.elements(); newEnum.hasMoreElements();) {
            ControllerNode child = new ControllerNode((NamedNode) newEnum.nextElement());
            node.addChild(child);
            // Each new child recurses one level deeper. With maxDepth 2 from depth 0, the node
            // gets children and grandchildren, and the grandchildren stop at depth 2.
            expandChildren(child, depth + 1, maxDepth);
        }

    }

    /**
     * Uses the same membership test as expandChildren but adds nothing: it returns true as soon as
     * one model child is neither a tree child nor a tree parent.
     */
    public boolean canExpandMoreChildren(ControllerNode node) {
        Vector modelChildren = node.toNode().getChildren();
        Vector treeChildren = node.getChildren();
        Vector treeParents = node.getParents();
        if (modelChildren.size() == 0) return false;
        for (Enumeration childEnum = modelChildren.elements(); childEnum.hasMoreElements();) {
            NamedNode modelChild = (NamedNode) childEnum.nextElement();
            boolean found = false;
            if (treeChildren.contains(modelChild) || treeParents.contains(modelChild)) found = true;
            if (!found) return true;
        }

        return false;
    }

    /**
     * Mirrors expandChildren for the model's parents. New parents are attached as tree children
     * marked with setReallyParent, and each is expanded upward again. There is no early return on
     * an empty list; the loops simply do nothing.
     */
    public void expandParents(ControllerNode node, int depth, int maxDepth) {
        if (depth == maxDepth) return;
        node.setHasMoreParents(false);
        Vector modelParents = node.toNode().getParents();
        Vector treeChildren = node.getChildren();
        Vector treeParents = node.getParents();
        Vector newParents = new Vector();
        for (Enumeration parentEnum = modelParents.elements(); parentEnum.hasMoreElements();) {
            NamedNode modelParent = (NamedNode) parentEnum.nextElement();
            boolean found = false;
            // The comparison is by reference, so only the exact model object wrapped by the node's
            // tree parent is skipped here.
            if (node.getOnlyParent().toNode() == modelParent) found = true;
            if (!found) {
                if (treeChildren.contains(modelParent) || treeParents.contains(modelParent)) found = true;
                if (!found) newParents.addElement(modelParent);
            }
        }

        for (Enumeration newEnum = newParents.elements(); newEnum.hasMoreElements();) {
            ControllerNode parent = new ControllerNode((NamedNode) newEnum.nextElement());
            parent.setReallyParent(true);
            node.addChild(parent);
            expandParents(parent, depth + 1, maxDepth);
        }
    }

    /**
     * True when expandParents would add at least one parent, using the same checks.
     */
    public boolean canExpandMoreParents(ControllerNode node) {
        Vector modelParents = node.toNode().getParents();
        Vector treeChildren = node.getChildren();
        Vector treeParents = node.getParents();
        if (modelParents.size() == 0) return false;
        for (Enumeration parentEnum = modelParents.elements(); parentEnum.hasMoreElements();) {
            NamedNode modelParent = (NamedNode) parentEnum.nextElement();
            boolean found = false;
            if (node.getOnlyParent().toNode() == modelParent) found = true;
            if (!found) {
                if (treeChildren.contains(modelParent) || treeParents.contains(modelParent)) found = true;
                if (!found) return true;
            }
        }

        return false;
    }

    /**
     * Maps the node's stored flags to the ADD_PARENTS and EXPAND_NODE commands; null disables
     * both.
     */
    public void enableExpandOptions(ControllerNode node) {
        if (node == null) {
            commandController.setEnabled("ADD_PARENTS", false);
            commandController.setEnabled("EXPAND_NODE", false);
            return;
        }
        if (node.getHasMoreParents())
            commandController.setEnabled("ADD_PARENTS", true);
        else
            commandController.setEnabled("ADD_PARENTS", false);
        if (node.getHasMoreChildren())
            commandController.setEnabled("EXPAND_NODE", true);
        else
            commandController.setEnabled("EXPAND_NODE", false);
    }

    public void setEnabledNodeOptions(boolean enabled) {
        commandController.setEnabled("COLLAPSE_NODE", enabled);
        commandController.setEnabled("MAKE_ROOT", enabled);
        commandController.setEnabled("HIDE_NODE", enabled);
    }

    /**
     * The previous vertex is unhighlighted and repainted unless it is the same vertex. The expand
     * flags are then recomputed from the model, because earlier expansions may have changed what
     * is left to add.
     */
    public void setSelection(TreeVertex vertex) {
        if (selection != null) {
            TreeVertex previousVertex = selection.toVertex();
            if (previousVertex != vertex) {
                previousVertex.unhighlight();
                previousVertex.forcePaint(graphModel);
            }
        }
        vertex.highlight();
        selection = vertex.toNetworkNode();
        selection.setHasMoreParents(canExpandMoreParents(selection));
        selection.setHasMoreChildren(canExpandMoreChildren(selection));
        setEnabledNodeOptions(true);
        enableExpandOptions(selection);
        commandController.updateSelections();
        vertex.forcePaint(graphModel);
    }

    /**
     * Commands are disabled only when something was selected; selection ends null in either case.
     */
    public void clearSelection() {
        if (selection != null) {
            TreeVertex vertex = selection.toVertex();
            vertex.unhighlight();
            vertex.forcePaint(graphModel);
            enableExpandOptions(null);
            setEnabledNodeOptions(false);
        }
        selection = null;
    }

    public void setSelection(ControllerNode node) {
        TreeVertex vertex = node.toVertex();
        // A node without a vertex is ignored.
        if (vertex != null) setSelection(vertex);
    }

    public void setSelection(NamedNode node) {
        ControllerNode original = getOriginal(node);
        // Ignored when no tree node wraps a node of this name.
        if (original != null) setSelection(original);
    }

    /**
     * The tables are cleared before recalculateWeight refills them, and weights are computed
     * before buildGraph reads the tree. The selection's highlight is reapplied after the rebuild.
     */
    public void updateTree() {
        allNodes.clear();
        originalNetworkNodes.clear();
        recalculateWeight(virtualRoot);
        graphModel.clearGraph();
        graphModel.buildGraph(virtualRoot);
        if (selection != null) selection.toVertex().highlight();
        graphModel.revalidate();
        graphModel.repaint();
    }

    public void addChildrenToSelected() {
        if (selection == null) return;
        expandChildren(selection, 0, depthToExpand);
        enableExpandOptions(selection);
        updateTree();
    }

    public void removeChildrenFromSelected() {
        if (selection == null) return;
        selection.clearChildren();
        // After all children are dropped, both flags are recomputed so the collapsed node offers
        // expansion again.
        selection.setHasMoreChildren(canExpandMoreChildren(selection));
        selection.setHasMoreParents(canExpandMoreParents(selection));
        enableExpandOptions(selection);
        updateTree();
    }

    /**
     * Detaches the selection, and with it its subtree, from its tree parent. That parent is marked
     * as able to expand again.
     */
    public void removeSelected() {
        if (selection == null) return;
        ControllerNode parent = selection.getOnlyParent();
        selection.removeParent(selection.getOnlyParent());
        parent.setHasMoreChildren(true);
        selection = null;
        enableExpandOptions(null);
        updateTree();
    }

    public void clearGraph() {
        virtualRoot = null;
        selection = null;
        enableExpandOptions(null);
        updateTree();
    }

    /**
     * Cuts the selection from its parents and hangs it under a fresh empty virtual root, so the
     * rest of the old tree is gone after updateTree.
     */
    public void makeSelectedRoot() {
        if (selection == null) return;
        graphModel.clearGraph();
        selection.clearParents();
        virtualRoot = new ControllerNode();
        virtualRoot.addChild(selection);
        selection.setHasMoreChildren(canExpandMoreChildren(selection));
        selection.setHasMoreParents(canExpandMoreParents(selection));
        enableExpandOptions(selection);
        updateTree();
    }

/**
 * Same pattern as addChildrenToSelected, but growing upward through expandParents.
 */
public void addParentsToSelected() {
	if (selection == null) return;
	expandParents(selection, 0, depthToExpand);
	enableExpandOptions(selection);
	updateTree();
}

  /**
   * Each zoom is followed by a full rebuild of the graph.
   */
  public void zoomIn(){
	  graphModel.zoomIn();
	  updateTree();
  }
  
  public void zoomOut() {
	  graphModel.zoomOut();
	  updateTree();
  }

    NetworkGraph graphModel = null;
    public ControllerNode virtualRoot = null;
    /**
     * Number of levels added per expansion; 0 makes expansions add nothing.
     */
    int depthToExpand = 1;
    /**
     * Every model node recorded during the last weighing; cleared at each updateTree.
     */
    Vector allNodes = new Vector();
    Hashtable originalNetworkNodes = new Hashtable();
    public ControllerNode selection = null;
    public NetworkGraphCommandController commandController;
    String graphtype;
}
