package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.PreferenceHandler;
import com.cymeren.apps.pm.project.PMProject;

/**
  * Interface which project specific preference classes for the krakatau
  * application handlers must implement.
  *
  */
public interface PMPreferenceHandler extends PreferenceHandler {
  
  /** Displays the preferences panel for the passed project */
  public void projectPrefs(PMProject projPrefs);
}
