package com.cymeren.framework.graph.network;

import com.cymeren.framework.commands.CommandController;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NetworkController implements Serializable {

    /**
     * The controller registers with the graph before the tree is built. With the default
     * depthToExpand of 1, only the root's direct children are added.
     */
    public NetworkController(NetworkGraph networkgraph, NamedNode namednode, String type) {
    	graphtype = type;
        commandController = new NetworkGraphCommandController(this);
        graphModel = networkgraph;
        graphModel.addGraphController(this);
        virtualRoot = new ControllerNode(namednode);
        expandChildren(virtualRoot, 0, depthToExpand);
        updateTree();
    }

    public ControllerNode getVirtualRoot() {
    	return virtualRoot;
    }
    
    public void setVirtualRoot(ControllerNode val) {
    	virtualRoot=val;
    }
    
    public void setDepthToExpand(int i) {
        depthToExpand = i;
    }

    public int getDepthToExpand() {
        return depthToExpand;
    }

    public void expandTheGraph() {
    	expandChildren(virtualRoot, 0, depthToExpand);
    }
    
    public NetworkController(ScrollableNetworkGraph scrollablenetworkgraph, NamedNode namednode, String type) {
        this(scrollablenetworkgraph.getGraph(), namednode, type);
        // commandController exists only after this(...) returns, so the toolbar can be attached
        // only here.
        scrollablenetworkgraph.addToolBar(((CommandController) (commandController)).getToolBar());
    }

    public ControllerNode getOriginal(NamedNode namednode) {
        return (ControllerNode) originalNetworkNodes.get(namednode);
    }

    public void setOriginal(ControllerNode controllernode) {
        // Keyed by NamedNode name equality. When the same name appears twice in the tree, the last
        // node visited by recalculateWeight wins.
        originalNetworkNodes.put(controllernode.toNode(), controllernode);
    }

    public void mapNetworkNodeToVertex(ControllerNode controllernode, TreeVertex treevertex) {
        controllernode.mapToVertex(treevertex);
        treevertex.mapToNetworkNode(controllernode);
    }

    /**
     * Weight is the number of leaves in a subtree, and a leaf counts as 1. Example: a root with
     * one leaf child and one child that has three leaves weighs 1 + 3 = 4. This also refills
     * allNodes and originalNetworkNodes, so callers clear them first.
     */
    public void recalculateWeight(ControllerNode controllernode) {
        if (controllernode == null) return;
        Vector vector = controllernode.getChildren();
        NamedNode namednode = controllernode.toNode();
        if (namednode != null) {
            allNodes.addElement(namednode);
            setOriginal(controllernode);
        }
        if (vector.size() == 0) {
            controllernode.setWeight(1);
            return;
        }
        int i = 0;
        for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();) {
            ControllerNode controllernode1 = (ControllerNode) enumeration.nextElement();
            recalculateWeight(controllernode1);
            i += controllernode1.getWeight();
        }

        controllernode.setWeight(i);
    }

    /**
     * i is the current depth and j the limit; depth 0 adds nothing. A child already present among
     * this node's tree children or parents is skipped. That avoids duplicates and a cycle back
     * through a neighbour.
     */
    public void expandChildren(ControllerNode controllernode, int i, int j) {
        if (i == j) return;
        // The flag is cleared even when no children exist, which matches canExpandMoreChildren
        // returning false.
        controllernode.setHasMoreChildren(false);
        Vector vector = controllernode.toNode().getChildren();
        Vector vector1 = controllernode.getChildren();
        Vector vector2 = controllernode.getParents();
        if (vector.size() == 0) return;
        Vector vector3 = new Vector();
        for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();) {
            NamedNode namednode = (NamedNode) enumeration.nextElement();
            boolean flag = false;
            if (vector1.contains(namednode) || vector2.contains(namednode)) flag = true;
            if (!flag) vector3.addElement(namednode);
        }

        for (Enumeration enumeration1 = vector3.elements(); enumeration1.hasMoreElements();) {
            ControllerNode controllernode1 = new ControllerNode((NamedNode) enumeration1.nextElement());
            controllernode.addChild(controllernode1);
            expandChildren(controllernode1, i + 1, j);
        }

    }

    /**
     * Uses the same filter as expandChildren, but only reports whether anything would be added.
     */
    public boolean canExpandMoreChildren(ControllerNode controllernode) {
        Vector vector = controllernode.toNode().getChildren();
        Vector vector1 = controllernode.getChildren();
        Vector vector2 = controllernode.getParents();
        if (vector.size() == 0) return false;
        for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();) {
            NamedNode namednode = (NamedNode) enumeration.nextElement();
            boolean flag = false;
            if (vector1.contains(namednode) || vector2.contains(namednode)) flag = true;
            if (!flag) return true;
        }

        return false;
    }

    /**
     * Parents are attached as tree children marked with setReallyParent, so the layout stays one
     * tree. The node's own tree parent is excluded by identity (==), not by name.
     */
    public void expandParents(ControllerNode controllernode, int i, int j) {
        if (i == j) return;
        controllernode.setHasMoreParents(false);
        Vector vector = controllernode.toNode().getParents();
        Vector vector1 = controllernode.getChildren();
        Vector vector2 = controllernode.getParents();
        Vector vector3 = new Vector();
        for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();) {
            NamedNode namednode = (NamedNode) enumeration.nextElement();
            boolean flag = false;
            if (controllernode.getOnlyParent().toNode() == namednode) flag = true;
            if (!flag) {
                if (vector1.contains(namednode) || vector2.contains(namednode)) flag = true;
                if (!flag) vector3.addElement(namednode);
            }
        }

        for (Enumeration enumeration1 = vector3.elements(); enumeration1.hasMoreElements();) {
            ControllerNode controllernode1 = new ControllerNode((NamedNode) enumeration1.nextElement());
            controllernode1.setReallyParent(true);
            controllernode.addChild(controllernode1);
            expandParents(controllernode1, i + 1, j);
        }
    }

    public boolean canExpandMoreParents(ControllerNode controllernode) {
        Vector vector = controllernode.toNode().getParents();
        Vector vector1 = controllernode.getChildren();
        Vector vector2 = controllernode.getParents();
        if (vector.size() == 0) return false;
        for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();) {
            NamedNode namednode = (NamedNode) enumeration.nextElement();
            boolean flag = false;
            if (controllernode.getOnlyParent().toNode() == namednode) flag = true;
            if (!flag) {
                if (vector1.contains(namednode) || vector2.contains(namednode)) flag = true;
                if (!flag) return true;
            }
        }

        return false;
    }

    /**
     * A null node disables both expand commands.
     */
    public void enableExpandOptions(ControllerNode controllernode) {
        if (controllernode == null) {
            ((CommandController) (commandController)).setEnabled("ADD_PARENTS", false);
            ((CommandController) (commandController)).setEnabled("EXPAND_NODE", false);
            return;
        }
        if (controllernode.getHasMoreParents())
            ((CommandController) (commandController)).setEnabled("ADD_PARENTS", true);
        else
            ((CommandController) (commandController)).setEnabled("ADD_PARENTS", false);
        if (controllernode.getHasMoreChildren())
            ((CommandController) (commandController)).setEnabled("EXPAND_NODE", true);
        else
            ((CommandController) (commandController)).setEnabled("EXPAND_NODE", false);
    }

    public void setEnabledNodeOptions(boolean flag) {
        ((CommandController) (commandController)).setEnabled("COLLAPSE_NODE", flag);
        ((CommandController) (commandController)).setEnabled("MAKE_ROOT", flag);
        ((CommandController) (commandController)).setEnabled("HIDE_NODE", flag);
    }

    /**
     * The previous selection is unhighlighted only when it is a different vertex. Otherwise the
     * highlight would flicker off and back on.
     */
    public void setSelection(TreeVertex treevertex) {
        if (selection != null) {
            TreeVertex treevertex1 = selection.toVertex();
            if (treevertex1 != treevertex) {
                treevertex1.unhighlight();
                treevertex1.forcePaint(graphModel);
            }
        }
        treevertex.highlight();
        selection = treevertex.toNetworkNode();
        selection.setHasMoreParents(canExpandMoreParents(selection));
        selection.setHasMoreChildren(canExpandMoreChildren(selection));
        setEnabledNodeOptions(true);
        enableExpandOptions(selection);
        ((CommandController) (commandController)).updateSelections();
        treevertex.forcePaint(graphModel);
    }

    public void clearSelection() {
        if (selection != null) {
            TreeVertex treevertex = selection.toVertex();
            treevertex.unhighlight();
            treevertex.forcePaint(graphModel);
            enableExpandOptions(null);
            setEnabledNodeOptions(false);
        }
        selection = null;
    }

    public void setSelection(ControllerNode controllernode) {
        TreeVertex treevertex = controllernode.toVertex();
        if (treevertex != null) setSelection(treevertex);
    }

    /**
     * Finds the node by name through the map built in updateTree. Nothing happens if the name is
     * not in the current tree.
     */
    public void setSelection(NamedNode namednode) {
        ControllerNode controllernode = getOriginal(namednode);
        if (controllernode != null) setSelection(controllernode);
    }

    /**
     * The maps are cleared before recalculateWeight refills them, and the graph is cleared before
     * it is rebuilt from virtualRoot.
     */
    public void updateTree() {
        allNodes.clear();
        originalNetworkNodes.clear();
        recalculateWeight(virtualRoot);
        graphModel.clearGraph();
        graphModel.buildGraph(virtualRoot);
        // The selection is highlighted again because it must appear highlighted in the freshly
        // built graph.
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
        selection.setHasMoreChildren(canExpandMoreChildren(selection));
        selection.setHasMoreParents(canExpandMoreParents(selection));
        enableExpandOptions(selection);
        updateTree();
    }

    /**
     * The former parent is marked as expandable again, so the removed child can be re-added. The
     * selection is dropped before the rebuild.
     */
    public void removeSelected() {
        if (selection == null) return;
        ControllerNode controllernode = selection.getOnlyParent();
        selection.removeParent(selection.getOnlyParent());
        controllernode.setHasMoreChildren(true);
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
     * The selection loses its parents and becomes the only child of a new, empty virtual root.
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

public void addParentsToSelected() {
	if (selection == null) return;
	expandParents(selection, 0, depthToExpand);
	enableExpandOptions(selection);
	updateTree();
}

  /**
   * The tree is rebuilt so vertices are laid out again at the new zoom.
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
    int depthToExpand = 1;
    Vector allNodes = new Vector();
    Hashtable originalNetworkNodes = new Hashtable();
    public ControllerNode selection = null;
    public NetworkGraphCommandController commandController;
    String graphtype;
}
