/*
 * A vertex is a point that is the centre of a box sized to fit its label. paint fills the box,
 * outlines it and writes the label, choosing colours from GraphPrefs by the highlighted and
 * duplicate flags. The vertex also holds the ControllerNode it is mapped to, so the graph and the
 * tree can find each other.
 */
package com.cymeren.krakatau.graph;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Labelled box of the cross-reference graph, centred on its point.
 */
public class TreeVertex extends Point2D.Float implements Serializable {

    /**
     * One off-screen graphics shared by every vertex, used to measure labels so that boxes can be
     * sized before anything is on screen.
     */
    static final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    String label;

    GraphPrefs gp;

    Color color;

    boolean highlighted = false;

    boolean duplicate = false;

    ControllerNode mappedXrefNode = null;

    Rectangle2D.Float bounds;

    int ascent;

    TreeVertex(float x, float y, String label, GraphPrefs gp) {
        super(x, y);
        this.label = label;
        this.gp = gp;
        color = gp.graphColor;
        FontMetrics fm = measure.getFontMetrics(gp.graphFont);
        // The box is the label's width plus 6 by the font height plus 3, centred on (x, y), and it
        // is fixed here. A label 40 wide in a font 15 high at (100,50) gives a box at x 77, y 41,
        // 46 by 18.
        float w = fm.stringWidth(label) + 6;
        float h = fm.getHeight() + 3;
        ascent = fm.getAscent();
        bounds = new Rectangle2D.Float(x - w / 2, y - h / 2, w, h);
    }

    TreeVertex(float x, float y, GraphPrefs gp) {
        this(x, y, "", gp);
    }

    void setColor(Color color) {
        this.color = color;
    }

    void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    void highlight() {
        highlighted = true;
    }

    void unhighlight() {
        highlighted = false;
    }

    void mapToXrefNode(ControllerNode node) {
        mappedXrefNode = node;
    }

    ControllerNode toXrefNode() {
        return mappedXrefNode;
    }

    Rectangle2D.Float getBounds2D() {
        return bounds;
    }

    void paint(Graphics2D g2d) {
        // Highlight takes precedence over duplicate for the fill. The outline is the highlight
        // colour or the vertex's own colour, and the text is always the graph colour.
        if (highlighted) g2d.setColor(gp.graphHighlightBackground);
        else if (duplicate) g2d.setColor(gp.graphDuplicateBackground);
        else g2d.setColor(gp.graphBackground);
        g2d.fill(bounds);
        g2d.setColor(highlighted ? gp.graphHighlightColor : color);
        g2d.draw(bounds);
        g2d.setColor(gp.graphColor);
        g2d.setFont(gp.graphFont);
        // The text starts 3 in from the left, and its baseline sits 1 plus the ascent below the
        // top, inside the box's extra 3 of height.
        g2d.drawString(label, bounds.x + 3, bounds.y + 1 + ascent);
    }

    /**
     * Draws the vertex at once, outside a repaint, when the graph is shown.
     */
    void forcePaint(XrefGraph graph) {
        Graphics2D g2d = (Graphics2D) graph.getGraphics();
        // getGraphics gives null while the component is not displayable, and then nothing is
        // drawn. The graphics obtained here is disposed after use.
        if (g2d == null) return;
        paint(g2d);
        g2d.dispose();
    }
}
