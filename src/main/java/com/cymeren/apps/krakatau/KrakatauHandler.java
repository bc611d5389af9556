package com.cymeren.apps.krakatau;

import com.cymeren.framework.project.Project;

/**
 * Handles the metrics commands of the menus and tool bars; the no-argument forms act on the
 * handler's own current project.
 */
public interface KrakatauHandler {
	public void applyMetrics();

	public void applyMetrics(Project theProject);

	public void singleFileMetrics();

	public void showMetrics();

	public void showMetrics(Project theProject);
}
