package com.cymeren.apps.pm.project;

/**
 * Tree root of the PM application, shown as "Available Projects"; its createProject makes the
 * PMProjects that are added below it.
 */
public class RootPMProject extends PMProject {
	String name;

	public RootPMProject(){
		super();
		name = "Available Projects";
	}

	public String toString(){
		return name;
	}
}
