// STAND-IN: the IDE host program's window for a graph browser. Only what the browsers use: an
// internal frame with a status line.
package com.cymeren.apps.ide;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;

public class GraphPane extends JInternalFrame {

	JLabel status = new JLabel(" ");

	public GraphPane(String title) {
		super(title, true, true, true, true);
		getContentPane().add(status, BorderLayout.SOUTH);
	}

	public void setStatusText(String text) {
		status.setText(text.length() == 0 ? " " : text);
	}
}
