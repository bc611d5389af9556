package com.cymeren.framework.commands;

import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Builds a menu bar and a tool bar from structure tables and sends their commands to the
 * subclass's actionPerformed. A menu row holds a label, a type ("M" menu, "MI" item, "SP"
 * separator), "ON" or "OFF" for the starting state, and the command name. A command's menu item
 * and tool bar button are enabled and disabled together.
 */
public abstract class CommandController implements ActionListener {

	JMenuBar menuBar = new JMenuBar();

	ToolBar toolBar;

	Hashtable commands = new Hashtable();

	public CommandController(String[][] menuStructure, String[][] toolBarStructure) {
		JMenu menu = null;
		for (int i = 0; i < menuStructure.length; i++) {
			String[] row = menuStructure[i];
			if (row[1].equals("M")) {
				menu = new JMenu(row[0]);
				menuBar.add(menu);
			} else if (row[1].equals("SP")) {
				menu.addSeparator();
			} else if (row[1].equals("MI")) {
				JMenuItem item = new JMenuItem(row[0]);
				item.setActionCommand(row[3]);
				item.addActionListener(this);
				menu.add(item);
				register(row[3], item);
			}
		}
		toolBar = new ToolBar(toolBarStructure, this);
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			AbstractButton button = (AbstractButton) toolBar.getComponent(i);
			register(button.getActionCommand(), button);
		}
		for (int i = 0; i < menuStructure.length; i++) {
			if (menuStructure[i][1].equals("MI")) setEnabled(menuStructure[i][3], menuStructure[i][2].equals("ON"));
		}
	}

	void register(String command, AbstractButton button) {
		Vector buttons = (Vector) commands.get(command);
		if (buttons == null) {
			buttons = new Vector();
			commands.put(command, buttons);
		}
		buttons.addElement(button);
	}

	/**
	 * Enables or disables every menu item and tool bar button of the command.
	 */
	public void setEnabled(String command, boolean enabled) {
		Vector buttons = (Vector) commands.get(command);
		if (buttons == null) return;
		for (int i = 0; i < buttons.size(); i++)
			((AbstractButton) buttons.elementAt(i)).setEnabled(enabled);
	}

	/**
	 * Shows the commands' current states after a change of selection.
	 */
	public void updateSelections() {
		menuBar.repaint();
		toolBar.repaint();
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * The menu bar, for the window that shows the commands.
	 */
	public JMenuBar getMenuBar() {
		return menuBar;
	}
}
