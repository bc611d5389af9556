/*
 * Applies metrics to one project on a separate thread, so the caller does not wait for the work.
 * For a Krakatau project, run marks the application window's current operation and asks the
 * project to apply its metrics. Only when that returns true does it build a metric display window
 * while the progress indicator runs, then shows the window. Any other project type only prints an
 * error message.
 */
package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.project.Project;

import java.io.IOException;

class ApplyMetricsThread extends Thread {

  private final Project project;
  /**
   * Supplies the application window and the progress indicator that run updates.
   */
  private final PMApplication application;

  ApplyMetricsThread(PMApplication app, Project proj) {
    application = app;
    project = proj;
  }

  public void run() {                
    if (project instanceof KrakatauProject) {
      try {
        // The operation indicator is set here and reset to -1 after the try, so it is reset even
        // when an exception was caught.
        application.getApplicationWindow().setCurrentOperation(KrakatauApplication.APPLYMETRICS_OPERATION);
        System.err.println("PM APPLYING...");
        // A false result shows no window but still clears the operation indicator.
        if (((KrakatauProject) project).applyMetrics()) {
          application.startProgress();                
          MetricInformation.initialise("metric");
          MetricDisplayWindow displayWindow = new MetricDisplayWindow(KrakatauInformation.getApplicationName(), (KrakatauProject)project);
          displayWindow.buildMetricsInfo();
          application.stopProgress();                     
          displayWindow.setVisible(true);
          System.err.println("finished");
        }
      }
      catch (IOException ie) {
        ie.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
        // Only this branch stops the progress indicator; an IOException is printed without
        // stopping it.
        application.stopProgress();
      }
      application.getApplicationWindow().setCurrentOperation(-1);
    }
    else {
      System.err.println("Current Project is not a Krakatau Project");
    }
  }
}
