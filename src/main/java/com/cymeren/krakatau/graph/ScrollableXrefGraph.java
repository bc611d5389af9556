/*
 * Wraps a new XrefGraph built from the given GraphPrefs in a scroll pane and exposes it through
 * getGraph.
 */
package com.cymeren.krakatau.graph;

import java.io.Serializable;

import javax.swing.JScrollPane;

public class ScrollableXrefGraph extends JScrollPane implements Serializable {
    XrefGraph graphArea;
    
    public ScrollableXrefGraph(GraphPrefs gp){
        super();
        graphArea = new XrefGraph(gp);
        this.setViewportView(graphArea);
    }
    
    public XrefGraph getGraph(){
        return graphArea;
    }
}
