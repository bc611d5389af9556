package com.cymeren.apps.pm.project;

import com.cymeren.framework.project.tree.ProjectTreeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * The listener of the PM application's project tree. Its popup menu on a PM project also offers to
 * mark that project as the old one, through PMProjectHandler.setOld.
 */
public class PMProjectTreeListener extends ProjectTreeListener {

	public PMProjectTreeListener(JTree tree, DefaultTreeModel treeModel, PMProjectHandler projectHandler) {
		super(tree, treeModel, projectHandler);
	}

	public JPopupMenu createFilePopupMenu(MutableTreeNode source) {
		JPopupMenu popup = super.createFilePopupMenu(source);
		if (source instanceof PMProject && !(source instanceof RootPMProject)) {
			final PMProject project = (PMProject) source;
			JMenuItem setOld = new JMenuItem("Set as Old Project");
			setOld.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					((PMProjectHandler) projectHandler).setOld(project);
					sourceTree.repaint();
				}
			});
			popup.addSeparator();
			popup.add(setOld);
		}
		return popup;
	}
}
