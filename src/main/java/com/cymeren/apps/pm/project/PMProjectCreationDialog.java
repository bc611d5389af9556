package com.cymeren.apps.pm.project;

import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.creation.Browse;
import com.cymeren.framework.project.creation.DefaultProjectCreationDialog;
import com.cymeren.framework.project.creation.ProjectCreationView;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Project creation wizard that adds a base directory option for PMProject.
 */
public class PMProjectCreationDialog extends DefaultProjectCreationDialog {

	/**
	 * Check box indicating that this is going to be the new base directory
	 * for the project
	 */
	protected JCheckBox theUseAsBaseDir;

	/**
	 * Class default constructor
	 * 
	 * @param theProject
	 *            The current project
	 */
	public PMProjectCreationDialog(Project theProject) {
		super(theProject);
	}

	public PMProjectCreationDialog(Project theProject, JFrame frm) {
		super(theProject);
	}

	/**
	 * Override method in DefaultProjectCreationDialog to include a base
	 * directory JCheckBox
	 * 
	 * @param viewType
	 *            The type of project creation. See description of dialog.
	 */
	protected ProjectCreationView createIncludeView(String viewType) {

		setNoOfViews(3);

		if (viewType.equals("DIRECTORY_TYPE")) { //$NON-NLS-1$
			// A cached view is reused only if the last view built was of the same type. Switching
			// type rebuilds it.
			if (oldIncludeViewType == DIRECTORY)
				if (oldIncludeView != null)
					return oldIncludeView;

			String title = "<H2>Source Directory:</H2>"; //$NON-NLS-1$
			String agendum = "<p>This method of project creation allows you to add all the relevent files in the selected directory."; //$NON-NLS-1$

			// Create the first panel for the view
			JPanel mainAgendumPanel = new JPanel();

			// Create the second panel for the view
			JPanel outerSourceDirectoryPanel = new JPanel();
			outerSourceDirectoryPanel.setLayout(new BorderLayout());

			// Create label to indicate field
			JLabel sourceDirectoryLabel = new JLabel(
					"Source Directory:"); //$NON-NLS-1$

			// Create source directory panel
			JPanel sourceDirectoryPanel = new JPanel(new GridLayout(6, 1));

			JPanel startRowPanel = new JPanel(new GridLayout(1, 2));
			JPanel textRowPanel = new JPanel(new GridLayout(1, 1));
			JPanel browseRowPanel = new JPanel(new GridLayout(1, 2));

			// Add a directory chooser button and a text box along with
			// a label
			dirName = new JTextField();
			startRowPanel.add(sourceDirectoryLabel);

			textRowPanel.add(dirName);

			// Add a browse button to move along with the space

			browseRowPanel.add(new JPanel());
			JButton browseButton = new JButton("Browse..."); //$NON-NLS-1$
			browseButton.addActionListener(new Browse(dirName, FileChooserFactory.SOURCE_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY)); //$NON-NLS-1$
			browseRowPanel.add(browseButton);

			// Add the "recursively add sub folders" check box
			includeSubFolders = new JCheckBox(
					"Recursively include sub-folders", true); //$NON-NLS-1$

			sourceDirectoryPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			sourceDirectoryPanel.add(startRowPanel);
			sourceDirectoryPanel.add(textRowPanel);
			sourceDirectoryPanel.add(browseRowPanel);
			sourceDirectoryPanel.add(new JPanel());
			sourceDirectoryPanel.add(includeSubFolders);
			// The checkbox exists only for a PMProject, and finish repeats this check before
			// reading it.
			if(project instanceof PMProject){
				theUseAsBaseDir= new JCheckBox("Use as Base Directory", true);//$NON-NLS-1$
				sourceDirectoryPanel.add(theUseAsBaseDir);
			}
			

			outerSourceDirectoryPanel.add(sourceDirectoryPanel);

			// Add the first panel into the second panel
			mainAgendumPanel.add(outerSourceDirectoryPanel);

			oldIncludeViewType = DIRECTORY;
			oldIncludeView = new ProjectCreationView(title + agendum, mainAgendumPanel);

			return oldIncludeView;

		} else if (viewType.equals("FILES_TYPE")) { //$NON-NLS-1$
			if (oldIncludeViewType == FILES)
				if (oldIncludeView != null)
					return oldIncludeView;

			// The global file chooser UI is replaced before the JFileChooser is created, because
			// Swing picks the UI delegate when the component is constructed. theChooserUIChanged
			// records that the global setting was altered; the UI it replaced is saved only once.
			try {
				if (!theChooserUIChanged)
					defaultChooserUI = UIManager.get("FileChooserUI"); //$NON-NLS-1$
				theChooserUIChanged = true;
				String newUI = "com.cymeren.framework.project.creation.EditorFileChooserUI"; //$NON-NLS-1$
				UIManager.put("FileChooserUI", newUI);
				UIManager.put(newUI, Class.forName(
						newUI));
			} catch (ClassNotFoundException c) {
				c.printStackTrace();
			}

			// Create the panel
			JPanel mainFileChooserPanel = new JPanel();
			JPanel outerFileChooserPanel = new JPanel();
			outerFileChooserPanel.setLayout(new BorderLayout());

			fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setFileFilter(ApplicationInformation.	getFileFilter());
			outerFileChooserPanel.add(fileChooser);
			mainFileChooserPanel.add(outerFileChooserPanel);

			oldIncludeViewType = FILES;
			oldIncludeView = new ProjectCreationView(mainFileChooserPanel);
			return oldIncludeView;
		} else if (viewType.equals("IMPORT_TYPE")) { //$NON-NLS-1$

			// The import view is never cached and is rebuilt each time.
			oldIncludeViewType = IMPORT;
			return createImportView();

		} else {
			//Should never get here.
			return new ProjectCreationView(new JPanel());
		}
	}

	/**
	 * Override method in DefaultProjectCreationDialog to allow for base
	 * directories in PMProjects
	 */
	public void finish() {
		// Move files to project
		switch (oldIncludeViewType) {

		case DIRECTORY: // Mode is Directory Based
			project.setProjectFile(projectFile);

			project.clearProjectDir();
			for (int i = 0; i < filenames.size(); i++) {
				project.addFile((String) filenames.elementAt(i));
			}
			// The base directory is set only in directory mode with the box ticked, using the text
			// field exactly as typed.
			if(project instanceof PMProject){
				if(theUseAsBaseDir.isSelected()){
					((PMProject)project).setBaseDir(dirName.getText());
				}
			}
				
			break;

		case FILES: // Mode is file Based
			project.setProjectFile(projectFile);

			project.clearProjectDir();
			for (int i = 0; i < filenames.size(); i++) {
				project.addFile((String) filenames.elementAt(i));
			}
			break;
		case IMPORT: // Mode is Import based
			project.setProjectFile(projectFile);

			project.clearProjectDir();
			importProject.setSuperProject(project);
			importProject.addConfigurationsToProject(configurations
					.getSelectedValues());
			break;
		}
		// finished is set before dispose so that waitUntilFinished reports success.
		finished = true;
		dispose();
	}

	/**
	 * Displays a new Project Creation Dialog.
	 * 
	 * @param theProject
	 *            The project for which wizard is to be invoked
	 * @param parent
	 *            The parent frame for the dialog
	 * @return True after finishing. False if wizard was cancelled.
	 */
	public static boolean showProjectCreationDialog(Project theProject,
			JFrame parent) {
		// These flags are static and shared, so they are reset before each new dialog.
		finished = false;
		theChooserUIChanged = false;
		PMProjectCreationDialog pcd = new PMProjectCreationDialog(theProject,
				parent);

		pcd.setSize(500, 350);
		if (parent != null) {
			// Find appropriate place for this dialog
			Dimension parentLocation = parent.getSize();
			Dimension MyLocation = pcd.getSize();

			MyLocation.setSize(
					(parentLocation.width - MyLocation.width) / 2,
					(parentLocation.height - MyLocation.height) / 2);
			pcd.setLocation(parent.getX() + MyLocation.width, parent.getY() + MyLocation.height);
		}
		pcd.show();

		return waitUntilFinished();
	}
}
