package com.cymeren.framework.graph.network;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Observable;

/**
 *  A persistant class - holds the interesting graph attributes (spacing, line widths, colors, etc.) that one
 * would like to save between graph instantiations.
 * Observers will be notified of changes in this model whenever "notifyWatchers()" is called.  WHen a
 * watch is notified, it can get reference to our class and re-pull appropriate values to 
 * reset any object being observed.
 */

public class GraphPreferences extends Observable implements Serializable {
	public Font graphFont = new Font("monospaced", Font.PLAIN, 12 );

	/**
	 * Static, so both strokes are shared by every instance and are not written out with a
	 * serialized GraphPreferences.
	 */
	static final public BasicStroke graphPen = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	static final public BasicStroke graphLinePen = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);


public int maxGraphLabelLength = 100;
    
	/**
	 * Computed once from maxGraphLabelLength when the object is built: 10*100 + 20 = 1020.
	 * Changing maxGraphLabelLength later does not update it.
	 */
	public float graphXSpacing = 10*maxGraphLabelLength + 20;
    public float graphYSpacing = 25;

    public Color graphPage = Color.white;
    public Color graphColor = Color.black;
    public Color graphBackground = Color.white;

    public Color graphHighlightColor = Color.red;
    public Color graphHighlightBackground = Color.pink;
    
    public Color graphLineColor = Color.black;
    public Color graphChildEdgeColor = Color.red;
    public Color graphParentEdgeColor = Color.blue;
    
    public Color graphExpandIconsColor = Color.red;

	public boolean graphOrthogonal = true;
	
	/**
	 * Static, so it applies to all graphs at once and is not part of the serialized preferences.
	 */
	public static boolean NetworkLayout = true;
	
    /**
     * Notifies the observers of a change, letting them pull appropriate values for viewing, etc.
     */
    public void notifyWatchers() {
        // Observable only notifies observers after setChanged(), so this call must come before
        // notifyObservers().
        setChanged();
        notifyObservers();
        clearChanged();
    }
}
