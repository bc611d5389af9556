/*
 * Shows an information dialog, as a Runnable, telling the user that only files can be shown in the
 * dependency browser.
 */
package com.cymeren.framework.graph.network;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OnlyFilesDialog implements Runnable {
	public OnlyFilesDialog() {
	}
	
	public void run() {
		Container w = new JPanel();

		System.out.println("in the OnlyFilesDialog run");
		
		w.add(new JLabel("Only files can be shown in the dependency browser."));
		JOptionPane.showMessageDialog(null,
					      w,
					      "Wrong symbol type",
					      JOptionPane.INFORMATION_MESSAGE);
	}
}
