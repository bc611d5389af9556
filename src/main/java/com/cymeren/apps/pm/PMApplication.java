package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.KrakatauHandler;
import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.pm.information.PMInformation;
import com.cymeren.apps.pm.metrics.PMMetricDisplayWindow;
import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.apps.pm.project.PMProjectCreationDialog;
import com.cymeren.apps.pm.project.PMProjectHandler;
import com.cymeren.apps.pm.project.PMProjectTreeListener;
import com.cymeren.apps.pm.project.ProjectPreferencesPanel;
import com.cymeren.apps.pm.project.RootPMProject;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.licensing.LicenseManager;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.utilities.PUtilities;
import com.cymeren.framework.widgets.AboutDialog;
import com.cymeren.framework.widgets.SplashWindow;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.help.HelpSet;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;

/**
  * This class is the class that creates all required components to 
  * run the PM application. It is the controller class of this
  * whole application.
  *
  */
public class PMApplication extends KrakatauApplication implements PMProjectHandler, PMPreferenceHandler {
  
  // The old and the current project.
  public PMProject oldProject = null;
  /**
   * The current and old projects carry flags set through setCurrent and setOld, which
   * PMTreeCellRenderer reads to highlight them in the tree.
   */
  public PMProject currentProject = null;
  
  /**
   * Shared by the menu item and the toolbar button, so both open the same dialog through
   * DefaultPMPreferenceListener.
   */
  public static final String PROJECT_PREF_COMMAND  = "PMApplication_PROJECT_PREF_COMMAND";

  /**
   * Passes the project-preferences command to prefHandler with the handler's current project and
   * ignores every other command. The current project must be a PMProject, or the cast throws
   * ClassCastException.
   */
  public static class DefaultPMPreferenceListener implements ActionListener {
    KrakatauHandler krakHandler;
    PMPreferenceHandler prefHandler;
    ProjectHandler projHandler;
    public DefaultPMPreferenceListener(PMPreferenceHandler prefHandler, ProjectHandler projHandler) {
      this.prefHandler = prefHandler;
      this.projHandler = projHandler;
    }
    public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(PMApplication.PROJECT_PREF_COMMAND)) {
        prefHandler.projectPrefs((PMProject) projHandler.getCurrentProject());
      }
    }
  }
  
  public PMApplication(KrakatauProject rootProject) {
    super(rootProject);
  } 

  /**
    * Running the creation of a new PM project, on a new thread.
    */
  public void newProject() {
    // Runs on its own thread so the creation dialog does not block the caller. The new project is
    // added only when the dialog returns true and is dropped otherwise.
    new Thread() {
      public void run() {
        Project newProject = rootProject.createProject();
        boolean ok = PMProjectCreationDialog.showProjectCreationDialog(newProject, getApplicationWindow());
        if (ok) {
          addProject(newProject);
        }
      }
    }.start();
  }

  /**
    * Compares the current project with the old project and displays
    * the metrics, on a new thread.
    */
  public void singleFileMetrics() {
    // Comparison and display run on a separate thread. An old project must have been chosen
    // through setOld first, because oldProject is used here without a null check.
    new Thread() {
      public void run() {
        if (currentProject instanceof PMProject) {
          PMProject current = currentProject;
          // Unsaved changes in either project are written to the database before the comparison.
          if (current.hasChanged()) {
            System.out.println("Writing new project to DB before applying.");
            current.writeToDatabase();
          }
          if (oldProject.hasChanged()) {
            System.out.println("Writing old project to DB before applying.");
            oldProject.writeToDatabase();
          }
          
          // Files are matched by their path below each base directory, so both must be set.
          if (!current.isBaseDirSet() || !oldProject.isBaseDirSet()) {
            JOptionPane.showMessageDialog(getApplicationWindow(), 
              "Please set the base directory of both projects under Project Preferences.", 
              "No base directory", JOptionPane.ERROR_MESSAGE);
            return;
          }
          // Both base-directory lengths are registered before compareToProject runs.
          PMInformation.setBaseDirLens(current.getBaseDirLen(), oldProject.getBaseDirLen());
          
          if (!current.compareToProject(oldProject))
            return;
          
          // All metrics run, display this and give it a unique name..
          startProgress();
          // Metric information is initialised before the display window is built from it.
          MetricInformation.initialise("metric");
          PMMetricDisplayWindow displayWindow = new PMMetricDisplayWindow(
                                         KrakatauInformation.getApplicationName(), 
                                         current, 
                                         oldProject, 
                                         current.getNeatName());
          displayWindow.buildMetricsInfo();
          displayWindow.setVisible(true);
          stopProgress();                     
        }
        else {
          System.err.println("Current Project is not a Krakatau Project");
        }
      }
    }.start();
  }

  /**
   * Applies the metrics to the passed project on an ApplyMetricsThread, after writing its unsaved
   * changes to the database as a comparison does.
   */
  public void applyMetrics(Project project) {
    if (project instanceof KrakatauProject && project.hasChanged())
      ((KrakatauProject) project).writeToDatabase();
    new ApplyMetricsThread(this, project).start();
  }

  /** Set the old project to the new project passed. */
  public void setOld(PMProject oldP) {
    // On the first call oldProject is still null, and the caught NullPointerException skips
    // clearing the flag. oldP itself must not be null.
    try {
      oldProject.setOld(false);
    } catch (NullPointerException npe) {
    }
    oldProject = oldP;
    oldProject.setOld(true);
  }

  public void projectPrefs(PMProject passedProject) {
    Vector cVect = new Vector();
    ProjectPreferencesPanel pPrefP = new ProjectPreferencesPanel(passedProject);
    cVect.addElement(pPrefP);
    PreferencesDialog projP = new PreferencesDialog(cVect);
    projP.setSize(new Dimension(400,300));
    projP.setVisible(true);
  }
  
  /**
   * The root project is only passed to the superclass and never becomes currentProject. Any other
   * project must be a PMProject, and the previous one has its flag cleared first.
   */
  public void setCurrentProject(Project current) {
    if (!current.equals(rootProject)) {
      try {
        currentProject.setCurrent(false);
      } catch (NullPointerException npe) {
      }
      currentProject = (PMProject)current;
      currentProject.setCurrent(true);
    }
    super.setCurrentProject(current);
  }

  public void showHelp() {
    HelpSet hs;
    try {
      // A missing or unreadable help set prints a message and returns without opening a window.
      URL hsURL = HelpSet.findHelpSet(null, "kHelp/PMHelp/KrakatauHelp.hs");
      hs = new HelpSet(null, hsURL);    
    } catch (Exception ee) {
        System.err.println( "HelpSet not found" );
        return;
    }
    Help  hlpWin = new Help(hs);
    hlpWin.setVisible(true);
  }

  public void showAbout() {
    AboutDialog ad = new AboutDialog(
                         PUtilities.findImage(ApplicationInformation.ICON_IMAGE_NAME), 
                         KrakatauInformation.getApplicationName(), 
                         ApplicationInformation.getVersion(), 
                         "");
    ad.setVisible(true);
  }

  /** This carries out the main entry point into the application.
    */
  public static void main(String[] args) {
    // The splash screen stays up during startup, showing each stage, and is hidden just before
    // startApplication.
    SplashWindow sw = new SplashWindow("/images/splash/pm.gif");
    sw.setVisible(true);
    sw.setMessageAt(new Dimension(55,8));
    sw.setMessage("Initialising...");
    
    // open the server
    OurSQL.open();
    
    // platform: 0 = C++, 1 = Java; edition: 0 = pro, 1 = pu, 2 = lite
    int platform=0;
    // With fewer than two arguments the defaults apply: platform 0 and edition 2.
    int edition=2;
    
    if (args.length > 1) {
      // check the platform being used
      if (args[0].equalsIgnoreCase("-cpp")) {
        // For -cpp the platform stays 0 even if the edition is not recognised, so "-cpp -pro"
        // gives 0,0 and "-cpp -x" gives 0,2.
        platform = 0;
        
        // check for the edition
        if (args[1].equalsIgnoreCase("-pro"))
          edition = 0;
        else if (args[1].equalsIgnoreCase("-pu"))
          edition = 1;
        else if (args[1].equalsIgnoreCase("-lite"))
          edition = 2;
      }
      else if (args[0].equalsIgnoreCase("-java")) {
        // the platform only changes when the edition is recognised
        if (args[1].equalsIgnoreCase("-pro")) {
          // "-java -x" leaves both defaults, giving 0,2 and not 1,2.
          platform = 1;
          edition = 0;
        }
        else if (args[1].equalsIgnoreCase("-pu")) {
          platform = 1;
          edition = 1;
        }
        else if (args[1].equalsIgnoreCase("-lite")) {
          platform = 1;
          edition = 2;
        }
      }
    }
    
    // Evaluation mode from the command line needs exactly three arguments, with -eval last.
    if (args.length == 3) {
      // check for evaluation mode
      if (args[2].equalsIgnoreCase("-eval"))
        KrakatauInformation.setEvaluation(true);
    }
        
    // now run an instance of the PMInformation class
    new PMInformation(platform, edition);
    
    sw.setMessage("Configuring database...");
    
    boolean valid = false;
    
    // With Flex licensing the local license file is not checked.
    if (KrakatauInformation.isUsingFlex()) {
      valid = true;
    }
    else {
      LicenseManager licMan = new LicenseManager();
      
      valid = false;
      
      System.err.println("code:" + ApplicationInformation.getApplicationCode());
      // The full license is tried before the evaluation license. Whichever matches overrides any
      // evaluation setting from the command line.
      if (licMan.isValidLicense(ApplicationInformation.getApplicationCode(), "license.dat", 1009)) {
        valid = true;
        KrakatauInformation.setEvaluation(false);
      }
      else {
        System.err.println("code:" + ApplicationInformation.getEvalApplicationCode());
        if (licMan.isValidLicense(ApplicationInformation.getEvalApplicationCode(), "license.dat", 1009)) {
            valid = true;
            KrakatauInformation.setEvaluation(true);
        }
      }
    }
    
    if (!valid) {
      JOptionPane.showMessageDialog(null, 
      "\nPlease install a valid license, you can purchase a valid license key from " + 
      "Example Vendor.\n\nPhone: +00 (0)0000 000001" + 
      "\nFax: +00 (0)0000 000002\nemail: " + 
      "sales@vendor.example\n", "Error", JOptionPane.ERROR_MESSAGE);
      // Without a valid license the process exits with status 0 after the message is closed.
      System.exit(0);
    }
    
    try {
      // The dialog settings file is optional. A read failure is printed and startup goes on.
      FileChooserFactory.readFromFile("etc/dialog.dat");
    } catch (Exception e) {
       // no dialog to load
      e.printStackTrace();
    }
    
    RootPMProject rootProject = new RootPMProject();    
    
    sw.setMessage("Loading components...");
    
    // construct the main application controller
    PMApplication gui = new PMApplication(rootProject);
    // construct the gui image for the main program frame
    sw.setMessage("Building tables...");
    PMApplicationWindow ourPane = new PMApplicationWindow(gui, rootProject);
    // now create the tree view
    ourPane.addTreeListener(new PMProjectTreeListener(ourPane.theMainTree, (DefaultTreeModel)ourPane.theMainTree.getModel(), gui));
    // now give it a title etc
    ourPane.setTitle(KrakatauInformation.getApplicationName());
    // Initial frame size in pixels: 450 wide and 300 high.
    ourPane.setSize(new Dimension(450,300));
    // let the whole gui application know about the gui
    gui.setApplicationWindow(ourPane);
    
    // menu bar creation
    PMApplicationMenuBar menu = new PMApplicationMenuBar();
    sw.setMessage("Synchronizing...");
    menu.createDefaultMenus(gui);
    menu.createMetricsMenu(gui,gui);
    menu.createPreferenceMenu(gui,gui);
    menu.addProjectMenuItems(gui);
    // now add in a history
    menu.addHistory("etc/history.dat", gui);
    sw.setMessage("Almost done...");
    
    // tool bar creation
    PMApplicationToolBar toolBar = new PMApplicationToolBar(gui);
    toolBar.addKrakatauToolBarItems(gui,gui);
    toolBar.addPreferenceToolBarItems(gui,gui);
    
    // add the menu bar and tool bar into the main frame
    gui.setJMenuBar(menu);
    gui.setApplicationToolBar(toolBar);
    
    sw.setVisible(false);
    
    sw = null;
 
    // can now start the application
    gui.startApplication();
    
    // A third argument other than -eval is opened as a project file after the application starts,
    // so "-java -pro my.proj" opens my.proj.
    if (args.length == 3 && !args[2].equalsIgnoreCase("-eval")) {
      // check it is a project file
      gui.openProject(args[2]);
    }

  }
}
