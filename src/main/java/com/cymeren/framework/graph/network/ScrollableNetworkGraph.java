package com.cymeren.framework.graph.network;

import com.cymeren.apps.ide.GraphPane;
import com.cymeren.framework.commands.ToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * This class represents a scrollable view of the network graph
 */

public class ScrollableNetworkGraph extends JPanel implements Serializable {
	// The main component
	DropAwareNetworkGraph graphArea;

	public JScrollPane scroll;

	/**
	 * Constructor for running in the IDE
	 * 
	 * @param gp
	 *            A GraphPreferences object used to determine how the graph is
	 *            displayed
	 * @param pane
	 *            A GraphPane object, the window in which the graph is located
	 */
	public ScrollableNetworkGraph(GraphPreferences gp, GraphPane pane) {
		super(new BorderLayout());

		setBackground(Color.white);
		// The graph area gets this panel as its parent. pane is set after construction, and
		// clearGraph reads it only at call time.
		graphArea = new DropAwareNetworkGraph(gp, this);
		graphArea.pane = pane;
		scroll = new JScrollPane();
		scroll.setBackground(Color.white);
		scroll.setOpaque(true);
		scroll.setViewportView(graphArea);
		add(scroll, BorderLayout.CENTER);

	}

	/**
	 * Constructor for running outside the IDE (for example, the graph that
	 * appears on a table of contents)
	 * 
	 * @param gp
	 *            A GraphPreferences object used to determine how the graph is
	 *            displayed
	 */
	public ScrollableNetworkGraph(GraphPreferences gp) {
		super(new BorderLayout());

		setBackground(Color.white);
		// pane stays null here, so clearGraph always uses the 500x500 default view size.
		graphArea = new DropAwareNetworkGraph(gp, this);
		scroll = new JScrollPane();
		scroll.setBackground(Color.white);
		scroll.setOpaque(true);
		scroll.setViewportView(graphArea);
		add(scroll, BorderLayout.CENTER);

	}

	/**
	 * Returns the main component so the controller can use it
	 * 
	 * @return the NetworkGraph object
	 */
	public NetworkGraph getGraph() {

		return graphArea;
	}

	public void addToolBar(ToolBar toolBar) {
		add(toolBar, BorderLayout.NORTH);
		// Reapplies the current look and feel so the newly added toolbar matches the panel.
		SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Clear graph
	 */
	public void reset() {
		graphArea.clearGraph();

	}
}
