package com.cymeren.framework.project;

import java.io.File;

/**
 * A source file of a project, with a flag telling whether it is preprocessed before parsing.
 */
public class ParsableFile extends File {

	protected boolean preprocess = false;

	public ParsableFile(String pathname) {
		super(pathname);
	}

	public boolean getPreprocess() {
		return preprocess;
	}

	public void setPreprocess(boolean preprocess) {
		this.preprocess = preprocess;
	}
}
