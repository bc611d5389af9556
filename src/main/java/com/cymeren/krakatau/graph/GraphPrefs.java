package com.cymeren.krakatau.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Fonts, colours and spacing of the cross-reference graph.
 */
public class GraphPrefs implements Serializable {

    /**
     * On: every occurrence of a repeated node is drawn and marked as a duplicate. Off: a repeated
     * node is drawn once, and its other occurrences become edges to that one.
     */
    public static boolean XrefLayout = true;

    public Font graphFont = new Font("monospaced", Font.PLAIN, 12);

    public int maxGraphLabelLength = 20;

    public float graphXSpacing;

    public float graphYSpacing = 25;

    public Color graphColor = Color.black;

    public Color graphBackground = Color.white;

    public Color graphDuplicateBackground = Color.lightGray;

    public Color graphHighlightColor = Color.red;

    public Color graphHighlightBackground = Color.pink;

    public Color graphLineColor = Color.black;

    public Color graphParentEdgeColor = Color.blue;

    public GraphPrefs() {
        setGraphXSpacing(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
    }

    /**
     * A column is as wide as the longest label drawn with this graphics, plus 20.
     */
    public void setGraphXSpacing(Graphics2D g) {
        graphXSpacing = g.getFontMetrics(graphFont).charWidth('m') * maxGraphLabelLength + 20;
    }
}
