package com.cymeren.framework.project;

import java.util.Vector;

/**
 * A project whose files are parsed: it keeps the macro defines and include paths used when
 * preprocessing them.
 */
public abstract class ParsableProject extends Project {

	protected Vector defines = new Vector();
	protected Vector includePaths = new Vector();

	/** The defines, e.g. "DEBUG" or "VERSION=2"; the Vector itself, not a copy. */
	public Vector getDefines() {
		return defines;
	}

	public Vector getIncludePaths() {
		return includePaths;
	}

	public void addDefine(String define) {
		defines.addElement(define);
		setOptionsChanged(true);
	}

	public void addIncludePath(String path) {
		includePaths.addElement(path);
		setOptionsChanged(true);
	}
}
