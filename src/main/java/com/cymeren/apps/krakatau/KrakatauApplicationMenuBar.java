package com.cymeren.apps.krakatau;

import com.cymeren.framework.application.ApplicationMenuBar;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.PUtilities;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Class that extends the Application menu bar further to include Krakatau
 * Application specific functionality
 */
public class KrakatauApplicationMenuBar extends ApplicationMenuBar {
	public JMenu metrics;
	public JMenu prefs;

	/**
	 * One listener serves both items, so each item's action command must be one of the
	 * KrakatauApplication constants.
	 */
	public void createMetricsMenu(KrakatauHandler theHandler, ProjectHandler theProjectHandler) {
		//construct a default set of listeners
		KrakatauApplication.DefaultKrakatauListener aListener = new KrakatauApplication.DefaultKrakatauListener(theHandler, theProjectHandler);
		metrics = new JMenu("Metrics");
		metrics.setMnemonic('M');

		JMenuItem apply = new JMenuItem("Apply Metrics");
		apply.setMnemonic('A');
		apply.setIcon(PUtilities.findImage("/images/toolbar/metrics/apply16.gif"));
		apply.setActionCommand(KrakatauApplication.APPLY_METRICS_COMMAND);
		apply.addActionListener(aListener);

		JMenuItem show = new JMenuItem("Show Metrics");
		show.setMnemonic('S');
		show.setIcon(PUtilities.findImage("/images/general/Find16.gif"));
		show.setActionCommand(KrakatauApplication.SHOW_METRICS_COMMAND);
		show.addActionListener(aListener);

		metrics.add(apply);
		metrics.add(show);
		add(metrics);
	}

	/**
	 * The macro item is added only when getLanguage returns CPP. The Preferences menu is added
	 * either way, and is empty otherwise.
	 */
	public void createPreferenceMenu(PreferenceHandler theHandler, ProjectHandler theProjectHandler) {
		//construct a default set of listeners
		KrakatauApplication.DefaultPreferenceListener aListener = new KrakatauApplication.DefaultPreferenceListener(theHandler, theProjectHandler);
		prefs = new JMenu("Preferences");
		prefs.setMnemonic('P');

		if(ApplicationInformation.getLanguage() == ApplicationInformation.CPP) {
			JMenuItem macro = new JMenuItem("Macro Preferences");
			macro.setMnemonic('M');
			macro.setActionCommand(KrakatauApplication.MACRO_PREF_COMMAND);
			macro.addActionListener(aListener);

			prefs.add(macro);
		}

		add(prefs);
	}
}
