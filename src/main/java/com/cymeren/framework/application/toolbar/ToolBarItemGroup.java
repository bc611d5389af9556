package com.cymeren.framework.application.toolbar;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A named group of tool bar items; the tool bar shows a group's items together, in the order
 * they were added.
 */
public class ToolBarItemGroup {
	String theName;
	JToolBar theToolBar;
	Vector theItems;

	public ToolBarItemGroup(String theName, JToolBar theToolBar) {
		this.theName = theName;
		this.theToolBar = theToolBar;
		theItems = new Vector();
	}

	public void addItem(JComponent theItem) {
		theItems.addElement(theItem);
	}

	public Vector getItems() {
		return theItems;
	}
}
