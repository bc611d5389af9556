package com.cymeren.framework.application;

import com.cymeren.framework.application.progress.CancelHandler;
import com.cymeren.framework.application.progress.ProgressHandler;
import com.cymeren.framework.project.ProjectHandler;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The controller of an application: it owns the main window, its menu bar and tool bar, and
 * shows the progress of long operations in the window. Applications give the project commands.
 */
public abstract class Application implements ProjectHandler, ProgressHandler, CancelHandler {
	protected ApplicationWindow theWindow;
	protected JMenuBar theMenuBar;
	protected JToolBar theToolBar;

	/**
	 * The window may be null here and set later by setApplicationWindow; without one (as in batch
	 * work) nothing is shown.
	 */
	public Application(ApplicationWindow theWindow) {
		this.theWindow = theWindow;
	}

	public void setApplicationWindow(ApplicationWindow theWindow) {
		this.theWindow = theWindow;
	}

	/** The main window, also the owner of the application's dialogs. */
	public ApplicationWindow getApplicationWindow() {
		return theWindow;
	}

	public void setJMenuBar(JMenuBar theMenuBar) {
		this.theMenuBar = theMenuBar;
		if(theWindow != null)
			theWindow.setJMenuBar(theMenuBar);
	}

	public JMenuBar getJMenuBar() {
		return theMenuBar;
	}

	public void setApplicationToolBar(JToolBar theToolBar) {
		this.theToolBar = theToolBar;
		if(theWindow != null)
			theWindow.setApplicationToolBar(theToolBar);
	}

	public JToolBar getApplicationToolBar() {
		return theToolBar;
	}

	/** Shows the main window. */
	public void startApplication() {
		theWindow.setLocationRelativeTo(null);
		theWindow.setVisible(true);
	}

	/** Shows the projects as they are now. */
	public void refresh() {
		if(theWindow != null) {
			theWindow.theMainTree.repaint();
			theWindow.validate();
		}
	}

	/** The progress calls come from worker threads: the window is changed on the event thread. */
	public void startProgress() {
		showProgress(true);
	}

	public void stopProgress() {
		showProgress(false);
	}

	void showProgress(final boolean theState) {
		if(theWindow != null)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { theWindow.showProgress(theState); }
			});
	}

	public void setProgress(final int theValue, final int theMinimum, final int theMaximum, final String theMessage) {
		if(theWindow != null)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { theWindow.setProgress(theValue, theMinimum, theMaximum, theMessage); }
			});
	}
}
