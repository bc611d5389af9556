/*
 * Builds the Krakatau toolbar in two stages: the constructor adds the framework's project buttons,
 * then addKrakatauToolBarItems and addPreferenceToolBarItems each add one ToolBarItemGroup. Every
 * button in those groups sends its action command to a listener nested in KrakatauApplication.
 * Both listeners are given the ProjectHandler, so each press acts on the project that handler
 * reports as current when the button is clicked.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.framework.application.ApplicationToolBar;
import com.cymeren.framework.application.toolbar.ToolBarItemGroup;
import com.cymeren.framework.project.ProjectHandler;

import javax.swing.JButton;
import javax.swing.JList;

/**
 * Class that extends the Application toolbar further to include Krakatau
 * Application specific functionality
 */
public class KrakatauApplicationToolBar extends ApplicationToolBar {
	JList mainList;
	ToolBarItemGroup metrics;
	ToolBarItemGroup prefs;

	public KrakatauApplicationToolBar(ProjectHandler theHandler) {
		addProjectToolBarItems(theHandler);
	}

	public void addKrakatauToolBarItems(KrakatauHandler theHandler, ProjectHandler theProjectHandler) {
		// One listener serves both buttons, and because a ProjectHandler is passed, apply and show
		// call the project-taking forms with the handler's current project.
		KrakatauApplication.DefaultKrakatauListener aListener = new KrakatauApplication.DefaultKrakatauListener(theHandler, theProjectHandler);

		//create the metric toolbar buttons
		JButton apply = createToolBarButton("/images/toolbar/metrics/apply.gif","/images/toolbar/metrics/apply.gif",
		                                    KrakatauApplication.APPLY_METRICS_COMMAND, "Apply Metrics", aListener);
		JButton show = createToolBarButton("/images/general/Find24.gif","/images/general/Find24.gif",
		                                   KrakatauApplication.SHOW_METRICS_COMMAND, "Show Metrics", aListener);
		show.setEnabled(true);

		//create the metric group
		metrics = new ToolBarItemGroup("Metric Group", this);
		metrics.addItem(apply);
		metrics.addItem(show);

		addToolBarGroup(metrics);
	}

	public void addPreferenceToolBarItems(PreferenceHandler theHandler, ProjectHandler theProjectHandler) {
		// The macro button is added whatever the language, whereas the Preferences menu adds its
		// macro item only when the language is CPP.
		KrakatauApplication.DefaultPreferenceListener aListener = new KrakatauApplication.DefaultPreferenceListener(theHandler, theProjectHandler);

		//create the preference toolbar button
		JButton macroPreferences = createToolBarButton("/images/general/Preferences24.gif","/images/general/Preferences24.gif",
		                                          KrakatauApplication.MACRO_PREF_COMMAND, "Macro Preferences", aListener);

		//create the preference group
		prefs = new ToolBarItemGroup("Preferences Group", this);
		prefs.addItem(macroPreferences);

		addToolBarGroup(prefs);
	}
}
