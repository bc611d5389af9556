/*
 * Keeps an expandable tree of ControllerNode wrappers over NamedNode objects and redraws the
 * XrefGraph after each change. The editing methods change the tree, mostly starting from the
 * current selection, then call updateTree. updateTree empties the bookkeeping tables, walks the
 * tree to weigh nodes and sort originals from duplicates, flags the duplicates, and hands the root
 * to the graph for layout. The graph calls back through mapXrefNodeToVertex, getOriginal and
 * setSelection, so it has to know this controller before any build.
 */
package com.cymeren.krakatau.graph;

import com.cymeren.framework.graph.network.NamedNode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XrefController implements Serializable {
    XrefGraph graphModel = null;
    ControllerNode virtualRoot = null;
    int depthToExpand =1;
    /**
     * NamedNodes met so far in the current weighing walk; being found here makes a later
     * ControllerNode a duplicate.
     */
    Vector allNodes = new Vector();
    Vector duplicateXrefNodes = new Vector();
    /**
     * Maps each NamedNode to the first ControllerNode met for it in the last walk.
     */
    Hashtable originalXrefNodes = new Hashtable();
    /**
     * Tree node of the highlighted vertex, or null; the selection-based methods return at once
     * while it is null.
     */
    ControllerNode selection = null;
    
    public XrefController(ScrollableXrefGraph sg, NamedNode aNode){
        this(sg.getGraph(),aNode);
    }
    public XrefController(XrefGraph graphModel,NamedNode aNode){
        this.graphModel = graphModel;
        // Has to come before updateTree, because buildGraph calls back into this controller to map
        // vertices and find originals.
        this.graphModel.addGraphController(this);
        virtualRoot = new ControllerNode(aNode);
        expandChildren(virtualRoot,0,depthToExpand);
        updateTree();
    }
    public void addChildrenToSelected(){
        if(selection == null) return;
        expandChildren(selection,0,depthToExpand);
        updateTree();
    }
    public void addParentsToSelected(){
        if(selection == null) return;
        expandParents(selection,0,depthToExpand);
        updateTree();
    }
    /**
     * With virtualRoot null, recalculateWeight and buildGraph both return at once, so the rebuild
     * leaves an empty view.
     */
    public void clearGraph(){
        virtualRoot = null;
        selection = null;
        updateTree();
    }
    /**
     * Adds a tree child for each model child not yet present (matched by identity), then recurses
     * only into the added ones. With max_depth 2, a node whose NamedNode has children B and C and
     * whose tree already holds B gains C, C gains its model children, and the recursion stops at
     * depth 2.
     */
    public void expandChildren(ControllerNode node, int depth, int max_depth){
        if(depth == max_depth) return;
        Vector theChildren = node.toNode().getChildren();
        Vector theXrefChildren = node.getChildren();
        if (theChildren.size()==0) return;
        Vector newChildren = new Vector();
        Enumeration childEnum = theChildren.elements();
        while(childEnum.hasMoreElements()){
            NamedNode nc = (NamedNode)childEnum.nextElement();
            boolean childFound = false;
            Enumeration cEnum0 = theXrefChildren.elements();
            while(cEnum0.hasMoreElements()&&!childFound){
                ControllerNode cc = (ControllerNode)cEnum0.nextElement();
                if(cc.toNode()==nc)
                    childFound = true;
            }
            if(!childFound) newChildren.addElement(nc);
        }
        Enumeration childEnum2 = newChildren.elements();
        while(childEnum2.hasMoreElements()){
            ControllerNode cc = new ControllerNode((NamedNode)childEnum2.nextElement());
            node.addChild(cc);
            expandChildren(cc,depth+1,max_depth);
        }
    }
    /**
     *  selected node points up
     */
    public void expandParents(ControllerNode selected, int depth, int max_depth){
        if(depth==max_depth) return;
        // Model parents become tree children flagged really-parent. The node selected hangs under
        // is skipped, so the model parent it was reached from is not added again, and so are
        // parents already present (matched by equals). Recursion climbs only through the new ones.
        Vector theParents = selected.toNode().getParents();
        Vector theXrefChildren = selected.getChildren();
        Vector newParents = new Vector();
        Enumeration parentEnum = theParents.elements();
        while(parentEnum.hasMoreElements()){
            NamedNode nc = (NamedNode)parentEnum.nextElement();
            boolean parentFound = false;
            if(nc.equals(selected.getOnlyParent().toNode()))
                parentFound = true;
            if(!parentFound){
                Enumeration cEnum0 = theXrefChildren.elements();
                while(cEnum0.hasMoreElements()&&!parentFound){
                    ControllerNode cc = (ControllerNode)cEnum0.nextElement();
                    if(cc.toNode().equals(nc))
                        parentFound = true;
                }
                if(!parentFound) newParents.addElement(nc);
            }
        }
        Enumeration parentEnum2 = newParents.elements();
        while(parentEnum2.hasMoreElements()){
            ControllerNode cc = new ControllerNode((NamedNode)parentEnum2.nextElement());
            // XrefGraph reads this flag to point the edge from this node into selected.
            cc.setReallyParent(true);
            selected.addChild(cc);
            expandParents(cc,depth+1,max_depth);
        }
    }
    /**
     * return the number of levels to expand when initially building the graph.  
     * 1 means only the next parent or child level.  0 means STOP.
     * @return number of levels to expand by
     */
    public int getDepthToExpand(){
        return depthToExpand;
    }
    /**
     * Any copy of a NamedNode maps to the first one met in the last walk; null if the name was not
     * recorded.
     */
    public ControllerNode getOriginal(ControllerNode xrefNode){
        return (ControllerNode)originalXrefNodes.get(xrefNode.toNode());
    }
    public ControllerNode getOriginal(NamedNode node){
        return (ControllerNode)originalXrefNodes.get(node);
    }
    /**
     * The selection becomes the single top-level node under a fresh virtual root, so everything
     * outside its subtree leaves the view; the selection stays set.
     */
    public void makeSelectedRoot(){
        if(selection == null) return;
        graphModel.clearGraph();
        selection.clearParents();
        virtualRoot = new ControllerNode();
        virtualRoot.addChild(selection);
        updateTree();
    }
    /**
     * Two-way link: selecting goes from tree node to vertex, and a click goes from vertex back to
     * tree node.
     */
    public void mapXrefNodeToVertex(ControllerNode xn, TreeVertex v){
        xn.mapToVertex(v);
        v.mapToXrefNode(xn);
    }
    /**
     * Runs after recalculateWeight has cleared every flag and refilled the list. With XrefLayout
     * on, the original is flagged too, so every copy of a repeated NamedNode is marked.
     */
    public void markDuplicates(){
        Enumeration e = duplicateXrefNodes.elements();
        while(e.hasMoreElements()){
            ControllerNode xn = (ControllerNode)e.nextElement();
            xn.setDuplicate(true);
            if(GraphPrefs.XrefLayout){
                ControllerNode origXn = getOriginal(xn);
                origXn.setDuplicate(true);
            }
        }
    }
    /**
     * Walks depth-first. The first ControllerNode seen for a NamedNode becomes the original and
     * later ones are duplicates; with XrefLayout off, none of a duplicate's undrawn subtree stays an
     * original. Weight is the subtree's leaf count: a leaf weighs 1, and children of weight 1 and
     * 2 give 3. A node whose toNode() is null is weighed but not recorded. Each duplicate flag is
     * cleared here, for markDuplicates to set again.
     */
    public void recalculateWeight(ControllerNode n){
        int totalWeight = 0;
        if(n == null) return;
        n.setDuplicate(false);
        Vector children = n.getChildren();
        NamedNode nn = n.toNode();
        boolean hidden = false;
        if(nn != null){
            if(allNodes.contains(nn)){
                duplicateXrefNodes.addElement(n);
                hidden = !GraphPrefs.XrefLayout;
            }
            else{
                allNodes.addElement(nn);
                setOriginal(n);
            }
        }
        // Taken after n's own entry, so the trim below undoes only what n's descendants added.
        int drawn = allNodes.size();
        if(children.size()==0){
            n.setWeight(1);
            return;
        }
        Enumeration childEnum = children.elements();
        while(childEnum.hasMoreElements()){
            ControllerNode child = (ControllerNode)childEnum.nextElement();
            recalculateWeight(child);
            totalWeight += child.getWeight();
        }
        while(hidden && allNodes.size() > drawn) originalXrefNodes.remove(allNodes.remove(allNodes.size() - 1));
        n.setWeight(totalWeight);
    }
    public void removeChildrenFromSelected(){
        if(selection == null) return;
        selection.clearChildren();
        updateTree();
    }
    /**
     * Only the link to the tree parent is cut. The selection is dropped before the rebuild.
     */
    public void removeSelected(){
        if(selection==null) return;
        selection.removeParent(selection.getOnlyParent());
        selection = null;
        updateTree();  
    }
    public void setDepthToExpand(int i){
        depthToExpand = i;
    }
    public void setOriginal(ControllerNode xn){
        originalXrefNodes.put(xn.toNode(),xn);
    }
    public void setSelection(ControllerNode xn){
        TreeVertex tv = xn.toVertex();
        if(tv != null) setSelection(tv);
    }
    /**
     * Does nothing if the name has no original in the current tree or that node has no vertex.
     */
    public void setSelection(NamedNode nn){
        ControllerNode xn = getOriginal(nn);
        if(xn != null) setSelection(xn);
    }
    /**
     * The previous vertex is unhighlighted and repainted only when it differs, and selection is
     * read back from the vertex so the two stay linked.
     */
    public void setSelection(TreeVertex selectedVertex){
        if(selection != null){
            TreeVertex previousVertex = selection.toVertex();
            if(previousVertex != selectedVertex){
                previousVertex.unhighlight();
                previousVertex.forcePaint(graphModel);
            }
        }
        selectedVertex.highlight();
        selectedVertex.forcePaint(graphModel);
        selection = selectedVertex.toXrefNode();
    }
    /**
     * Tables must be empty before weighing, or names from the last walk would make every node a
     * duplicate; weighing must precede markDuplicates, which relies on its list, and both must
     * precede buildGraph, which reads weights and flags.
     */
    public void updateTree(){
        allNodes.clear();
        duplicateXrefNodes.clear();
        originalXrefNodes.clear();
        recalculateWeight(virtualRoot);
        graphModel.clearGraph();
        markDuplicates();
        graphModel.buildGraph(virtualRoot);
        graphModel.revalidate();
        graphModel.repaint();
    }
}
