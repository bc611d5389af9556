package com.cymeren.framework.project;

/**
 * Keeps track of the current project for the tree, the menus and the tool bars.
 */
public interface ProjectHandler {

	public Project getCurrentProject();

	public void setCurrentProject(Project theProject);

	// The commands of the File and Help menus and the project tool bar.
	public void newProject();

	public void openProject();

	public void openProject(String theProjectFile);

	public void saveProject(Project theProject);

	public void closeProject(Project theProject);

	public void exitApplication();

	/** Called when the main window is closed. */
	public void closeApplication();

	public void showHelp();

	public void showAbout();
}
