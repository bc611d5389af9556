package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.framework.application.ApplicationWindow;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.TreeAwareProject;
import com.cymeren.framework.project.tree.ProjectTreeListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.tree.DefaultTreeModel;

/**
 * The metrics tool's main frame.
 */
public class KrakatauApplicationWindow extends ApplicationWindow {

	public KrakatauApplicationWindow(ProjectHandler theHandler, TreeAwareProject theRootProject) {
		super(theHandler, theRootProject);
		// The operation set through the window is the one the application's Cancel acts on.
		if(theHandler instanceof KrakatauApplication)
			theCurrentOperation = ((KrakatauApplication) theHandler).theCurrentOperation;
	}

	/**
	 * The framework's tree listener: clicks make a project current, the popup adds and deletes
	 * files.
	 */
	public void addDefaultTreeListener() {
		addTreeListener(new ProjectTreeListener(theMainTree, (DefaultTreeModel) theMainTree.getModel(), theHandler));
	}

	/**
	 * The tool bars and menus come back when the metric window closes.
	 */
	public void listenFor(MetricDisplayWindow theWindow) {
		theWindow.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				enableToolBarsAndMenus(true);
			}
		});
	}
}
