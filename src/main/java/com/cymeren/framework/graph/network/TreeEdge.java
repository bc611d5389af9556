/*
 * Builds, once at construction, the zoomed outline of a directed edge between two TreeVertex
 * boxes, and later strokes it. The constructor reads each vertex's position and label width. It
 * joins the right side of whichever box lies further left to the left side of the other, and
 * appends an arrowhead pointing at the end vertex, all in one GeneralPath. The preferences choose
 * between a three-segment orthogonal route and a straight line. The path is not rebuilt if
 * vertices move or the zoom changes.
 */
package com.cymeren.framework.graph.network;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

public class TreeEdge implements Serializable {
    GraphPreferences gp;
    Color color;
    Line2D.Float edge;
    Point2D.Float midpoint;
    boolean direct;
    TreeVertex startpoint;
    TreeVertex endpoint;
    /**
     * Holds the line and the arrowhead as separate subpaths, already multiplied by the zoom level.
     */
    GeneralPath edgeShape = new GeneralPath();

    TreeEdge(TreeVertex startpoint, TreeVertex endpoint, GraphPreferences gp, float zoomLevel) {
        float sx = (float) startpoint.getX();
        float sy = (float) startpoint.getY();
        float ex = (float) endpoint.getX();
        float ey = (float) endpoint.getY();
        this.startpoint = startpoint;
        this.endpoint = endpoint;
        this.gp = gp;
        color = this.gp.graphLineColor;
        GeneralPath arrow = new GeneralPath();
        if (this.gp.graphOrthogonal) {
            // Example at zoom 1 with sx=0, label width 40 and ex=100: the line runs from x=46 to
            // the jog at x=70, then to ey+2, then on to x=100. The +6 matches the padding of the
            // vertex box.
            if (sx < ex) {
                edgeShape.moveTo((sx + startpoint.width + 6) * zoomLevel, (sy + 2) * zoomLevel);
                edgeShape.lineTo((sx + startpoint.width + ex) / 2 * zoomLevel, (sy + 2) * zoomLevel);
                edgeShape.lineTo((sx + startpoint.width + ex) / 2 * zoomLevel, (ey + 2) * zoomLevel);
                edgeShape.lineTo(ex * zoomLevel, (ey + 2) * zoomLevel);
            } else {
                edgeShape.moveTo((ex + endpoint.width + 6) * zoomLevel, (ey + 2) * zoomLevel);
                edgeShape.lineTo((ex + endpoint.width + sx) / 2 * zoomLevel, (ey + 2) * zoomLevel);
                edgeShape.lineTo((ex + endpoint.width + sx) / 2 * zoomLevel, (sy + 2) * zoomLevel);
                edgeShape.lineTo(sx * zoomLevel, (sy + 2) * zoomLevel);
            }
            // Arrow 
            if (sx < ex) {
                // The orthogonal arrowhead has its tip on the side of the end box that the line
                // touches, with wings 15 units back and 5 units above and below.
                arrow.moveTo((ex - 15) * zoomLevel, (ey - 3) * zoomLevel);
                arrow.lineTo(ex * zoomLevel, (ey + 2) * zoomLevel);
                arrow.lineTo((ex - 15) * zoomLevel, (ey + 7) * zoomLevel);
            } else {
                arrow.moveTo((ex + endpoint.width + 6 + 15) * zoomLevel, (ey - 3) * zoomLevel);
                arrow.lineTo((ex + endpoint.width + 6) * zoomLevel, (ey + 2) * zoomLevel);
                arrow.lineTo((ex + endpoint.width + 6 + 15) * zoomLevel, (ey + 7) * zoomLevel);
            }
        } else {
            // Edge 
            if (sx < ex) {
                edgeShape.moveTo((sx + startpoint.width + 6) * zoomLevel, (sy + 2) * zoomLevel);
                edgeShape.lineTo(ex * zoomLevel, (ey + 2) * zoomLevel);
            } else {
                edgeShape.moveTo((ex + endpoint.width + 6) * zoomLevel, (ey + 2) * zoomLevel);
                edgeShape.lineTo(sx * zoomLevel, (sy + 2) * zoomLevel);
            }
            // The arrowhead is drawn around the origin pointing along +x, so rotate, translate and
            // scale can be applied in that order: angle and midpoint are found in unzoomed units,
            // then everything is zoomed.
            arrow.moveTo(-5, 5);
            arrow.lineTo(5, 0);
            arrow.lineTo(-5, -5);
            // Rotate the arrow along the edge and place it at the edge's midpoint
            float tn;
            // Slope of the drawn segment, from the left box's right side to the right box's left
            // side; a zero run with a nonzero rise gives an infinite float slope, which atan turns
            // into a vertical angle.
            if (sx < ex) {
                tn = (ey - sy) / (ex - sx - startpoint.width - 6);
            } else {
                tn = (ey - sy) / (ex + endpoint.width + 6 - sx);
            }
            float angle = (float) Math.atan(tn);
            AffineTransform rotate = new AffineTransform();
            // atan only yields angles from -pi/2 to pi/2, so when the end vertex is on the left
            // the arrow is turned half round to point at it.
            if (sx < ex) {
                rotate.rotate(angle);
            } else {
                rotate.rotate(angle + Math.PI);
            }
            AffineTransform translate = new AffineTransform();
            if (sx < ex) {
                translate.translate((sx + startpoint.width + 6 + ex) / 2.0f, (sy + 2 + ey + 2) / 2.0f);
            } else {
                translate.translate((ex + sx + endpoint.width + 6) / 2.0f, (sy + 2 + ey + 2) / 2.0f);
            }
            AffineTransform scale = new AffineTransform();
            scale.scale(zoomLevel, zoomLevel);
            arrow.transform(rotate);
            arrow.transform(translate);
            arrow.transform(scale);
        }
        // false keeps the arrow a separate subpath instead of joining it to the line's last point.
        edgeShape.append(arrow, false);
        color = this.gp.graphLineColor;
    }

    void setColor(Color color) {
        this.color = color;
    }

    Color getColor() {
        return color;
    }

    TreeVertex getStart() { return startpoint; }

    TreeVertex getEnd() { return endpoint; }

    void paint(Graphics2D g2d) {
        g2d.setColor(color);
        g2d.setStroke(GraphPreferences.graphLinePen);
        g2d.draw(edgeShape);
    }

    /**
     * Paints straight onto the component's current Graphics outside the normal repaint cycle and
     * disposes that context afterwards.
     */
    void forcePaint(NetworkGraph network) {
        Graphics2D g2d = (Graphics2D) network.getGraphics();
        paint(g2d);
        g2d.dispose();
    }

}
