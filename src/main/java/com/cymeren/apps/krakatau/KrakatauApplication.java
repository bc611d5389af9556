package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.RootKrakatauProject;
import com.cymeren.framework.application.Application;
import com.cymeren.framework.application.ApplicationMenuBar;
import com.cymeren.framework.application.ApplicationWindow;
import com.cymeren.framework.application.CurrentOperation;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.licensing.LicenseManager;
import com.cymeren.framework.project.ParsableProject;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.creation.DefaultProjectCreationDialog;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.widgets.PreprocessingDialog;
import com.cymeren.framework.widgets.SplashWindow;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.help.HelpSet;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Application controller: it holds the root project and the current project, and it runs project
 * creation and metrics work on new threads rather than on the thread that delivered the menu or
 * toolbar action.
 */
public class KrakatauApplication extends Application implements KrakatauHandler, PreferenceHandler {
	/**
	 * These strings are the action commands the listeners compare with equals, so menu and toolbar
	 * items must use these constants rather than literals.
	 */
	public static final String APPLY_METRICS_COMMAND = "KrakatauApplication_APPLY_METRICS_COMMAND";
	public static final String SHOW_METRICS_COMMAND = "KrakatauApplication_SHOW_METRICS_COMMAND";
	public static final String SINGLE_FILE_METRICS_COMMAND = "KrakatauApplication_SINGLE_FILE_COMMAND";
	
	public static final String MACRO_PREF_COMMAND = "KrakatauApplication_MACRO_PREF_COMMAND";
	
	public static final String DIALOG_DAT_FILE = "etc/dialog.dat";

	/**
	 * Stored in theCurrentOperation while an apply runs; cancelOperation acts only while this
	 * value is set, and -1 marks no operation.
	 */
	public static final int APPLYMETRICS_OPERATION = 1;
	protected final CurrentOperation theCurrentOperation;

	public KrakatauProject rootProject;
	public KrakatauProject currentProject;

	protected KrakatauApplicationWindow krakWindow;


	/**
	 * With no ProjectHandler, commands go to the handler's no-argument methods, which use its own
	 * current project; with one, that handler's current project is passed in. Commands that match
	 * none of the constants are ignored.
	 */
	public static class DefaultKrakatauListener implements ActionListener {
		KrakatauHandler krakHandler;
		ProjectHandler projHandler;
	
		public DefaultKrakatauListener(KrakatauHandler krakHandler) {
			this.krakHandler = krakHandler;
			this.projHandler = null;
		}

		public DefaultKrakatauListener(KrakatauHandler krakHandler, ProjectHandler projHandler) {
			this.krakHandler = krakHandler;
			this.projHandler = projHandler;
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();	

			if(command.equals(APPLY_METRICS_COMMAND)) {
				if(projHandler == null)
					krakHandler.applyMetrics();
				else
					krakHandler.applyMetrics(projHandler.getCurrentProject());
			} else if(command.equals(SINGLE_FILE_METRICS_COMMAND)) {
				krakHandler.singleFileMetrics();
			} else if(command.equals(SHOW_METRICS_COMMAND)) {
				if(projHandler == null)
					krakHandler.showMetrics();
				else
					krakHandler.showMetrics(projHandler.getCurrentProject());
			}
		}
	}


	/**
	 * projHandler is dereferenced on every macro command, so it must not be null.
	 */
	public static class DefaultPreferenceListener implements ActionListener {
		PreferenceHandler prefHandler;
		ProjectHandler projHandler;
	
		public DefaultPreferenceListener(PreferenceHandler prefHandler, ProjectHandler projHandler) {
			this.prefHandler = prefHandler;
			this.projHandler = projHandler;
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
	
			if(command.equals(MACRO_PREF_COMMAND)) {
				prefHandler.macroPrefs(projHandler.getCurrentProject());
			}
		}
	}	

	public KrakatauApplication(KrakatauProject theProject) {
		super(null);

		this.rootProject = theProject;

		// Set before any file chooser is requested, so project choosers default to the project
		// extension.
		FileChooserFactory.setDefaultExtension(ApplicationInformation.PROJECT_EXTENSION);

		theCurrentOperation = new CurrentOperation();
	}

	/**
	 * krakWindow is set only for a KrakatauApplicationWindow; showMetrics, closeProject,
	 * addProject and macroPrefs rely on it being set.
	 */
	public void setApplicationWindow(ApplicationWindow theWindow) {
		super.setApplicationWindow(theWindow);
		
		if(theWindow instanceof KrakatauApplicationWindow)
			krakWindow = (KrakatauApplicationWindow) theWindow;
	}
	
	/**
	* New empty workspace
	*/
	public void newProject() {
		// The creation dialog runs on its own thread; the project is added only when the dialog
		// reports success, and is otherwise discarded.
		Thread aThread = new Thread() {
			public void run(){
				Project aProject = rootProject.createProject();
				
				//first show the dialog that gets the project
				boolean success = DefaultProjectCreationDialog.showProjectCreationDialog(aProject,getApplicationWindow());
				if (success==true) addProject(aProject);
			}									
		};
		
		aThread.start();
	}

	private void refreshAvailableMetrics(KrakatauProject theProject) {
		MetricInformation.buildMetricsUsedMap();	
	}

	/**
	* Applies the metrics defined in the metrics directory
	*/
	public void applyMetrics() {
		applyMetrics(getCurrentProject());
	}

	public void applyMetrics(Project currentProject) {
		final Project theProject = currentProject;
		
		// A null or non-Krakatau project is rejected before any thread starts.
		if(!(theProject instanceof KrakatauProject)) {
			System.err.println("Current Project is not a Krakatau Project");
			return;
		}
	
		Thread aThread = new Thread() {
			public void run() {
				try {
					KrakatauProject theKrakatauProject = (KrakatauProject) theProject;
					// Marked before any work so cancelOperation can reach cancelApply for the
					// whole run.
					theCurrentOperation.setCurrentOperation(APPLYMETRICS_OPERATION);
					
					System.err.println("APPLYING...");
										
					// Unsaved changes are flushed to the database first so the metrics run works
					// on the current state.
					if(theKrakatauProject.hasChanged()) {						
						System.out.println("Writing to DB before applying.");
						theKrakatauProject.writeToDatabase();						
					}
					
					// The metric window is shown only when the apply reports success; otherwise
					// the run ends silently.
					if(theKrakatauProject.applyMetrics()) {
						startProgress();
								
						MetricInformation.initialise("metric");
			
						//need to show a metric display window!
						MetricDisplayWindow aWindow = new MetricDisplayWindow(theKrakatauProject);								
						aWindow.buildMetricsInfo();
	
						stopProgress();
						aWindow.setVisible(true);
			
						System.err.println("...DONE.");				
					}				
								
				} catch(IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					stopProgress();
				}
				// Reached whether the apply succeeded, returned false or threw, so cancel stops
				// targeting this run.
				theCurrentOperation.setCurrentOperation(-1);
			}
		};

		aThread.start();
	}

	/**
	* Single file metrics; currently only reports the request
	*/
	public void singleFileMetrics() {
		//for the moment, let's just print out a message    
		System.err.println("Applying single file metrics");
	}

	/**
	* Shows the makes metrics, if we haven't done this first, it is all a bit pointless
	* Show information from a source file in this manner
	*/
	public void showMetrics() {
		showMetrics(getCurrentProject());
	}

	/**
	* Show information from a source file in this manner
	*/
	public void showMetrics(Project currentProject) {
		final Project theProject = currentProject;

		Thread aThread = new Thread() {
			public void run() {

				if(theProject instanceof KrakatauProject) {
					KrakatauProject theKrakatauProject = (KrakatauProject) theProject;			
		
					// Toolbars and menus are disabled before the window is built; the new window
					// is then passed to listenFor.
					krakWindow.enableToolBarsAndMenus(false);
					startProgress();
						
					MetricInformation.initialise("metric");
	
					//need to show a metric display window!
					MetricDisplayWindow aWindow = new MetricDisplayWindow(theKrakatauProject);									
					krakWindow.listenFor(aWindow);
					aWindow.buildMetricsInfo();
			
					stopProgress();
					aWindow.setVisible(true);
				} else 
					System.err.println("Current Project is not a Krakatau Project"); 
			}
		};	

		aThread.start();
	}

	/**
	* Open a project from a file
	*/
	public void openProject() {
		refresh();

		JFileChooser fc = FileChooserFactory.getFileChooser(FileChooserFactory.PROJECT_DIALOG_ID, JFileChooser.OPEN_DIALOG, JFileChooser.FILES_AND_DIRECTORIES);
		ExtensionFileFilter filter = new ExtensionFileFilter(ApplicationInformation.PROJECT_EXTENSION);
		fc.setFileFilter(filter);

		// Cancelling the chooser does nothing. On an IOException the user is told, and the project
		// is neither added nor recorded in history.
		if(fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			System.err.println("Got: " + file);

			// Like openProject(String), this path writes the project to its database; it also updates
			// the history menu.
			Project aProject = rootProject.createProject();
			aProject.setFirstTime(false);
			aProject.setProjectFile(file);
			try {
				((KrakatauProject) aProject).readFromProjectFile();
				((KrakatauProject) aProject).writeToDatabase();
				addProject(aProject);

				ApplicationMenuBar aMenu = (ApplicationMenuBar) getJMenuBar();
				aMenu.addToHistory(aProject.getProjectFile().toString(), aProject.toString());
				aMenu.updateHistory(this);
			} catch(IOException e) {
				e.printStackTrace();	
				JOptionPane.showMessageDialog(getApplicationWindow(), "Unable to open " + file + ".\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	* Open a project from a file
	*/
	public void openProject(String projectFile)
	{
		try
		{
			Project aProject = rootProject.createProject();
			aProject.setProjectFile(projectFile);	//set the fullpath of the file
			aProject.setFirstTime(false);	//set flag to say this is not a new project
			
			//read data from the file
			((KrakatauProject)aProject).readFromProjectFile();
			
			//need to write it to the DB
			((KrakatauProject)aProject).writeToDatabase();
												
			//add to the JTREE
			addProject(aProject);
		}catch(IOException e) { e.printStackTrace();	}
	}

	/**
	* Removes a project
	*/
	public void closeProject(Project theProject) {
		// Non-Krakatau projects are ignored. A NullPointerException, such as from a project with
		// no file, is only printed, so the later steps may be skipped.
		if(theProject instanceof KrakatauProject) {
			try {
				rootProject.removeProject(theProject);
				krakWindow.updateTree();

				// Update history 
				ApplicationMenuBar aMenu = (ApplicationMenuBar) getJMenuBar();
				aMenu.addToHistory(theProject.getProjectFile().toString(), theProject.toString());
				aMenu.updateHistory(this);
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	* Save a project to a file
	*/
	public void saveProject(Project theProject) {
		// The project file is written before the database; if the file write throws, the database
		// write is skipped, the user is told and the project stays changed.
		if(theProject instanceof KrakatauProject) {
			try {
				((KrakatauProject) theProject).writeToProjectFile();
				((KrakatauProject) theProject).writeToDatabase();
			} catch(IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(getApplicationWindow(), "Unable to save " + theProject + ".\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	* Add a project to the application
	*/
	public void addProject(Project theNewProject) {
		// Inserted at index 0, so the newest project is first under the root. The project becomes
		// current, opening its database, before the tree is updated.
		if(theNewProject instanceof KrakatauProject) {
			setCurrentProject(theNewProject);

			//still need to add to the current tree object
			rootProject.insert(currentProject,0);

			try {
				// update JTREE
				krakWindow.updateTree();

				krakWindow.select(rootProject,currentProject);

				// Update history
				ApplicationMenuBar aMenu = (ApplicationMenuBar) getJMenuBar();
				// History is updated only when the menu bar was built with history.
				if(aMenu.withHistory()) { 
					aMenu.addToHistory(getCurrentProject().getProjectFile().toString(), getCurrentProject().toString());
					aMenu.updateHistory(this);
				}
			}
			catch(NullPointerException e) {
				//probably just added the first project
				e.printStackTrace();
			}
		}
	}

	/**
	* Set the current project
	*/
	public void setCurrentProject(Project theNewProject) {
		if(theNewProject instanceof KrakatauProject) {
			// The root project never becomes current. Each project that does gets this application
			// as progress and cancel handler, and has its database opened.
			if(!theNewProject.equals(rootProject)) {	//don't set the RootKrakatauProject
				theNewProject.setProgressHandler(this);
				theNewProject.setCancelHandler(this);

				currentProject = (KrakatauProject) theNewProject;
				currentProject.openDatabase();
			}
		}
	}

	/**
	* Returns the current project
	*/
	public Project getCurrentProject() {
		return currentProject;
	}

	/**
	 * Cancel Metrics
	 */
	public void cancelOperation() {

		// Cancel only has an effect during an apply; at any other time it does nothing.
		if(theCurrentOperation.getCurrentOperation() == APPLYMETRICS_OPERATION) {
			Project current = getCurrentProject();
			if(current instanceof KrakatauProject)
				((KrakatauProject) current).cancelApply();
		}
	}

	public void exitApplication() {
		// YES saves, and a failed save aborts the exit; CANCEL aborts the whole exit and keeps saves
		// already made, and NO or closing the dialog (CLOSED_OPTION) moves on without saving.
		Vector tmp = rootProject.getSubProjects();
		for(int iLoop = 0; iLoop < tmp.size(); iLoop++) {
			Project aProject = (Project) tmp.elementAt(iLoop);

			if(aProject.hasChanged()) {
				int retValue = JOptionPane.showConfirmDialog(
					getApplicationWindow(), 
					"Save changes to " + aProject.toString() + ".",
					"Project has changed",
					JOptionPane.YES_NO_CANCEL_OPTION); 

				switch(retValue) {
					case JOptionPane.YES_OPTION:
						saveProject(aProject);
						if(aProject.hasChanged()) return;
						break;
					case JOptionPane.CANCEL_OPTION:
						return;
				}
			}
		}

		try {
			// Chooser settings are persisted on exit; a failure is only printed and does not block
			// the exit.
			FileChooserFactory.writeToFile(DIALOG_DAT_FILE);
		} catch(Exception e) {
			e.printStackTrace();
		}

		OurSQL.close();
		System.err.println("Controlled exit");
		System.exit(0);
	}

	public void closeApplication() {
		// Runs the same save prompts and exit as exitApplication, which closes OurSQL last.
		exitApplication();
	}

	public void showAbout() {
		KrakatauAboutDialog aDialog = new KrakatauAboutDialog();
		aDialog.setVisible(true);
	}

	public void showHelp() {
		HelpSet hs;

		// Load HelpSet
		try {
			// If the help set cannot be found or loaded, the error is printed and no help window
			// appears.
			URL hsURL = HelpSet.findHelpSet(null, "kHelp/KrakatauHelp/KrakatauHelp.hs");
			hs = new HelpSet(null, hsURL);
		} catch(Exception ee) {
			// Say what the exception really is 
			ee.printStackTrace();
			return;
		}

		Help aHelp = new Help(hs);
		aHelp.setVisible(true);
	}

	public void macroPrefs(Project theProject) {
		// Only parsable projects get the preprocessing dialog; other projects are ignored.
		if(theProject instanceof ParsableProject) {
			PreprocessingDialog aDialog = new PreprocessingDialog(krakWindow, (ParsableProject) theProject);
			aDialog.setVisible(true);
		}
	}


	/**
	 * Arguments are -cpp or -java (flavour 0 or 1), then -pro, -pu or -lite (edition 0, 1 or 2),
	 * with an optional third -eval. For example, "-java -pu" gives flavour 1 and edition 1.
	 * Missing or unknown values keep flavour 0 and edition 2.
	 */
	public static void main(String[] args) {
		int flavour = 0;
		int edition = 2;

		if(args.length >= 2) {
			if(args[0].equalsIgnoreCase("-cpp")) {
				if(args[1].equalsIgnoreCase("-pro")) {
					flavour = 0; 
					edition = 0;
				} else if(args[1].equalsIgnoreCase("-pu")) {
					flavour = 0; 
					edition = 1;
				} else if(args[1].equalsIgnoreCase("-lite")) {
					 flavour = 0; 
					 edition = 2;
				}
			} else if(args[0].equalsIgnoreCase("-java")) {
				if(args[1].equalsIgnoreCase("-pro")) {
					flavour = 1; 
					edition = 0;
				} else if(args[1].equalsIgnoreCase("-pu")) {
					flavour = 1; 
					edition = 1;
				} else if(args[1].equalsIgnoreCase("-lite")) {
					 flavour = 1; 
					 edition = 2;
				}
			}
		}


		//what flavour of Krakatau are we at?
		if(args.length == 3 && args[2].equalsIgnoreCase("-eval")) {
			KrakatauInformation.setEvaluation(true);
		}

		// Must run before getApplicationName is read below.
		new KrakatauInformation(flavour, edition);

		//show a splash window
		String theSplash = "/images/splash/";

		switch(edition) {
			case 0:
				theSplash += "pro.gif";
				break;
			case 2:
				theSplash += "lite.gif";
				break;
		}		

		SplashWindow aSplash = new SplashWindow(theSplash);

		aSplash.setVisible(true);
		aSplash.setMessageAt(new Dimension(55,8));
		aSplash.setMessage("Initialising...");

		//need to setup up the connection to mySQL
		OurSQL.open();

		//check the license
		int checkValue;

		aSplash.setMessage("Configuring database..."); 

		// Under isUsingFlex the license file is not checked at all.
		if(KrakatauInformation.isUsingFlex()) {
			checkValue = 1;
		} else {
			// Check Licensing 
			LicenseManager newManager = new LicenseManager();

			checkValue = 0;

			System.err.println("code:" + ApplicationInformation.getApplicationCode());
			// The full license is tried first and clears the evaluation flag even if -eval was
			// passed; only if it fails is the evaluation code tried.
			if(newManager.isValidLicense(ApplicationInformation.getApplicationCode(), "license.dat", 1009)) 
			{
				checkValue = 1;
				KrakatauInformation.setEvaluation(false);
			}
			else	//check if we are on an evaluation version
			{
				System.err.println("code:" + ApplicationInformation.getEvalApplicationCode());
				if(newManager.isValidLicense(ApplicationInformation.getEvalApplicationCode(), "license.dat", 1009)) 
				{
					checkValue = 1;
					KrakatauInformation.setEvaluation(true);
				}
			}			
		}

		// With no valid license the user is told, and the process exits with status 0 before any
		// window is built.
		if(checkValue == 0) {
			JOptionPane.showMessageDialog(
				null, 
				"\nPlease install a valid license, you can purchase a valid license key from Example Vendor." + 
				"\n\nPhone: +00 (0)0000 000000\nFax: +00 (0)0000 000001\nemail: sales@vendor.example\n",
				"Error", 
				JOptionPane.ERROR_MESSAGE);
			System.exit(0);	
		}

		try {
			// Chooser settings are restored before any chooser is created; if reading fails, the
			// defaults are used.
			FileChooserFactory.readFromFile(DIALOG_DAT_FILE);
		} catch(Exception e) {
			e.printStackTrace();	
		}

		RootKrakatauProject aRootProject = new RootKrakatauProject();
		aSplash.setMessage("Loading components..."); 

		KrakatauApplication theApp = new KrakatauApplication(aRootProject);
		KrakatauApplicationWindow aWindow =
			new KrakatauApplicationWindow(theApp, aRootProject);

		aSplash.setMessage("Building tables..."); 
	
		aWindow.addDefaultTreeListener();
		aWindow.setTitle(KrakatauInformation.getApplicationName());	
		aWindow.setSize(new Dimension(450,278));

		// The window must be set before the menus and toolbar are built so krakWindow is ready
		// before any command can run.
		theApp.setApplicationWindow(aWindow);

		KrakatauApplicationMenuBar aMenu = new KrakatauApplicationMenuBar();

		aSplash.setMessage("Synchronizing..."); 
		aMenu.createDefaultMenus(theApp);
		// theApp acts as both KrakatauHandler and ProjectHandler, so these listeners pass its
		// current project.
		aMenu.createMetricsMenu(theApp, theApp);
		aMenu.createPreferenceMenu(theApp, theApp);
		aMenu.addProjectMenuItems(theApp);
		aMenu.addHistory("etc/history.dat", theApp);

		aSplash.setMessage("Almost done..."); 

		KrakatauApplicationToolBar aToolBar = new KrakatauApplicationToolBar(theApp);
		aToolBar.addKrakatauToolBarItems(theApp, theApp);
		aToolBar.addPreferenceToolBarItems(theApp, theApp);

		theApp.setJMenuBar(aMenu);
		theApp.setApplicationToolBar(aToolBar);

		aSplash.setVisible(false);
		aSplash = null;

		theApp.startApplication();
	}
}
