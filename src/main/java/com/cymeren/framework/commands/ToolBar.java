package com.cymeren.framework.commands;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A tool bar built from a structure table: each row holds an icon resource path, a tool tip and
 * the command name that the button's events carry.
 */
public class ToolBar extends JToolBar {

	public ToolBar(String[][] structure, ActionListener listener) {
		setFloatable(false);
		for (int i = 0; i < structure.length; i++) {
			JButton button = new JButton();
			URL icon = ToolBar.class.getResource(structure[i][0]);
			if (icon != null) button.setIcon(new ImageIcon(icon));
			else button.setText(structure[i][1]);
			button.setToolTipText(structure[i][1]);
			button.setActionCommand(structure[i][2]);
			button.addActionListener(listener);
			add(button);
		}
	}
}
