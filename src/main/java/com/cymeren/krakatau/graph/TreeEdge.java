/*
 * Builds its whole shape once, at construction: a line from the start vertex's box to the end
 * vertex's box plus a two-stroke arrowhead at the end. paint strokes that shape in the edge's
 * colour, which starts as the graph's line colour.
 */
package com.cymeren.krakatau.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Edge of the cross-reference graph: a line between the facing sides of two vertices with an
 * arrowhead at the end vertex.
 */
public class TreeEdge implements Serializable {

    Color color;

    GeneralPath edgeShape = new GeneralPath();

    TreeEdge(TreeVertex start, TreeVertex end, GraphPrefs gp) {
        color = gp.graphLineColor;
        Rectangle2D.Float s = start.getBounds2D();
        Rectangle2D.Float e = end.getBounds2D();
        // If the end lies at or right of the start, the line leaves the start's right side and
        // meets the end's left side; otherwise it goes from left side to right side. Both ends are
        // at the vertices' centre heights.
        boolean rightwards = start.getX() <= end.getX();
        float sx = rightwards ? s.x + s.width : s.x;
        float ex = rightwards ? e.x : e.x + e.width;
        float sy = (float) start.getY();
        float ey = (float) end.getY();
        edgeShape.moveTo(sx, sy);
        edgeShape.lineTo(ex, ey);
        // The arrowhead strokes reach 8 back along x and 4 above and below the tip. A rightward
        // tip at (100,50) gives (92,46)-(100,50)-(92,54).
        float back = rightwards ? -8 : 8;
        edgeShape.moveTo(ex + back, ey - 4);
        edgeShape.lineTo(ex, ey);
        edgeShape.lineTo(ex + back, ey + 4);
    }

    void setColor(Color color) {
        this.color = color;
    }

    void paint(Graphics2D g2d) {
        g2d.setColor(color);
        g2d.draw(edgeShape);
    }
}
