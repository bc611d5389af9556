/*
 * Opens a named project file on its own thread: reads it into a new project from the root project,
 * writes it to the database, then adds it. If either step throws IOException, the trace is
 * printed, the project is not added and the user sees no message.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.project.Project;

import java.io.IOException;

/**
* Thread that opens a project from a given file and writes it to the database
*/
class OpenProjectFileThread extends Thread {
	private final KrakatauApplication application;
	private final String projectFile;
	
	OpenProjectFileThread(KrakatauApplication theApplication, String theFile) {
		this.application = theApplication;
		projectFile = theFile;
	}

	public void run() {
		try {
			Project aProject = application.rootProject.createProject();
			aProject.setProjectFile(projectFile);
			((KrakatauProject) aProject).readFromProjectFile();
			((KrakatauProject) aProject).writeToDatabase();
			application.addProject(aProject);
		} catch(IOException e) {
			e.printStackTrace();	
		}
	}
}
