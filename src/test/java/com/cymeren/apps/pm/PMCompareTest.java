/*
 * Compares two versions of a small source tree through the PM window and checks what the
 * comparison window shows and writes. The setup builds an old and a current project, marks the old
 * one and presses Compare Projects on the tool bar. Each test then reads the resulting
 * PMMetricDisplayWindow, and tearDown closes it and drops both databases. The symbol tree is
 * checked through the foreground colours its renderer gives, and the reports through the files
 * they leave behind.
 */
package com.cymeren.apps.pm;

import static com.cymeren.apps.pm.PMTestGui.*;
import static org.junit.Assert.*;

import com.cymeren.apps.pm.metrics.PMMetricDisplayWindow;
import com.cymeren.apps.pm.project.PMProject;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 6 and 7: comparing two versions of a source tree, and the comparison's reports. */
public class PMCompareTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Between the two trees, a.cpp keeps Shape.area, loses side and the class Gone, and gains
	 * perimeter. b.cpp is deleted, while c.cpp and d.h are new.
	 */
	static final String[] OLD = {"a.cpp", "class Shape {\n  int area() { return 1; }\n  int side() { return 2; }\n};\nclass Gone {\n  void f() { }\n};\n",
		"b.cpp", "int lonely() { return 3; }\n"};
	static final String[] NEW = {"a.cpp", "class Shape {\n  int area() { return 1; }\n  int perimeter() { return 4; }\n};\n// note\n",
		"c.cpp", "int fresh() { return 5; }\n", "d.h", "// only a comment\n"};
	PMProject old, current;
	PMMetricDisplayWindow window;

	@Before public void compare() throws Exception {
		start();
		// base directories of different lengths
		old = project(new File(tmp.getRoot(), "old.prj"), tree(tmp.newFolder("o"), OLD));
		current = project(new File(tmp.getRoot(), "current.prj"), tree(tmp.newFolder("version2"), NEW));
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			gui.addProject(old);
			gui.addProject(current);
			gui.setOld(old);
		} });
		click((AbstractButton) find(gui.getApplicationToolBar(), AbstractButton.class, "Compare Projects"));
		window = (PMMetricDisplayWindow) window(PMMetricDisplayWindow.class);
	}

	@After public void tearDown() throws Exception {
		window.dispose();
		root.remove(current);
		root.remove(old);
		drop(current);
		drop(old);
	}

	@Test public void comparisonShowsAddedKeptAndDeletedSymbolsAndFileMatrices() throws Exception {
		JTree tree = (JTree) find(window.getContentPane(), JTree.class, null);
		assertEquals("a.cpp[Gone- Shape[area perimeter+ side-]] b.cpp- c.cpp+[fresh+] d.h+", describe(tree, (TreeNode) tree.getModel().getRoot()));
		List tables = all(window.getContentPane(), JTable.class);
		// These are the expected a.cpp values in the four matrices. OLD's a.cpp has 7 lines of
		// code, and NEW's has 4 once its comment-only line is left out. That gives -3, then 4,
		// then 7, and a change of -3 / 7 * 100, about -42.86.
		double[] loc = {-3, 4, 7, -300.0 / 7};
		for (int m = 0; m < 4; m++) {
			TableModel t = ((JTable) tables.get(m)).getModel();
			for (int r = 0; r < t.getRowCount(); r++)
				if (t.getValueAt(r, 0).equals("a.cpp"))
					assertEquals(loc[m], ((Double) t.getValueAt(r, 1)).doubleValue(), 0.001);
		}
	}

	/** Children of a node: name, "+" added, "-" deleted, [children]. */
	String describe(JTree tree, TreeNode node) {
		String s = "";
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode c = node.getChildAt(i);
			Color fg = tree.getCellRenderer().getTreeCellRendererComponent(tree, c, false, false, c.isLeaf(), 0, false).getForeground();
			// A red foreground marks a deleted node and a green component of 128 an added one; any
			// other colour means the node was kept.
			s += (i > 0 ? " " : "") + c + (Color.red.equals(fg) ? "-" : fg.getGreen() == 128 ? "+" : "")
				+ (c.getChildCount() > 0 ? "[" + describe(tree, c) + "]" : "");
		}
		return s;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** Types the file's name in the showing file chooser and approves it with its own button. */
	static void choose(final File f) throws Exception {
		final JFileChooser fc = (JFileChooser) window(Window.class, JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			fc.setCurrentDirectory(f.getParentFile());
			List fields = all(fc, JTextField.class);
			((JTextField) fields.get(fields.size() - 1)).setText(f.getName());
			List buttons = all(fc, JButton.class);
			for (int i = 0; i < buttons.size(); i++) {
				JButton b = (JButton) buttons.get(i);
				// The approve button is picked out as the one whose single listener has a class
				// name ending in SpecialListener.
				if (b.getActionListeners().length == 1 && b.getActionListeners()[0].getClass().getName().endsWith("SpecialListener"))
					b.doClick();
			}
		} });
	}

	@Test public void eachReportIsWritten() throws Exception {
		String[] items = {"CSV Report", "HTML Report", "Violations HTML Report"};
		File[] out = {new File(tmp.getRoot(), "r.csv"), tmp.newFolder("html"), tmp.newFolder("viol")};
		// file3.html is treated as the last page of each HTML report, so its presence marks the
		// report as finished.
		final File[] done = {out[0], new File(out[1], "file3.html"), new File(out[2], "file3.html")};
		for (int i = 0; i < 3; i++) {
			click((AbstractButton) find(window.getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class, items[i]));
			choose(out[i]);
			// each report is written before the next one is asked for
			final int r = i;
			waitFor(new Callable() { public Object call() throws Exception {
				// The CSV counts as done once it holds the FUNCTION section, and an HTML page once
				// its closing tag is written.
				return done[r].exists() && read(done[r]).contains(r == 0 ? "\"FUNCTION\"" : "</html>");
			} });
		}
		assertTrue(read(out[0]).contains("\"FILE\",\"LOC\",\"CLOC\"") && read(out[0]).contains("version2/a.cpp"));
		for (int m = 0; m < 4; m++)
			assertTrue(read(new File(out[1], "file" + m + ".html")).contains("a.cpp"));
		assertTrue(new File(out[1], "project0.html").exists());
		String viol = read(new File(out[2], "file1.html"));
		assertTrue(viol, viol.contains("d.h") && !viol.contains("a.cpp"));
		// added files have no old values to violate
		assertFalse(read(new File(out[2], "file2.html")).contains("c.cpp"));
	}
}
