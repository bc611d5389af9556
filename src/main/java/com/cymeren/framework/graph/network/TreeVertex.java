/*
 * Represents one labelled box of the dependency graph, positioned by its Point2D coordinates in
 * unzoomed units: x is the box's left edge and y its vertical center. setLabel truncates the label
 * and measures it with the unscaled font, giving the width TreeEdge uses for edge ends. paint then
 * rebuilds the zoomed box, ellipsis marks and expand icons and caches them in fields.
 * getSelectionType and getBounds2D rely on that cached geometry, so they reflect the most recent
 * paint. paint needs a ControllerNode set through mapToNetworkNode first.
 */
package com.cymeren.framework.graph.network;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class  TreeVertex extends Point2D.Float implements Serializable {

    /**
     * Result codes of getSelectionType, telling whether a point hit the box, the parents icon, the
     * children icon or nothing.
     */
    public static final int NO_SELECTION = 0;

    public static final int MAIN_SELECTION = 1;

    public static final int PARENTS_SELECTION = 2;
    
    public static final int CHILDREN_SELECTION = 3;

    String label = "";
    Color   color;
    Color   background;
    
    boolean highlighted = false;
    Color   highlightColor;
    Color   highlightBackground;
    Color   graphExpandIconsColor;

    boolean ellipsis = false;       // flag to be set when the displayed string is an ellipsized large label
    /**
     * Unzoomed label width and line height from setLabel; the painted box is wider by 6 units of
     * padding.
     */
    float   width;
    float   height;
    
    boolean hasMoreParents  = false;
    boolean hasMoreChildren = false;

    boolean used = false;

    ControllerNode mappedNetworkNode = null;

    GeneralPath ellipshape = new GeneralPath();
    float labelX, labelY;

    Rectangle2D.Float bounds      = null;    // Always linked to currently displayed string!! so never get one from outside!
    GeneralPath parentsIcon       = null;
    GeneralPath childrenIcon      = null;

    GraphPreferences gp;
    
    float zoomLevel;    //current zoom level

    public static ThreadGroup threadGroup = new ThreadGroup("Vetrices");
    
    Font graphFont;

    Thread t; 
    
    /**
     * Copies the colors and font from the preferences, so later setColor or highlight calls change
     * only this vertex; g is used only to measure the label.
     */
    TreeVertex(float x, float y, String label, GraphPreferences gp, float zoomLevel, Graphics g) {
	super(x, y);
	this.gp = gp;
	
	color = this.gp.graphColor;
	background = this.gp.graphBackground;
	highlightColor = this.gp.graphHighlightColor;
	highlightBackground = this.gp.graphHighlightBackground;
	graphExpandIconsColor = this.gp.graphExpandIconsColor;
	graphFont = this.gp.graphFont;
	
	setLabel(label, g);
	highlighted = false;
	this.zoomLevel = zoomLevel;
    }

    TreeVertex(float x, float y, GraphPreferences gp, float zoomLevel, Graphics g) {
    	this(x, y, "", gp, zoomLevel, g);
    }

    void setHasMoreParents(boolean yesOrNo) {
    	used = true;
	hasMoreParents = yesOrNo;
    }

    boolean getHasMoreParents() {
    	used = true;
	return hasMoreParents;
    }

    void setHasMoreChildren(boolean yesOrNo) {
	hasMoreChildren = yesOrNo;
    }

    boolean getHasMoreChildren() {
	return hasMoreChildren;
    }

    /**
     * Keeps at most maxGraphLabelLength-1 characters and flags the cut: with a maximum of 20, a
     * 25-character label keeps 19 and paint adds dots, while a label of exactly 20 is kept whole.
     */
    void setLabel(String label, Graphics g) {
		ellipsis = false;
		this.label = new String(label);
		if (this.label.length() > gp.maxGraphLabelLength) {
	    	this.label = this.label.substring(
	    			0, gp.maxGraphLabelLength-1);
	    	ellipsis = true;
		}
		FontMetrics fm = g.getFontMetrics(gp.graphFont);
		width = fm.stringWidth(this.label);
		height = fm.getHeight();
    }
    
    String getLabel() { return label; }

    void setColor(Color color) { this.color = color; }

    Color getColor() { return color; }

    void setBackground(Color background) { this.background = background; }

    Color getBackground() { return background; }

    void highlight() { highlighted = true; }
    
    /**
     * Each overload sets the flag and then the colors it is given, so colors not passed keep their
     * previous values.
     */
    void highlight(Color highlightColor) { 
	highlight(); 
	this.highlightColor = highlightColor;
    }

    void highlight(Color highlightColor, Color highlightBackground) { 
	highlight(highlightColor); 
	this.highlightBackground = highlightBackground;
    }
    
    void unhighlight() {  highlighted = false; }

    void mapToNetworkNode(ControllerNode node) {
    	mappedNetworkNode = node;
    }

    ControllerNode toNetworkNode() { return mappedNetworkNode; }

    /**
     * Before the first paint there is no cached box, so an empty rectangle at the origin is
     * returned.
     */
    Rectangle2D.Float getBounds2D() { 
    	if (bounds == null) return new Rectangle2D.Float(0, 0, 0, 0); else return bounds;
    }

    /**
     * Checked in the order box, parents icon, children icon, so the box wins where areas overlap;
     * icon hit tests use their integer enclosing rectangles.
     */
    int getSelectionType(int x, int y) {
	if (bounds != null && bounds.contains(x, y)) return MAIN_SELECTION;
	if (parentsIcon != null && parentsIcon.getBounds().contains(x, y)) return PARENTS_SELECTION;
	if (childrenIcon != null && childrenIcon.getBounds().contains(x, y)) return CHILDREN_SELECTION;
	return NO_SELECTION;
    }

    void paint(Graphics2D g2d) {
    	
    	// The font is derived with the zoom transform so the label scales with the graph; its
    	// metrics are therefore already zoomed, unlike the position, which is multiplied here.
    	AffineTransform scale = new AffineTransform();
    	scale.scale(zoomLevel, zoomLevel);
    	graphFont = graphFont.deriveFont(scale);
    	g2d.setFont(graphFont);
    	FontMetrics fm = g2d.getFontMetrics(graphFont);
    	int stringWidth = fm.stringWidth(label.trim());
    	int strHeight = fm.getHeight();
    	// Eight extra units on the right leave room for the three dots.
    	if (ellipsis) stringWidth += 8;
    	// Example at zoom 2 with x=10, y=50 and text 40 wide and 16 high: left 20, top 92, size 46
    	// by 19.
    	bounds = new Rectangle2D.Float((float)(getX()*zoomLevel), (float)(getY()*zoomLevel-strHeight/2), stringWidth + 6, strHeight + 3);
    	
    	// Text starts 3 unscaled units inside the box, and its baseline sits one ascent below the
    	// box top.
    	labelX = (float)(getX()+3) * zoomLevel;
    	labelY = (float)(getY()*zoomLevel - strHeight/2 + fm.getAscent());
		if (ellipsis) {	
	    	// Three dashes one unit long, spaced 3 apart, just left of the box's right edge and
	    	// one unit above the baseline.
	    	ellipshape.reset();
	    	ellipshape.moveTo((float)(bounds.getX()+bounds.getWidth())-3, labelY-1);
	    	ellipshape.lineTo((float)(bounds.getX()+bounds.getWidth())-4, labelY-1);
	    	ellipshape.moveTo((float)(bounds.getX()+bounds.getWidth())-6, labelY-1);
	    	ellipshape.lineTo((float)(bounds.getX()+bounds.getWidth())-7, labelY-1);
	    	ellipshape.moveTo((float)(bounds.getX()+bounds.getWidth())-9, labelY-1);
	    	ellipshape.lineTo((float)(bounds.getX()+bounds.getWidth())-10, labelY-1);
		}
	    
		// Icons are rebuilt on each paint; clearing them first keeps old icons from catching
		// clicks once the node no longer has more parents or children.
		parentsIcon = childrenIcon = null;
		// Parents Icon 
		if (toNetworkNode().getHasMoreParents()) {
		    // The parents icon is zoomed, then shifted by the box's left corner and up by its own
		    // height plus a 3-unit gap.
		    g2d.setColor(graphExpandIconsColor);
		    parentsIcon = Icons.getParentsIcon();
	    	AffineTransform s = new AffineTransform();
	    	s.scale(zoomLevel, zoomLevel);
	    	parentsIcon.transform(s);
		    float translateX = (float) bounds.getX();
		    float translateY = (float) (bounds.getY() - (parentsIcon.getBounds().getHeight() + 3));
		    AffineTransform translate = new AffineTransform();
		    translate.translate(translateX, translateY);
		    parentsIcon.transform(translate);
		    g2d.draw(parentsIcon);
		    g2d.fill(parentsIcon);
		}
		
		// Children Icon 
		if (toNetworkNode().getHasMoreChildren()) {
		    // The children icon is shifted the same way, but by the box's right edge minus its own
		    // width, so it ends at that edge.
		    g2d.setColor(graphExpandIconsColor);
		    childrenIcon = Icons.getChildrenIcon();
	    	AffineTransform s = new AffineTransform();
	    	s.scale(zoomLevel, zoomLevel);
	    	childrenIcon.transform(s);
		    float translateX = (float) (bounds.getX() + bounds.getWidth() - childrenIcon.getBounds().getWidth());
		    float translateY = (float) (bounds.getY() - (childrenIcon.getBounds().getHeight() + 3));
		    AffineTransform translate = new AffineTransform();
		    translate.translate(translateX, translateY);
		    childrenIcon.transform(translate);
		    g2d.draw(childrenIcon);
		    g2d.fill(childrenIcon);
		}

		// Background 
		if (highlighted) 
		    g2d.setColor(highlightBackground);
		else if (toNetworkNode().getUsed())
		    g2d.setColor(background);
		else
		    g2d.setColor(new Color(0.85f, 0.85f, 0.85f));
		// The background chosen above is the highlight background, else the normal one when the
		// mapped node is used, else light gray; filling before the border and label keeps those on
		// top.
		g2d.setStroke(GraphPreferences.graphPen);
		g2d.fill(bounds);

		// Border 
		if (highlighted) 
		    g2d.setColor(highlightColor);
		else
		    g2d.setColor(color);
		g2d.draw(bounds);

		// Label 
		g2d.drawString(label, (int)(labelX), (int)(labelY));
		if (ellipsis) g2d.draw(ellipshape);
    }

    /**
     * Draws on the component's Graphics directly, outside the repaint cycle, and disposes it.
     */
    void forcePaint(NetworkGraph network) {
	Graphics2D g2d = (Graphics2D) network.getGraphics();
	paint(g2d);
	g2d.dispose();
    }


}
