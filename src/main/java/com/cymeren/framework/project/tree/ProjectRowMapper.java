package com.cymeren.framework.project.tree;

import javax.swing.JTree;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;

/**
 * Maps tree paths to the rows that the tree shows them on, for the tree's selection model.
 */
public class ProjectRowMapper implements RowMapper {

	protected JTree tree;

	public ProjectRowMapper(JTree tree) {
		this.tree = tree;
	}

	/** The row of each path, -1 for a path that is not shown. */
	public int[] getRowsForPaths(TreePath[] paths) {
		if (paths == null)
			return null;
		int[] rows = new int[paths.length];
		for (int i = 0; i < paths.length; i++)
			rows[i] = tree.getRowForPath(paths[i]);
		return rows;
	}
}
