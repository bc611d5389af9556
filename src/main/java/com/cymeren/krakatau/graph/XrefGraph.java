/*
 * Lays out and paints the controller's ControllerNode tree as a left-to-right graph of TreeVertex
 * and TreeEdge objects, and sends clicks back to the controller. buildGraph places the top level
 * in the first column and hands each subtree to addChildrenToGraph, which gives each child a
 * vertical band sized by its weight and centres its vertex there. Vertices and edges pile up in
 * two lists that paintComponent and print draw, and each build only appends, so clearGraph is
 * called first. The laid-out size becomes the preferred size, which the scroll pane scrolls over.
 */
package com.cymeren.krakatau.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class XrefGraph extends JComponent implements MouseListener, Scrollable, Serializable, Printable {

    float width, height;
    FontMetrics fm;
    GraphPrefs gp;
    Vector edges = new Vector();
    Vector vertices = new Vector();
    /**
     * Set by addGraphController; building and clicks both call into it.
     */
    XrefController graphController = null;
    /**
     * Deepest column index reached in this build; it sets the width.
     */
    int maxDepth = 0;

    public XrefGraph(GraphPrefs gp) {
        this.gp = gp;
        addMouseListener(this);
    }

    /**
     * Children go one column right of currentDepth, their bands stacked downward from startingy,
     * each weight × graphYSpacing tall with the vertex at its centre. With spacing 20 and weights
     * 1 and 2 from 0, the bands are 0–20 and 20–60 and the vertices sit at 10 and 40.
     */
    public void addChildrenToGraph(ControllerNode node, int currentDepth, int startingy) {
        Vector theChildren = node.getChildren();
        if (currentDepth > maxDepth) {
            maxDepth = currentDepth;
        }
        int lastEnd = startingy;
        Enumeration childEnum = theChildren.elements();
        while (childEnum.hasMoreElements()) {
            ControllerNode currentChild = (ControllerNode) childEnum.nextElement();
            int currentEnd = lastEnd + (int) (currentChild.getWeight() * gp.graphYSpacing);
            int centerOfEndpoints = (lastEnd + currentEnd) / 2;
            lastEnd = currentEnd;

            // A duplicate gets only an edge to its original, which comes earlier in the same
            // depth-first order as the weighing walk; its band was already used above, so siblings
            // keep their places.
            if (!GraphPrefs.XrefLayout
                    && currentChild.isDuplicate()) {
                // A really-parent child stands for a model parent, so the edge points from it to
                // node.
                if (currentChild.isReallyParent()) {
                    addEdge(graphController.getOriginal(currentChild), node).setColor(gp.graphParentEdgeColor);
                } else {
                    addEdge(node, graphController.getOriginal(currentChild)).setColor(gp.graphParentEdgeColor);
                }
                continue;
            }
            TreeVertex tv = this.addVertex((float) (gp.graphXSpacing * (currentDepth + 0.5)), centerOfEndpoints, currentChild.getName());
            graphController.mapXrefNodeToVertex(currentChild, tv);
            if (currentChild.isDuplicate()) {
                tv.setDuplicate(true);
            }
            // Green marks a NamedNode with no model children, whatever the tree holds below it.
            if (currentChild.toNode().getChildren().size() == 0) {
                tv.setColor(Color.green);
            }
            // The third argument works back to the band's top. Recursing even into leaves pushes
            // maxDepth one column past the deepest vertex.
            addChildrenToGraph(currentChild, currentDepth + 1, currentEnd - (int) (currentChild.getWeight() * gp.graphYSpacing));
            if (currentChild.isReallyParent()) {
                addEdge(currentChild, node).setColor(gp.graphParentEdgeColor);
            } else {
                addEdge(node, currentChild).setColor(gp.graphParentEdgeColor);
            }
        }
    }

    public TreeEdge addEdge(int v1, int v2) {
        return addEdge((TreeVertex) vertices.elementAt(v1), (TreeVertex) vertices.elementAt(v2));
    }

    /**
     * Returns null and adds nothing when either node has no vertex.
     */
    public TreeEdge addEdge(ControllerNode xn1, ControllerNode xn2) {
        if (xn1.toVertex() == null || xn2.toVertex() == null) {
            return null;
        }
        return addEdge(xn1.toVertex(), xn2.toVertex());
    }

    public TreeEdge addEdge(TreeVertex v1, TreeVertex v2) {
        TreeEdge t = new TreeEdge(v1, v2, gp);
        edges.addElement(t);
        return t;
    }

    public void addGraphController(XrefController graphController) {
        this.graphController = graphController;
    }

    public TreeVertex addVertex(float pointx, float pointy) {
        TreeVertex t = new TreeVertex(pointx, pointy, gp);
        vertices.addElement(t);
        return t;
    }

    public TreeVertex addVertex(float pointx, float pointy, String label) {
        TreeVertex t = new TreeVertex(pointx, pointy, label, gp);
        vertices.addElement(t);
        return t;
    }

    /**
     *  starting point for building the initial hierarchical tree representation
     */
    public void buildGraph(ControllerNode theRoot) {
        if (theRoot == null) {
            return;
        }
        Vector theRootChildren = theRoot.getChildren();
        Enumeration childEnum = theRootChildren.elements();
        int lastEnd = 0;

        while (childEnum.hasMoreElements()) {
            ControllerNode currentChild = (ControllerNode) childEnum.nextElement();
            int currentEnd = lastEnd + (int) (currentChild.getWeight() * gp.graphYSpacing);
            int centerOfEndpoints = (lastEnd + currentEnd) / 2;
            lastEnd = currentEnd;
            // Unlike addChildrenToGraph, this top-level loop does not check for duplicates.
            TreeVertex tv = this.addVertex(gp.graphXSpacing / 2.0F, centerOfEndpoints, currentChild.getName());
            if (currentChild.toNode().getChildren().size() == 0) {
                tv.setColor(Color.green);
            }
            graphController.mapXrefNodeToVertex(currentChild, tv);
            addChildrenToGraph(currentChild, 1, currentEnd - (int) (currentChild.getWeight() * gp.graphYSpacing));
        }
        // A tree one level deep gives maxDepth 1, so width is 1.5 × graphXSpacing, half a column
        // past the vertices at 0.5.
        height = theRoot.getWeight() * gp.graphYSpacing;
        width = (maxDepth + 0.5F) * gp.graphXSpacing;
        setPreferredSize(new Dimension((int) width, (int) height));
    }

    /**
     * Leaves the preferred size and painting alone; buildGraph sets the size again when it gets a
     * root.
     */
    public void clearGraph() {
        vertices.clear();
        edges.clear();
        width = 0;
        height = 0;
        maxDepth = 0;
    }

    public TreeEdge getEdgeAt(int index) {
        return (TreeEdge) edges.elementAt(index);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation,
            int direction) {
        // A block scroll moves by the visible height or width, one page.
        if (orientation == SwingConstants.VERTICAL) {
            return visibleRect.height;
        }
        return visibleRect.width;
    }

    /**
     * Not tracking the viewport keeps the preferred size, so a graph larger than the viewport
     * scrolls instead of shrinking.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
            int orientation,
            int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            return (int) gp.graphYSpacing;
        }
        return (int) gp.graphXSpacing;

    }

    public TreeVertex getVertexAt(int index) {
        return (TreeVertex) vertices.elementAt(index);
    }

    /**
     * Takes the first vertex in list order whose bounds hold the point. A double-click then
     * expands the selection, which is still the earlier one if the click hit no vertex.
     */
    public void mouseClicked(MouseEvent e) {
        for (int n = 0; n < vertices.size(); n++) {
            TreeVertex tv = (TreeVertex) vertices.elementAt(n);
            if (tv.getBounds2D().contains(e.getX(), e.getY())) {
                graphController.setSelection(tv);
                break;
            }
        }
        if (e.getClickCount() == 2) {
            graphController.addChildrenToSelected();
        }
    }

    public void mouseEntered(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mouseExited(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mousePressed(java.awt.event.MouseEvent mouseEvent) {
    }

    public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
    }

    /**
     * gp receives this Graphics2D before drawing. Edges go first so vertices are drawn over them.
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        gp.setGraphXSpacing(g2d);
        Enumeration edgeEnum = edges.elements();
        while (edgeEnum.hasMoreElements()) {
            TreeEdge te = (TreeEdge) edgeEnum.nextElement();
            te.paint(g2d);
        }
        Enumeration vertexEnum = vertices.elements();
        while (vertexEnum.hasMoreElements()) {
            TreeVertex tv = (TreeVertex) vertexEnum.nextElement();
            tv.paint(g2d);
        }
    }

    /**
     * Tiles the component over pages numbered down each column first, with a label in a line
     * reserved at the bottom.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.black);
        int fontHeight = g2.getFontMetrics().getHeight();
        int fontDescent = g2.getFontMetrics().getDescent();

        //leave room for page number
        double pageHeight = pf.getImageableHeight() - fontHeight;
        double pageWidth = pf.getImageableWidth();

        double docWidth = getWidth();
        // For a 900-wide, 1000-high component on 500 × 400 tiles: 3 rows × 2 columns = 6 pages,
        // and pageIndex 4 is column 4 / 3 = 1, row 4 % 3 = 1, labelled "Page: 5(2,2)".
        int totalNumPages = (int) Math.ceil(getHeight() / pageHeight);
        int numVertPages = totalNumPages;
        int numHorizPages = (int) Math.ceil(getWidth() / pageWidth);
        totalNumPages *= numHorizPages;
        if (pageIndex >= totalNumPages) {
            return (NO_SUCH_PAGE);
        }
        g2.translate(pf.getImageableX(), pf.getImageableY());
        int horizPages = (int) (Math.floor(pageIndex / numVertPages));
        int vertPages = (pageIndex) % (numVertPages);
        //bottom center;
        String pageString = "Page: " + (pageIndex + 1) + "(" + (horizPages + 1) + "," + (vertPages + 1) + ")";
        // Roughly centred, 35 units left of the middle, in the reserved line below the tile.
        g2.drawString(pageString, (int) pageWidth / 2 - 35, (int) (pageHeight + fontHeight - fontDescent));

        // Shifts the component so this tile's top-left corner lands at the imageable origin.
        g2.translate(-horizPages * pageWidth, -vertPages * pageHeight);
        // The clip is the tile, cut to the component's remaining width on the last column and
        // remaining height on the last row; the final page is both.
        if ((pageIndex + 1) == totalNumPages) {
            g2.setClip((int) (pageWidth * horizPages),
                    (int) (pageHeight * vertPages),
                    (int) Math.ceil(getWidth() - pageWidth * horizPages),
                    (int) Math.ceil(getHeight() - pageHeight * vertPages));
        } else if ((vertPages + 1) == numVertPages) {
            g2.setClip((int) (pageWidth * horizPages),
                    (int) (pageHeight * vertPages),
                    (int) Math.ceil(pageWidth),
                    (int) Math.ceil(getHeight() - pageHeight * vertPages));
        } else if ((horizPages + 1) == numHorizPages) {
            g2.setClip((int) (pageWidth * horizPages),
                    (int) (pageHeight * vertPages),
                    (int) Math.ceil(getWidth() - pageWidth * horizPages),
                    (int) Math.ceil(pageHeight));
        } else {
            g2.setClip((int) (pageWidth * horizPages),
                    (int) (pageHeight * vertPages),
                    (int) Math.ceil(pageWidth),
                    (int) Math.ceil(pageHeight));
        }
        paint(g2);
        return (PAGE_EXISTS);
    }

    public void repaint(Rectangle2D r2) {
        // Grows the area by one pixel on each side, so truncating the double bounds to int still
        // covers the shape's edges.
        repaint((int) r2.getX() - 1, (int) r2.getY() - 1, (int) r2.getWidth() + 2, (int) r2.getHeight() + 2);
    }

    public void repaintEverything() {
        repaint();
    }
}
