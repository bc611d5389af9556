package com.cymeren.framework.graph.network;

import com.cymeren.apps.ide.ProjectManagerWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A node that stands for a symbol of the project database, found by its database id. Subclasses
 * fetch its children and parents and keep them in the caches, one entry per id.
 */
public class DatabaseAccessNode extends NamedNode implements Serializable {

	String dbid = null;

	Hashtable childrenCache = new Hashtable();

	Hashtable parentsCache = new Hashtable();

	public DatabaseAccessNode(String name, String dbid) {
		super(name);
		this.dbid = dbid;
	}

	public DatabaseAccessNode(GeneralNode node) {
		super(node);
		if (node instanceof DatabaseAccessNode) dbid = ((DatabaseAccessNode) node).dbid;
	}

	public DatabaseAccessNode(NamedNode node) {
		super(node);
		if (node instanceof DatabaseAccessNode) dbid = ((DatabaseAccessNode) node).dbid;
	}

	public DatabaseAccessNode(String name, Vector children, Vector parents) {
		super(name, children, parents);
	}

	public DatabaseAccessNode() {
	}

	public String getDBID() {
		return dbid;
	}

	public Vector getFromChildrenCache(String id) {
		return (Vector) childrenCache.get(id);
	}

	public void addToChildrenCache(String id, Vector children) {
		childrenCache.put(id, children);
	}

	public Vector getFromParentsCache(String id) {
		return (Vector) parentsCache.get(id);
	}

	public void addToParentsCache(String id, Vector parents) {
		parentsCache.put(id, parents);
	}

	/**
	 * The symbol's source file, then its enclosing classes and its own name, e.g.
	 * "/src/shape.cpp: Shape::area". A node without an id has only its name.
	 */
	public String getQualifiedName() {
		if (dbid == null) return getName();
		return ProjectManagerWindow.dbm.getQualifiedName(dbid);
	}

	/**
	 * What can be done with the node: open its source. Null for a node without an id.
	 */
	public JPopupMenu getPopupMenu() {
		if (dbid == null) return null;
		JPopupMenu menu = new JPopupMenu(getName());
		JMenuItem show = new JMenuItem("Show Source");
		show.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showEditor();
			}
		});
		menu.add(show);
		return menu;
	}

	/**
	 * Opens the symbol's source file in a read-only window titled with the file's path.
	 */
	public void showEditor() {
		if (dbid == null) return;
		String fileName = ProjectManagerWindow.dbm.getFileOf(dbid);
		if (fileName == null) return;
		JTextArea text = new JTextArea(30, 80);
		try {
			FileReader reader = new FileReader(new File(fileName));
			text.read(reader, fileName);
			reader.close();
		} catch (IOException e) {
			text.setText("Cannot read " + fileName + ": " + e.getMessage());
		}
		text.setEditable(false);
		text.setCaretPosition(0);
		JFrame editor = new JFrame(fileName);
		editor.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		editor.getContentPane().add(new JScrollPane(text));
		editor.pack();
		editor.setVisible(true);
	}
}
