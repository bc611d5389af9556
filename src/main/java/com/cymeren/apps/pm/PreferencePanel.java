package com.cymeren.apps.pm;

import javax.swing.JPanel;

/**
  * This class is the main preference panel class for the krakatau application.
  * Classes wanting to display preference panels must extend this class and
  * override the necessary methods.
  *
  */
public abstract class PreferencePanel extends JPanel {

  /**
    * This method retrieves the name that this panel will be given once
    * it has been added to the preferences dialog.
    *
    * @return The name of the preference panel.
    */
  public abstract String getPanelName();

  /**
    * This method is called when the user has selected the OK button from 
    * the preferences dialog.
    */
  public abstract void updatePrefs();
}
