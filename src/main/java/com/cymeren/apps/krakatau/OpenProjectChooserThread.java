/*
 * Lets the user pick a project file on its own thread, reads it into a new project made by the
 * root project and hands it to addProject, which makes it current and opens its database. Unlike
 * KrakatauApplication.openProject, it does not mark the project as not first-time or write it to
 * the database before adding it.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.utilities.ExtensionFileFilter;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
* Thread that lets the user pick a project file and opens it
*/
class OpenProjectChooserThread extends Thread {
	private final KrakatauApplication application;
	
	OpenProjectChooserThread(KrakatauApplication theApplication) {
		this.application = theApplication;
	}

	public void run() {
		JFileChooser aChooser = new JFileChooser();
		ExtensionFileFilter filter = new ExtensionFileFilter(ApplicationInformation.PROJECT_EXTENSION);
		aChooser.setFileFilter(filter);

		int returnVal = aChooser.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File file = aChooser.getSelectedFile();
				
			// The project is added only if reading succeeds; on an IOException the user gets an
			// error dialog with no parent window, and cancelling the chooser does nothing.
			Project aProject = application.rootProject.createProject();
			aProject.setProjectFile(file);

			try {
				((KrakatauProject) aProject).readFromProjectFile();
				application.addProject(aProject);
			} catch(IOException e) {
				e.printStackTrace();	
				JOptionPane.showMessageDialog(null, "Unable to open " + file + ".\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
