/*
 * Builds the tool bar from button groups. addProjectToolBarItems gives four buttons one shared
 * listener and tags each with a command constant. It collects them in a ToolBarItemGroup and
 * passes that to addToolBarGroup, which appends the items in order. Groups show left to right in
 * the order they are added.
 */
package com.cymeren.framework.application;

import com.cymeren.framework.application.toolbar.ToolBarItemGroup;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * The application's tool bar: groups of buttons, the project group first.
 */
public class ApplicationToolBar extends JToolBar {
	/**
	 * These strings are all that links a button to its handler call. The listener matches the
	 * button's action command against them, so the four must stay distinct.
	 */
	public static final String NEW_PROJECT_COMMAND = "ApplicationToolBar_NEW_PROJECT_COMMAND";
	public static final String OPEN_PROJECT_COMMAND = "ApplicationToolBar_OPEN_PROJECT_COMMAND";
	public static final String SAVE_PROJECT_COMMAND = "ApplicationToolBar_SAVE_PROJECT_COMMAND";
	public static final String CLOSE_PROJECT_COMMAND = "ApplicationToolBar_CLOSE_PROJECT_COMMAND";

	ToolBarItemGroup project;

	/**
	 * New, Open, Save and Close buttons; Save and Close act on the handler's current project.
	 */
	public void addProjectToolBarItems(final ProjectHandler theHandler) {
		// A single listener serves all four buttons. Any command that matches no constant is
		// ignored.
		ActionListener aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				if(command.equals(NEW_PROJECT_COMMAND))
					theHandler.newProject();
				else if(command.equals(OPEN_PROJECT_COMMAND))
					theHandler.openProject();
				else if(command.equals(SAVE_PROJECT_COMMAND))
					theHandler.saveProject(theHandler.getCurrentProject());
				else if(command.equals(CLOSE_PROJECT_COMMAND))
					theHandler.closeProject(theHandler.getCurrentProject());
			}
		};

		project = new ToolBarItemGroup("Project Group", this);
		// The same image is passed as the normal and the gray icon, so a disabled project button
		// looks unchanged.
		project.addItem(createToolBarButton("/images/general/New24.gif", "/images/general/New24.gif",
		                                    NEW_PROJECT_COMMAND, "New Project", aListener));
		project.addItem(createToolBarButton("/images/general/Open24.gif", "/images/general/Open24.gif",
		                                    OPEN_PROJECT_COMMAND, "Open Project", aListener));
		project.addItem(createToolBarButton("/images/general/Save24.gif", "/images/general/Save24.gif",
		                                    SAVE_PROJECT_COMMAND, "Save Project", aListener));
		project.addItem(createToolBarButton("/images/general/Delete24.gif", "/images/general/Delete24.gif",
		                                    CLOSE_PROJECT_COMMAND, "Close Project", aListener));
		// When the bar already has components, a separator goes before this group.
		addToolBarGroup(project);
	}

	/**
	 * A button showing the icon, with the gray icon while it is disabled; it sends the command to
	 * the listener.
	 */
	public JButton createToolBarButton(String theIcon, String theGrayIcon, String theCommand,
	                                   String theToolTip, ActionListener theListener) {
		JButton aButton = new JButton(PUtilities.findImage(theIcon));
		aButton.setDisabledIcon(PUtilities.findImage(theGrayIcon));
		aButton.setActionCommand(theCommand);
		aButton.setToolTipText(theToolTip);
		aButton.addActionListener(theListener);
		return aButton;
	}

	/**
	 * Adds the group's items, after a separator when the tool bar already holds items.
	 */
	public void addToolBarGroup(ToolBarItemGroup theGroup) {
		if(getComponentCount() > 0)
			addSeparator();
		Vector items = theGroup.getItems();
		// Every item is cast to JComponent. A group holding any other object throws
		// ClassCastException partway through, leaving the earlier items already on the bar.
		for(int i = 0; i < items.size(); i++)
			add((JComponent) items.elementAt(i));
	}
}
