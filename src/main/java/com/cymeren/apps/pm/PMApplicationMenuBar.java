package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.KrakatauApplicationMenuBar;
import com.cymeren.apps.krakatau.KrakatauHandler;
import com.cymeren.framework.project.ProjectHandler;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
  * This is the main menu bar for the krakatau application. This class can
  * be added to the application by the application main frame.
  *
  */
public class PMApplicationMenuBar extends KrakatauApplicationMenuBar {

  /**
    * This method creates the metrics menu, adding the item to the menubar.
    *
    * @param krakatauHandler The handler to notify of krakatau events.
    * @param projectHandler The handler to notify of project events.
    */
  public void createMetricsMenu(KrakatauHandler krakatauHandler, ProjectHandler projectHandler) {
    // One listener serves both items and tells them apart by action command. These command strings
    // are the same ones the toolbar buttons use.
    KrakatauApplication.DefaultKrakatauListener listener = 
      new KrakatauApplication.DefaultKrakatauListener(krakatauHandler, projectHandler);
    // create the metrics menu
    metrics = new JMenu("Metrics");
    metrics.setMnemonic('M');
    JMenuItem apply = new JMenuItem("Apply Metrics");
    apply.setMnemonic('A');
    apply.setActionCommand(KrakatauApplication.APPLY_METRICS_COMMAND);
    apply.addActionListener(listener);
    JMenuItem compare = new JMenuItem("Compare Projects");
    // The mnemonic is 'S', not 'C', and the command is the single-file one, which makes this item
    // act like the toolbar's Compare button.
    compare.setMnemonic('S');
    compare.setActionCommand(KrakatauApplication.SINGLE_FILE_METRICS_COMMAND);
    compare.addActionListener(listener);
    metrics.add(apply);
    metrics.add(compare);
    add(metrics);
  }

  /**
    * This method creates the preferences menu, adding this to the menu bar.
    *
    * @param prefHandler The handler to notify of preference events.
    * @param projHandler The handler to notify of project events.
    */
  public void createPreferenceMenu(PMPreferenceHandler prefHandler, ProjectHandler projHandler) {
    // create the preferences menu
    super.createPreferenceMenu(prefHandler, projHandler);
    // prefs comes from the superclass call above. The Project Preferences item is appended after
    // whatever that call put in it.
    PMApplication.DefaultPMPreferenceListener listener = 
      new PMApplication.DefaultPMPreferenceListener(prefHandler, projHandler);
    JMenuItem project = new JMenuItem("Project Preferences");
    project.setMnemonic('P');
    project.setActionCommand(PMApplication.PROJECT_PREF_COMMAND);
    project.addActionListener(listener);
    prefs.add(project);
    add(prefs);
  }  
}
