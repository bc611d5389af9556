package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.KrakatauApplicationToolBar;
import com.cymeren.apps.krakatau.KrakatauHandler;
import com.cymeren.framework.application.toolbar.ToolBarItemGroup;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.ProjectHandler;

import javax.swing.JButton;
import javax.swing.JList;

/**
  * This class is the tool bar for the main program frame in the krakatau
  * application. 
  *
  */
public class PMApplicationToolBar extends KrakatauApplicationToolBar {
  
  JList mainList;
  ToolBarItemGroup metrics;
  ToolBarItemGroup prefs;

  public PMApplicationToolBar(ProjectHandler projectHandler) {
    super(projectHandler);
  }

  /**
    * This method adds all required items for the krakatau application.
    *
    * @param krakHandler The handler to notify of krakatau events.
    * @param projHandler The handler to notify of project events.
    */
  public void addKrakatauToolBarItems(KrakatauHandler krakHandler, ProjectHandler projHandler) {
   // One listener serves both buttons. The command strings match the Metrics menu items, so a
   // button and its menu item trigger the same action.
   KrakatauApplication.DefaultKrakatauListener listener = 
    new KrakatauApplication.DefaultKrakatauListener(krakHandler, projHandler);

    // Arguments, in order: normal icon, grayed icon, action command, label, and listener.
    JButton apply = createToolBarButton(
                       "/images/toolbar/metrics/apply.gif", 
                       "/images/toolbar/metrics/apply_gray.gif", 
                       KrakatauApplication.APPLY_METRICS_COMMAND, 
                       "Apply Metrics", 
                       listener);
    JButton compare = createToolBarButton(
                       "/images/toolbar/pm/compare.gif", 
                       "/images/toolbar/pm/compare_gray.gif", 
                       KrakatauApplication.SINGLE_FILE_METRICS_COMMAND, 
                       "Compare Projects", 
                       listener);
    // Buttons appear in the order they are added: Apply, then Compare.
    metrics = new ToolBarItemGroup("Metric Group", this);
    metrics.addItem(apply);
    metrics.addItem(compare);
    addToolBarGroup(metrics);
  }

  /**
    * This method adds all preference items for the PM application.
    *
    * @param prefHandler The handler to notify of preference events.
    * @param projHandler The handler to notify of project events.
    */
  public void addPreferenceToolBarItems(PMPreferenceHandler prefHandler, ProjectHandler projHandler) {
    // The same listener type as the Project Preferences menu item, keyed on PROJECT_PREF_COMMAND.
    PMApplication.DefaultPMPreferenceListener listener = 
      new PMApplication.DefaultPMPreferenceListener(prefHandler, projHandler);
    // When the Macro Preferences button is present it is added first, so it sits to the left of
    // the project button.
    prefs = new ToolBarItemGroup("Preferences Group", this);
    if (ApplicationInformation.getLanguage() == ApplicationInformation.CPP) {
      JButton macroPreferences = createToolBarButton(
                         "/images/toolbar/krakatau/prefs2.gif", 
                         "/images/toolbar/krakatau/prefs2_gray.gif", 
                         KrakatauApplication.MACRO_PREF_COMMAND, 
                         "Macro Preferences", 
                         new KrakatauApplication.DefaultPreferenceListener(prefHandler, projHandler));
      prefs.addItem(macroPreferences);
    }
    // This button is always present, whatever the language.
    JButton projectPreferences = createToolBarButton(
                       "/images/toolbar/project/prefs.gif", 
                       "/images/toolbar/project/prefs_gray.gif", 
                       PMApplication.PROJECT_PREF_COMMAND, 
                       "Project Preferences", 
                       listener);
    prefs.addItem(projectPreferences);
    addToolBarGroup(prefs);
  }  
}
