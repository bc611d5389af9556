package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplicationWindow;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.TreeAwareProject;

/**
  * This is the main program frame in the krakatau application. The
  * krakatau application is intialised around this frame.
  *
  */
public class PMApplicationWindow extends KrakatauApplicationWindow {
  
  public PMApplicationWindow(ProjectHandler pHandler, TreeAwareProject tProject) {
    super(pHandler, tProject);
    // The renderer is set after the superclass constructor has built theMainTree, so PM projects
    // get their current and previous highlighting.
    theMainTree.setCellRenderer(new PMTreeCellRenderer());
  } 
}
