package com.cymeren.framework.project;

import com.cymeren.framework.application.progress.CancelHandler;
import com.cymeren.framework.application.progress.ProgressHandler;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

/**
 * A project: a project file, the source files it holds (ParsableFile) and its sub-projects.
 * Changing its contents marks it changed until it is saved (setHasChanged(false)).
 */
public abstract class Project implements Serializable {

	/** The handlers that long operations of every project report to and are cancelled by. */
	public static ProgressHandler progressHandler = null;
	public static boolean progressHandlerSet = false;
	public static CancelHandler cancelHandler = null;

	protected File projectFile = null;
	protected Vector contents = new Vector();
	protected Vector subProjects = new Vector();
	protected Project parentProject = null;

	/** True for a project that has not been analysed before. */
	protected boolean theFirstTime = true;
	protected boolean hasChanged = false;
	protected boolean optionsChanged = false;
	protected boolean filesChanged = false;

	/** Creates an empty project of the same kind, e.g. for a sub-project. */
	public abstract Project createProject();

	public static void setProgressHandler(ProgressHandler handler) {
		progressHandler = handler;
		progressHandlerSet = (handler != null);
	}

	public static void setCancelHandler(CancelHandler handler) {
		cancelHandler = handler;
	}

	public File getProjectFile() {
		return projectFile;
	}

	public void setProjectFile(File file) {
		projectFile = file;
	}

	public void setProjectFile(String filename) {
		setProjectFile(new File(filename));
	}

	/** The directory of the project file, ending with a separator. */
	public String getProjectDir() {
		return projectFile.getAbsoluteFile().getParent() + File.separator;
	}

	public void setParentProject(Project parent) {
		parentProject = parent;
	}

	public boolean getFirstTime() {
		return theFirstTime;
	}

	public void setFirstTime(boolean firstTime) {
		theFirstTime = firstTime;
	}

	public boolean hasChanged() {
		return hasChanged;
	}

	/** Clearing it (after a save or a load) also clears the options and files flags. */
	public void setHasChanged(boolean changed) {
		hasChanged = changed;
		if (!changed) {
			optionsChanged = false;
			filesChanged = false;
		}
	}

	public void setOptionsChanged(boolean changed) {
		optionsChanged = changed;
		if (changed)
			hasChanged = true;
	}

	/** True when files were added or removed since the last save or load. */
	public boolean getFilesChanged() {
		return filesChanged;
	}

	/** The project's files, ParsableFile objects; the Vector itself, not a copy. */
	public Vector getContents() {
		return contents;
	}

	public int getFileCount() {
		return contents.size();
	}

	/** The sub-projects; the Vector itself, not a copy. */
	public Vector getSubProjects() {
		return subProjects;
	}

	public void addFile(String filename) {
		addFile(new ParsableFile(filename));
	}

	public void addFile(ParsableFile file) {
		addFileAt(file, contents.size());
	}

	protected void addFileAt(ParsableFile file, int index) {
		contents.insertElementAt(file, index);
		filesChanged = true;
		hasChanged = true;
	}

	/** Index of this very file object, else of the first equal file, else -1. */
	protected int indexOfFile(File file) {
		for (int i = 0; i < contents.size(); i++)
			if (contents.elementAt(i) == file)
				return i;
		return contents.indexOf(file);
	}

	public void removeFile(File file) {
		int index = indexOfFile(file);
		if (index != -1) {
			contents.removeElementAt(index);
			filesChanged = true;
			hasChanged = true;
		}
	}

	public void addProject(Project project) {
		addProjectAt(project, subProjects.size());
	}

	protected void addProjectAt(Project project, int index) {
		subProjects.insertElementAt(project, index);
		project.setParentProject(this);
		hasChanged = true;
	}

	public void removeProject(Project project) {
		if (subProjects.removeElement(project)) {
			project.setParentProject(null);
			hasChanged = true;
		}
	}

	/** Empties the project of files and sub-projects. */
	public void clearProjectDir() {
		while (contents.size() > 0)
			removeFile((File)contents.lastElement());
		while (subProjects.size() > 0)
			removeProject((Project)subProjects.lastElement());
	}

	/** True when the project holds neither files nor sub-projects. */
	public boolean isEmpty() {
		return contents.isEmpty() && subProjects.isEmpty();
	}

	/** The name of the project file, e.g. "demo.prj". */
	public String toString() {
		return projectFile == null ? "" : projectFile.getName();
	}
}
