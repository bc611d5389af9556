package com.cymeren.framework.application.help;

import java.awt.Dimension;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;

/**
 * A window that shows a JavaHelp set: its table of contents beside its pages.
 */
public class Help extends JFrame {
	JHelp theHelp;

	public Help(HelpSet theHelpSet) {
		super(theHelpSet.getTitle());
		theHelp = new JHelp(theHelpSet);
		getContentPane().add(theHelp);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(new Dimension(640, 480));
	}
}
