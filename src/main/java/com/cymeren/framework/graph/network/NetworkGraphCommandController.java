/*
 * Turns the graph menu and toolbar actions into calls on a NetworkController. Both string tables
 * go to the CommandController base constructor, and the command names in their last column are the
 * ones run() compares against. actionPerformed stores the event in an inheritable thread-local and
 * starts a new thread on this object; run() then reads the event back from that thread's inherited
 * copy. A controller must be set, through the constructor or setNetworkController, before any
 * action arrives, since every branch of run() calls it.
 */
package com.cymeren.framework.graph.network;

import com.cymeren.framework.commands.CommandController;
import com.cymeren.framework.widgets.WholeNumberSpinnerDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * This class implements most of the commands that fill the network graph pane
 * and/or ToolBar.
 * 
 */

public class NetworkGraphCommandController extends CommandController implements
		Runnable {
	/**
	 * Each row gives an icon resource path, a tooltip-style label and the command name handled in
	 * run().
	 */
	private static final String[][] TOOLBAR_STRUCTURE = {

			{ "/images/toolbar/add2.gif", "Add Children", "EXPAND_NODE" },
			{ "/images/toolbar/collapse.gif", "Collapse Node", "COLLAPSE_NODE" },
			{ "/images/toolbar/add1.gif", "Add Parents", "ADD_PARENTS" },
			{ "/images/toolbar/clear.gif", "Clear Graph", "CLEAR_GRAPH" },
			{ "/images/toolbar/makeroot.gif", "Make Root", "MAKE_ROOT" },
			{ "/images/toolbar/remove.gif", "Hide Node", "HIDE_NODE" },
			{ "/images/toolbar/setdepth.gif", "Set Depth To Expand",
					"SET_DEPTH" },
			{ "/images/toolbar/zoomin.gif", "Zoom In", "ZOOM_IN" },
			{ "/images/toolbar/zoomout.gif", "Zoom Out", "ZOOM_OUT" },

	};

	/**
	 * Each row gives a label, a kind code, an ON or OFF flag and the command name; the first row
	 * carries the menu itself.
	 */
	private static final String[][] MENU_STRUCTURE = {
			// Menu
			{ "Graph", "M", "ON", "GRAPH_MENU" },

			{ "Expand Node", "MI", "OFF", "EXPAND_NODE" },
			{ "Collapse Node", "MI", "OFF", "COLLAPSE_NODE" },
			{ "Clear", "MI", "ON", "CLEAR_GRAPH" },
			{ "Make Root", "MI", "OFF", "MAKE_ROOT" },
			{ "Hide Node", "MI", "OFF", "HIDE_NODE" },
			{ "Add Parents", "MI", "OFF", "ADD_PARENTS" },
			{ "Set Expand Depth", "MI", "ON", "SET_DEPTH" },

			{ "", "SP", "", "" },
			{ "Zoom In", "MI", "ON", "ZOOM_IN" },
			{ "Zoom Out", "MI", "ON", "ZOOM_OUT" },

	};

	/**
	 * A thread copies an inheritable value when it is created, so each worker thread keeps the
	 * event it was started for, even if later actions overwrite the value on the event thread.
	 */
	private InheritableThreadLocal event = new InheritableThreadLocal();

	public NetworkController controller;

	public void setNetworkController(NetworkController controller) {
		this.controller = controller;
	}

	public NetworkGraphCommandController(NetworkController controller) {
		super(MENU_STRUCTURE, TOOLBAR_STRUCTURE);
		this.controller = controller;
	}

	/**
	 * Each action runs on a new thread, so long graph operations do not hold up the event thread.
	 * The thread inherits the event it was started for, and run() reads it from there.
	 */
	public void actionPerformed(ActionEvent event) {
		// The value must be set before the Thread is constructed, because the child takes its copy
		// at construction.
		this.event.set(event);
		Thread processThread = new Thread(this);
		processThread.start();
	}

	public void run() {
		String commandName = ((ActionEvent) event.get()).getActionCommand();

		Cursor hourglassCursor;
		Cursor arrowCursor;

		if (commandName == "ZOOM_IN") {
			controller.zoomIn();
		} else if (commandName == "ZOOM_OUT") {
			controller.zoomOut();

		} else if (commandName == "EXPAND_NODE") {
			if (controller.graphModel != null) {
				// The wait cursor is shown only when a graph model exists, and the default cursor
				// is put back once the children have been added.
				hourglassCursor = Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR);
				controller.graphModel.setCursor(hourglassCursor);
			}
			controller.addChildrenToSelected();
			if (controller.graphModel != null) {
				arrowCursor = Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				controller.graphModel.setCursor(arrowCursor);
			}
		} else if (commandName == "COLLAPSE_NODE") {
			controller.removeChildrenFromSelected();

		} else if (commandName == "ADD_PARENTS") {
			if (controller.graphModel != null) {
				hourglassCursor = Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR);
				controller.graphModel.setCursor(hourglassCursor);
			}
			controller.addParentsToSelected();
			if (controller.graphModel != null) {
				arrowCursor = Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				controller.graphModel.setCursor(arrowCursor);
			}

		} else if (commandName == "CLEAR_GRAPH") {
			controller.clearGraph();

			// After clearing, both scroll bars are reset to 0 so the view returns to the top-left
			// corner.
			controller.graphModel.parent.scroll.getHorizontalScrollBar()
					.setValue(0);
			controller.graphModel.parent.scroll.getVerticalScrollBar()
					.setValue(0);

		} else if (commandName == "MAKE_ROOT") {
			controller.makeSelectedRoot();

		} else if (commandName == "HIDE_NODE") {
			controller.removeSelected();

		} else if (commandName == "SET_DEPTH") {
			int currentValue = controller.getDepthToExpand();
			WholeNumberSpinnerDialog wholeNumberSpinnerDialog = new WholeNumberSpinnerDialog(
					currentValue);

			// The depth is changed and the graph re-expanded only when the dialog is confirmed
			// with OK; any other result leaves the depth as it was.
			if (wholeNumberSpinnerDialog.showDialog() == JOptionPane.OK_OPTION) {
				controller.setDepthToExpand(wholeNumberSpinnerDialog.getValue());
				controller.expandTheGraph();
			}
		}
	}

}
