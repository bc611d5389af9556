package com.cymeren.framework.graph.network;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is used to display error messages as thread.
 */

public class ThreadedErrorDialog implements Runnable {

	private JPanel message;

	/**
	 * Constructor
	 */
	public ThreadedErrorDialog(JPanel message) {
		this.message = message;
	}

	/**
	 * Threaded method used to display an information message dialog
	 */
	public void run() {
		// A null parent centers the dialog on screen. The modal call blocks only the thread
		// running this task.
		JOptionPane.showMessageDialog(null, message, "Wrong symbol type",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
