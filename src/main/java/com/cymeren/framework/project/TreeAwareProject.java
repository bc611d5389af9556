package com.cymeren.framework.project;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A project that is a node of a tree: its children are its sub-projects, then one
 * DefaultMutableTreeNode per file holding the ParsableFile. Inserting or removing such nodes
 * through the tree model adds or removes the file.
 */
public abstract class TreeAwareProject extends ParsableProject implements MutableTreeNode {

	/**
	 * The node of a file. A copy of it (ObjectCloner.deepCopy, when it is dragged) holds the file
	 * only, not the project it belongs to.
	 */
	static class FileNode extends DefaultMutableTreeNode {
		FileNode(ParsableFile file, TreeAwareProject project) {
			super(file, false);
			setParent(project);
		}

		protected Object writeReplace() {
			return new DefaultMutableTreeNode(getUserObject(), false);
		}
	}

	/** fileNodes[i] holds contents[i]. */
	protected transient Vector fileNodes;

	private Vector fileNodes() {
		if (fileNodes == null) {
			fileNodes = new Vector();
			for (int i = 0; i < contents.size(); i++)
				fileNodes.addElement(new FileNode((ParsableFile)contents.elementAt(i), this));
		}
		return fileNodes;
	}

	protected void addFileAt(ParsableFile file, int index) {
		fileNodes().insertElementAt(new FileNode(file, this), index);
		super.addFileAt(file, index);
	}

	public void removeFile(File file) {
		int index = indexOfFile(file);
		if (index != -1)
			fileNodes().removeElementAt(index);
		super.removeFile(file);
	}

	// TreeNode

	public TreeNode getChildAt(int childIndex) {
		if (childIndex < subProjects.size())
			return (TreeNode)subProjects.elementAt(childIndex);
		return (TreeNode)fileNodes().elementAt(childIndex - subProjects.size());
	}

	public int getChildCount() {
		return subProjects.size() + contents.size();
	}

	public TreeNode getParent() {
		return (parentProject instanceof TreeNode) ? (TreeNode)parentProject : null;
	}

	public int getIndex(TreeNode node) {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) == node)
				return i;
		return -1;
	}

	public boolean getAllowsChildren() {
		return true;
	}

	/** A project is never shown as a leaf, even when empty. */
	public boolean isLeaf() {
		return false;
	}

	public Enumeration children() {
		Vector children = new Vector(subProjects);
		children.addAll(fileNodes());
		return children.elements();
	}

	// MutableTreeNode

	/**
	 * A project is inserted among the sub-projects; any other node must hold a File, which is
	 * added to the files at the matching place.
	 */
	public void insert(MutableTreeNode child, int index) {
		if (child instanceof Project) {
			addProjectAt((Project)child, Math.min(index, subProjects.size()));
		} else {
			File file = (File)((DefaultMutableTreeNode)child).getUserObject();
			ParsableFile pf;
			if (file instanceof ParsableFile) {
				pf = (ParsableFile)file;
			} else {
				pf = new ParsableFile(file.getPath());
			}
			int fileIndex = Math.max(0, Math.min(index - subProjects.size(), contents.size()));
			addFileAt(pf, fileIndex);
		}
	}

	public void remove(int index) {
		remove((MutableTreeNode)getChildAt(index));
	}

	public void remove(MutableTreeNode node) {
		if (node instanceof Project) {
			removeProject((Project)node);
		} else {
			int index = fileNodes().indexOf(node);
			if (index != -1)
				removeFile((File)contents.elementAt(index));
		}
	}

	public void setUserObject(Object object) {
	}

	public void removeFromParent() {
		if (parentProject != null)
			parentProject.removeProject(this);
	}

	public void setParent(MutableTreeNode newParent) {
		setParentProject((Project)newParent);
	}
}
