package com.cymeren.apps.krakatau;

import com.cymeren.framework.project.Project;

/**
 * Handles the preference commands of the menus and tool bars.
 */
public interface PreferenceHandler {
	/** Shows the macro (preprocessing) preferences of the project. */
	public void macroPrefs(Project theProject);
}
