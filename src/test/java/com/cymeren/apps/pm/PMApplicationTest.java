/*
 * Drives the running PM window through its menus, tool bar, dialogs and project tree. The tests
 * check that projects can be created, given new base directories, marked old, compared, measured,
 * saved, closed and reopened. Each test starts the GUI and a small source folder holding a.cpp and
 * b.h, and projects enter the tree through add(). tearDown removes every child of the tree's root
 * and drops its database. Changes to Swing components are made on the event thread through
 * SwingUtilities.
 */
package com.cymeren.apps.pm;

import static com.cymeren.apps.pm.PMTestGui.*;
import static org.junit.Assert.*;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.apps.pm.project.PMProjectCreationDialog;
import com.cymeren.apps.pm.project.PMProjectTreeListener;
import com.cymeren.apps.pm.project.ProjectPreferencesPanel;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.widgets.AboutDialog;
import com.cymeren.framework.widgets.PreprocessingDialog;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 1-5 and 8 of the PM application, started as main goes on after the licence check. */
public class PMApplicationTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	File src;

	@Before public void setUp() throws Exception {
		start();
		src = tree(tmp.newFolder("src"), new String[] {"a.cpp", "class A {\n  int f() { return 1; }\n};\n", "b.h", "int g();\n"});
	}

	@After public void tearDown() throws Exception {
		// Always removes index 0, because each removal shifts the remaining projects down. The
		// database is dropped after the node leaves the tree.
		while (root.getChildCount() > 0) {
			PMProject p = (PMProject) root.getChildAt(0);
			root.remove(0);
			drop(p);
		}
	}

	PMProject add(String name, File dir) throws Exception {
		final PMProject p = project(new File(tmp.getRoot(), name + ".prj"), dir);
		// invokeAndWait adds the project on the event thread and returns only afterwards, so
		// callers can use the tree at once.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { gui.addProject(p); } });
		return p;
	}

	@Test public void startShowsTheWindowWithItsMenusAndToolBar() throws Exception {
		assertTrue(pane.isShowing());
		assertEquals(KrakatauInformation.getApplicationName(), pane.getTitle());
		String[] items = {"Apply Metrics", "Compare Projects", "Macro Preferences", "Project Preferences", "New Project...", "Help", "About", "Exit"};
		for (int i = 0; i < items.length; i++)
			assertNotNull(items[i], button(items[i]));
		// Only the first four items are expected on the tool bar as well.
		for (int i = 0; i < 4; i++)
			assertNotNull(items[i], find(gui.getApplicationToolBar(), AbstractButton.class, items[i]));
	}

	@Test public void newProjectByDirectoryUsesItAsBaseDirectory() throws Exception {
		click(button("New Project..."));
		final PMProjectCreationDialog d = (PMProjectCreationDialog) window(PMProjectCreationDialog.class);
		// invokeLater returns at once, so the result is awaited below by polling the tree's root
		// for the new project.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			((JTextField) find(d, JTextField.class, null)).setText(tmp.getRoot().getPath());
			((JTextField) all(d, JTextField.class).get(1)).setText("made");
			((AbstractButton) find(d, AbstractButton.class, "Next")).doClick();
			((AbstractButton) find(d, AbstractButton.class, "Next")).doClick();
			((JTextField) find(d, JTextField.class, null)).setText(src.getPath());
			// Once a source directory is typed, the wizard is expected to have selected the base
			// directory option already.
			assertTrue(((AbstractButton) find(d, AbstractButton.class, "Use as Base Directory")).isSelected());
			((AbstractButton) find(d, AbstractButton.class, "Finish")).doClick();
		} });
		waitFor(new Callable() { public Object call() { return root.getChildCount() == 1; } });
		PMProject made = (PMProject) root.getChildAt(0);
		assertEquals(src.getPath(), made.getBaseDir());
		assertEquals("made", made.getNeatName());
		// The project's contents are the two files in src, a.cpp and b.h.
		assertEquals(2, made.getContents().size());
	}

	@Test public void preferencesChangeTheBaseDirectoryAndOpenMacros() throws Exception {
		final PMProject p = add("p", src);
		AbstractButton[] prefs = {button("Project Preferences"), (AbstractButton) find(gui.getApplicationToolBar(), AbstractButton.class, "Project Preferences")};
		// The same dialog is opened from the menu and from the tool bar, each time with a
		// different directory, so both paths are checked.
		for (int i = 0; i < prefs.length; i++) {
			click(prefs[i]);
			final Window d = window(PreferencesDialog.class);
			final String dir = "/elsewhere" + i;
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {
				((JTextField) find(d, JTextField.class, null)).setText(dir);
				((AbstractButton) find(d, AbstractButton.class, "Ok")).doClick();
			} });
			assertEquals(dir, p.getBaseDir());
		}
		final PMProject q = new PMProject();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// With two panels, the dialog's text fields follow the panel order, so the first field
			// belongs to p and the second to q.
			PreferencesDialog d = new PreferencesDialog(new Vector(Arrays.asList(new ProjectPreferencesPanel(p), new ProjectPreferencesPanel(q))));
			((JTextField) all(d, JTextField.class).get(0)).setText("/first");
			((JTextField) all(d, JTextField.class).get(1)).setText("/second");
			((AbstractButton) find(d, AbstractButton.class, "Ok")).doClick();
		} });
		assertEquals("/first", p.getBaseDir());
		assertEquals("/second", q.getBaseDir());
		AbstractButton[] macros = {button("Macro Preferences"), (AbstractButton) find(gui.getApplicationToolBar(), AbstractButton.class, "Macro Preferences")};
		for (int i = 0; i < macros.length; i++) {
			click(macros[i]);
			window(PreprocessingDialog.class).dispose();
		}
	}

	@Test public void markingAProjectOldColoursIt() throws Exception {
		PMProject a = add("a", src), b = add("b", src);
		// The project tree's last mouse listener is taken as the one that builds the popup menus.
		PMProjectTreeListener l = (PMProjectTreeListener) pane.theMainTree.getMouseListeners()[pane.theMainTree.getMouseListeners().length - 1];
		JPopupMenu menu = l.createFilePopupMenu(a);
		((AbstractButton) find(menu, AbstractButton.class, "Set as Old Project")).doClick();
		// Marking a as old leaves b, added last, as the current project. The old project shows
		// yellow and the current one light gray.
		assertSame(a, gui.oldProject);
		assertSame(b, gui.currentProject);
		assertEquals(Color.yellow, background(a));
		assertEquals(Color.lightGray, background(b));
		gui.setOld(b);
		// Moving the old mark to b turns a back to white.
		assertEquals(Color.white, background(a));
	}

	@Test public void compareAsksForAMissingBaseDirectory() throws Exception {
		PMProject a = add("a", src);
		add("b", src);
		gui.setOld(a);
		// With the old project's base directory blank, comparing shows a message pointing to
		// Project Preferences instead of a comparison.
		a.setBaseDir("");
		click(button("Compare Projects"));
		JOptionPane o = (JOptionPane) window(JDialog.class, JOptionPane.class);
		assertTrue(o.getMessage().toString().contains("Project Preferences"));
		SwingUtilities.getWindowAncestor(o).dispose();
	}

	Color background(PMProject p) {
		DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) pane.theMainTree.getCellRenderer();
		// The shared renderer is set up for the node, and its non-selection background is then
		// read as that node's colour.
		r.getTreeCellRendererComponent(pane.theMainTree, p, false, false, false, 1, false);
		return r.getBackgroundNonSelectionColor();
	}

	@Test public void applyMetricsMeasuresTheProject() throws Exception {
		PMProject p = add("m", src);
		click(button("Apply Metrics"));
		window(MetricDisplayWindow.class).dispose();
		p.openDatabase();
		ResultSet rs = OurSQL.executeQuery("select count(*) from symbol where catID=4");
		rs.next();
		// Category 4, which the project tests use for file symbols, should hold one row for each
		// of the two sources.
		assertEquals(2, rs.getInt(1));
	}

	@Test public void projectsAreSavedClosedAndOpenedAndHelpShows() throws Exception {
		PMProject p = add("s", src);
		click(button("Save Project"));
		waitFor(new Callable() { public Object call() { return new File(tmp.getRoot(), "s.prj").exists(); } });
		gui.closeProject(p);
		assertEquals(0, root.getChildCount());
		// The project's database is dropped once the project is closed, and the reopened project
		// is then checked against what s.prj holds.
		drop(p);
		gui.openProject(new File(tmp.getRoot(), "s.prj").getPath());
		PMProject q = (PMProject) root.getChildAt(0);
		assertEquals(src.getPath(), q.getBaseDir());
		assertEquals(2, q.getContents().size());
		click(button("About"));
		window(AboutDialog.class).dispose();
		click(button("Help"));
		window(Help.class).dispose();
	}
}
