// EXAMPLE HOST: the IDE host program that showed the graph browsers is not part of this
// repository. This example does its part and no more: it opens an analysed project's database,
// lists the project's symbols (drag one onto a browser), and opens the cross-reference and
// inheritance browsers and, on a double click in the list, the cross-reference graph.
// Usage: GraphBrowsers <project database name>
package com.cymeren.apps.ide;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.framework.graph.network.GraphPreferences;
import com.cymeren.framework.graph.network.NamedNode;
import com.cymeren.framework.graph.network.NetworkController;
import com.cymeren.framework.graph.network.ScrollableNetworkGraph;
import com.cymeren.framework.graph.network.XRefNode;
import com.cymeren.krakatau.graph.GraphPrefs;
import com.cymeren.krakatau.graph.ScrollableXrefGraph;
import com.cymeren.krakatau.graph.XrefController;

import database.DBManager;
import database.DBReference;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

public class GraphBrowsers {

	public static void main(String[] args) throws Exception {
		OurSQL.open();
		ProjectManagerWindow.dbm = new DBManager(args[0]);
		JFrame frame = new JFrame("Graph Browsers: " + args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JDesktopPane desktop = new JDesktopPane();
		frame.setContentPane(desktop);
		contents(desktop);
		browser(desktop, "X", new NamedNode()).setLocation(250, 0);
		browser(desktop, "I", new NamedNode()).setLocation(250, 300);
		frame.setSize(1000, 700);
		frame.setVisible(true);
	}

	/**
	 * Opens a browser of that type ("X" cross-reference, "I" inheritance) whose virtual root is
	 * the node: its children are the browser's first nodes.
	 */
	public static GraphPane browser(JDesktopPane desktop, String type, NamedNode root) {
		GraphPane pane = new GraphPane(type == "X" ? "Cross-reference Browser" : "Inheritance Browser");
		ScrollableNetworkGraph graph = new ScrollableNetworkGraph(new GraphPreferences(), pane);
		pane.getContentPane().add(graph);
		NetworkController controller = new NetworkController(graph, root, type);
		pane.setJMenuBar(controller.commandController.getMenuBar());
		show(desktop, pane);
		return pane;
	}

	/**
	 * The project's symbols. Each drags its database id; a double click opens the
	 * cross-reference graph of a function or method.
	 */
	static void contents(final JDesktopPane desktop) {
		final JList list = new JList(ProjectManagerWindow.dbm.getSymbols());
		list.setDragEnabled(true);
		list.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			protected Transferable createTransferable(JComponent c) {
				return new StringSelection(((DBReference) list.getSelectedValue()).identifier);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
					DBReference symbol = (DBReference) list.getSelectedValue();
					Vector roots = new Vector();
					roots.addElement(new XRefNode(symbol.text, symbol.identifier));
					ScrollableXrefGraph graph = new ScrollableXrefGraph(new GraphPrefs());
					new XrefController(graph, new NamedNode("", roots, new Vector()));
					JInternalFrame pane = new JInternalFrame("Cross-reference Graph: " + symbol.text, true, true, true, true);
					pane.getContentPane().add(graph);
					show(desktop, pane);
				}
			}
		});
		JInternalFrame pane = new JInternalFrame("Project Contents", true, false, true, true);
		pane.getContentPane().add(new JScrollPane(list));
		show(desktop, pane);
		pane.setSize(240, 600);
	}

	static void show(JDesktopPane desktop, JInternalFrame pane) {
		pane.setSize(600, 300);
		desktop.add(pane);
		pane.setVisible(true);
	}
}
