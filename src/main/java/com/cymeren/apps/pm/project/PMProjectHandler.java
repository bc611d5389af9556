package com.cymeren.apps.pm.project;

import com.cymeren.framework.project.ProjectHandler;

/**
 * Project handler that can also mark a PMProject as old.
 */
public interface PMProjectHandler extends ProjectHandler{

	/**
	 * Sets a project old.
	 * 
	 * @param p Project to set old	
	 */
	public void setOld(PMProject p);
	
}
