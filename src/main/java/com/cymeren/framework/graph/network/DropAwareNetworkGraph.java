package com.cymeren.framework.graph.network;

import com.cymeren.apps.ide.ProjectManagerWindow;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

/**
 * A network graph that takes a symbol dropped from the Project Contents. The drop carries the
 * symbol's database id as text. A symbol of the browser's kind starts the browser on it; any other
 * symbol shows a message.
 */
public class DropAwareNetworkGraph extends NetworkGraph implements Serializable {

	/**
	 * Symbol categories (catID) each browser takes: classes for "I", functions, methods and
	 * attributes for "X", files for "D".
	 */
	static final int CLASS = 5, METHOD = 6, FUNCTION = 7, ATTRIBUTE = 8, FILE = 4;

	public DropAwareNetworkGraph(GraphPreferences gp, ScrollableNetworkGraph parent) {
		super(gp, parent);
		setTransferHandler(new TransferHandler() {
			public boolean canImport(TransferSupport support) {
				return support.isDataFlavorSupported(DataFlavor.stringFlavor);
			}

			public boolean importData(TransferSupport support) {
				try {
					String id = ((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor)).trim();
					return symbolDropped(id);
				} catch (Exception e) {
					return false;
				}
			}
		});
	}

	/**
	 * Starts the browser on the symbol with this id when it is of the browser's kind, and returns
	 * whether it did.
	 */
	boolean symbolDropped(String id) {
		int category = ProjectManagerWindow.dbm.getCategoryFromID(id);
		String type = graphController.graphtype;
		NamedNode node = null;
		if (type == "I" && category == CLASS) {
			node = new InheritanceNode(ProjectManagerWindow.dbm.getSymbolNameFromID(id), id);
		} else if (type == "X" && (category == FUNCTION || category == METHOD || category == ATTRIBUTE)) {
			node = new XRefNode(ProjectManagerWindow.dbm.getSymbolNameFromID(id), id);
		}
		if (node == null) {
			if (type == "D") {
				if (category != FILE) new Thread(new OnlyFilesDialog()).start();
			} else {
				JPanel message = new JPanel();
				message.add(new JLabel(type == "I" ? "Only classes and interfaces can be shown in the inheritance browser."
						: "Only functions, methods and variables can be shown in the cross-reference browser."));
				new Thread(new ThreadedErrorDialog(message)).start();
			}
			return false;
		}
		Vector roots = new Vector();
		roots.addElement(node);
		graphController.clearSelection();
		graphController.setVirtualRoot(new ControllerNode(new NamedNode("", roots, new Vector())));
		graphController.expandTheGraph();
		graphController.updateTree();
		return true;
	}
}
