package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.pm.information.PMInformation;
import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.apps.pm.project.PMProjectTreeListener;
import com.cymeren.apps.pm.project.RootPMProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/** Starts the PM application (C++, Professional) the way main goes on after the licence check. */
class PMTestGui {
	static PMApplication gui;
	static PMApplicationWindow pane;
	static RootPMProject root;

	/** Windows that showed before the last click */
	static Set before = new HashSet();

	static synchronized PMApplication start() throws Exception {
		// again each time, in case other tests changed them
		OurSQL.open();
		new PMInformation(0, 0);
		if (gui != null)
			return gui;
		root = new RootPMProject();
		gui = new PMApplication(root);
		pane = new PMApplicationWindow(gui, root);
		pane.addTreeListener(new PMProjectTreeListener(pane.theMainTree, (DefaultTreeModel) pane.theMainTree.getModel(), gui));
		pane.setTitle(KrakatauInformation.getApplicationName());
		pane.setSize(new Dimension(450, 300));
		gui.setApplicationWindow(pane);
		PMApplicationMenuBar menu = new PMApplicationMenuBar();
		menu.createDefaultMenus(gui);
		menu.createMetricsMenu(gui, gui);
		menu.createPreferenceMenu(gui, gui);
		menu.addProjectMenuItems(gui);
		File history = File.createTempFile("history", ".dat");
		history.deleteOnExit();
		menu.addHistory(history.getPath(), gui);
		PMApplicationToolBar toolBar = new PMApplicationToolBar(gui);
		toolBar.addKrakatauToolBarItems(gui, gui);
		toolBar.addPreferenceToolBarItems(gui, gui);
		gui.setJMenuBar(menu);
		gui.setApplicationToolBar(toolBar);
		gui.startApplication();
		return gui;
	}

	/** The menu item or tool bar button of that text or tool tip. */
	static AbstractButton button(String text) {
		JMenuBar bar = gui.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
					return menu.getItem(j);
		}
		return (AbstractButton) find(gui.getApplicationToolBar(), AbstractButton.class, text);
	}

	/** The components of that type inside c, in order. */
	static List all(Container c, Class type) {
		List found = new ArrayList();
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (type.isInstance(c.getComponent(i)))
				found.add(c.getComponent(i));
			if (c.getComponent(i) instanceof Container)
				found.addAll(all((Container) c.getComponent(i), type));
		}
		return found;
	}

	/** The first component of that type (and text or tool tip, if given) inside c. */
	static Component find(Container c, Class type, String text) {
		Iterator it = all(c, type).iterator();
		while (it.hasNext()) {
			Component k = (Component) it.next();
			if (text == null || (k instanceof AbstractButton
					&& (text.equals(((AbstractButton) k).getText()) || text.equals(((AbstractButton) k).getToolTipText()))))
				return k;
		}
		return null;
	}

	/** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
	static void click(final AbstractButton b) {
		before.clear();
		before.addAll(showing());
		SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
	}

	static Object waitFor(Callable c) throws Exception {
		for (int i = 0; i < 600; i++) {
			Object o = c.call();
			if (o != null && !Boolean.FALSE.equals(o))
				return o;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	static List showing() {
		List all = new ArrayList();
		Window[] w = Window.getWindows();
		for (int i = 0; i < w.length; i++)
			if (w[i].isShowing())
				all.add(w[i]);
		return all;
	}

	/** The window of that type holding a component of that type, once it shows after the last click. */
	static Component window(final Class type, final Class inside) throws Exception {
		return (Component) waitFor(new Callable() {
			public Object call() {
				Iterator it = showing().iterator();
				while (it.hasNext()) {
					Window w = (Window) it.next();
					Component c = inside == null ? w : find(w, inside, null);
					if (type.isInstance(w) && !before.contains(w) && c != null)
						return c;
				}
				return null;
			}
		});
	}

	static Window window(Class type) throws Exception {
		return (Window) window(type, null);
	}

	/** Writes the files (name, text, name, text...) below dir. */
	static File tree(File dir, String[] files) throws Exception {
		for (int i = 0; i < files.length; i += 2) {
			File f = new File(dir, files[i]);
			f.getParentFile().mkdirs();
			FileWriter w = new FileWriter(f);
			w.write(files[i + 1]);
			w.close();
		}
		return dir;
	}

	/** A PM project of the files below src, with src as its base directory. */
	static PMProject project(File projectFile, File src) {
		PMProject p = (PMProject) root.createProject();
		p.setProjectFile(projectFile);
		File[] files = src.listFiles();
		for (int i = 0; i < files.length; i++)
			p.addFile(files[i].getPath());
		p.setBaseDir(src.getPath());
		return p;
	}

	static void drop(PMProject p) throws Exception {
		Connection c = OurSQL.createConnection("");
		c.createStatement().execute("drop database if exists `" + p.getDbName() + "`");
		PreparedStatement ps = c.prepareStatement("delete from " + OurSQL.CONTROL_DB + ".project where prjDbName=?");
		ps.setString(1, p.getDbName());
		ps.executeUpdate();
		c.close();
	}

	static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		f.delete();
	}
}
