/*
 * Checks that a comparison tree's root gathers file nodes from both the current symbol table and
 * the deleted-symbol table, and names each file by cutting its own project's base directory from
 * the path. The two base directory lengths go into PMInformation before the tree is built. Rows go
 * into a fresh project database, which the finally block drops even when an assert fails.
 */
package com.cymeren.apps.pm.metrics.abstraction;

import static org.junit.Assert.*;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.pm.information.PMInformation;
import com.cymeren.apps.pm.project.PMProject;

import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Files of the comparison tree are named below the base directory of their own project. */
public class PMContainerNodeTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void filesAreSplitByTheirProjectsBaseDirectoryLength() throws Exception {
		PMProject current = new PMProject(), old = new PMProject();
		current.setBaseDir("/work/new");
		old.setBaseDir("/old/");
		// "/work/new" has nine characters but counts as 10, while "/old/" counts as 5, so the
		// length includes one separator whether or not the setting ends with one.
		assertEquals(10, current.getBaseDirLen());
		assertEquals(5, old.getBaseDirLen());
		// With these lengths, cutting 10 from "/work/new/sub/a.cpp" leaves "sub/a.cpp", and
		// cutting 5 from "/old/a.cpp" leaves "a.cpp".
		PMInformation.setBaseDirLens(current.getBaseDirLen(), old.getBaseDirLen());

		OurSQL.open();
		current.setProjectFile(tmp.newFile("lens.prj"));
		current.openDatabase();
		try {
			// The asserts below expect three children: the two current files and the deleted
			// "/old/a.cpp". Neither row 5 nor the deleted "/old/c.cpp" shows.
			current.execute("insert into symbol values (1, 'lens', 1, 0), (2, '/work/new/b.cpp', 4, 1), (3, '/work/new/sub/a.cpp', 4, 1), (5, 'lens', 3, 1)");
			current.execute("insert into symboldel values (3, '/old/a.cpp', 4, 1), (4, '/old/c.cpp', 4, 0)");
			PMContainerNode root = new PMContainerNode(1, null, false);
			assertEquals(3, root.getChildCount());
			String[] names = {"a.cpp", "b.cpp", "sub/a.cpp"};
			for (int i = 0; i < 3; i++) {
				assertEquals(names[i], root.getChildAt(i).toString());
				// Only child 0, the one that comes from symboldel, is flagged deleted.
				assertEquals(i == 0, ((PMNode) root.getChildAt(i)).isDeleted());
			}
			// After b.cpp is added under key 1, the vector of children for that key starts with
			// it.
			root.addNode((PMNode) root.getChildAt(1), 1);
			assertEquals("b.cpp", root.getChildren(1).firstElement().toString());
		} finally {
			Connection c = OurSQL.createConnection("");
			c.createStatement().execute("drop database `" + current.getDbName() + "`");
			c.close();
		}
	}
}
