package com.cymeren.framework.project.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.MutableTreeNode;

/**
 * <code>ProjectNode</code> objects represent a node in a 
 * <code>ProjectTree</code>. 
 * 
 * @see ProjectTree
 */
public class ProjectNode implements Transferable {
	
	/**
	 * ProjectTree passes in a deep copy here, not the node that sits in the tree.
	 */
	MutableTreeNode node = null;

	static DataFlavor dataFlavors[] = null;

	static {
		// Only one flavor is offered, and it is keyed to DefaultMutableTreeNode.
		dataFlavors = new DataFlavor[1];

		try {
			dataFlavors[0] = new DataFlavor(Class.forName("javax.swing.tree.DefaultMutableTreeNode"), "Tree File");
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
	}

	/** 
	 * Construct a new ProjectNode.
	 * 
	 * @param node A MutableTreeNode.
	 */
	public ProjectNode(MutableTreeNode node) {
		this.node = node;
	}

	/** 
	 * Gets the transfer data.
	 * 
	 * @param flavor The DataFlavor.
	 * @return The data.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor raises UnsupportedFlavorException, as Transferable requires.
		if (flavor.equals(dataFlavors[0])) {
			return node;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/** 
	 * Gets the supported DataFlavors.
	 * 
	 * @return The DataFlavors supported by this ProjectNode.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// Returns the shared static array itself.
		return dataFlavors;
	}

	/** 
	 * Determines if the specified DataFlavor is supported.
	 * 
	 * @return true if the specified flavor is supported, 
	 * 		   false otherwise.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(dataFlavors[0])) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The identifier for the
	 * ProjectNode DataFlavor.
	 *
	 * @return The identifier for the ProjectNode DataFlavor.
	 */
	public static DataFlavor getProjectNodeFlavor() {
		return dataFlavors[0];
	}
}
