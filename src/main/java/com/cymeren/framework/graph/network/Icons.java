/*
 * Builds two small arrow-and-box outlines as static GeneralPath shapes. Each is created on first
 * request and handed out as a clone, so callers can transform their copy without changing the
 * shared one. The parents icon is an arrow from x 0 to 8 pointing into an 8 by 8 box at x 8 to 16.
 * The children icon puts the box at x 0 to 8 and the arrow from 8 to 16 pointing away.
 */
package com.cymeren.framework.graph.network;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class Icons {
    
    public static GeneralPath parentsIcon = null;
    public static GeneralPath childrenIcon = null;
    
    public static GeneralPath getParentsIcon() {
        if (parentsIcon==null)
            createParentsIcon();
        return (GeneralPath) parentsIcon.clone();
    }
    
    public static GeneralPath getChildrenIcon() {
        if (childrenIcon==null)
            createChildrenIcon();
        return (GeneralPath) childrenIcon.clone();
    }
    
    static void createParentsIcon() {
        Line2D.Double l1 = new Line2D.Double(0, 4, 8, 4);
        Line2D.Double l2 = new Line2D.Double(4, 0, 8, 4);
        Line2D.Double l3 = new Line2D.Double(8, 4, 4, 8);
        Rectangle2D.Double r1 = new Rectangle2D.Double(8, 0, 8, 8);
        
        parentsIcon = new GeneralPath();
        // Appending with connect set to false keeps each line and the box as separate subpaths, so
        // nothing is joined to the previous segment.
        parentsIcon.append(l1, false);
        parentsIcon.append(l2, false);
        parentsIcon.append(l3, false);
        parentsIcon.append(r1, false);
    }
    
    static void createChildrenIcon() {
        Rectangle2D.Double r1 = new Rectangle2D.Double(0, 0, 8, 8);
        Line2D.Double l1 = new Line2D.Double(8, 4, 16, 4);
        Line2D.Double l2 = new Line2D.Double(12, 0, 16, 4);
        Line2D.Double l3 = new Line2D.Double(16, 4, 12, 8);
        
        childrenIcon = new GeneralPath();
        childrenIcon.append(l1, false);
        childrenIcon.append(l2, false);
        childrenIcon.append(l3, false);
        childrenIcon.append(r1, false);
    }
}
