package com.cymeren.framework.utilities;

import java.io.File;
import java.util.Vector;

/**
 * Accepts directories and the files whose extension, compared without regard to case, is one of
 * its extensions. It serves both a JFileChooser and File.listFiles.
 */
public class ExtensionFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {

	protected Vector extensions = new Vector();
	protected String description = null;

	public ExtensionFileFilter() {
	}

	public ExtensionFileFilter(String extension) {
		this(extension, null);
	}

	public ExtensionFileFilter(String extension, String description) {
		addExtension(extension);
		this.description = description;
	}

	/** Adds an extension without its dot, e.g. "cpp". */
	public void addExtension(String extension) {
		extensions.addElement(extension.toLowerCase());
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot != -1 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	/** The description given, followed by the extensions, e.g. "HTML files (*.html)". */
	public String getDescription() {
		String list = "";
		for (int i = 0; i < extensions.size(); i++)
			list += (i == 0 ? "*." : ", *.") + extensions.elementAt(i);
		return (description == null) ? list : description + " (" + list + ")";
	}
}
