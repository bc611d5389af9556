/*
 * Opens cross-reference graphs in a visible JFrame and drives them through XrefController calls
 * and mouse clicks on vertices. Results are read back as the vertex labels in order. Each graph
 * starts from an unnamed NamedNode whose roots vector holds a single node. Frames are built and
 * clicks are sent on the Swing event thread through invokeAndWait. One test reads calls from a
 * project database, and another switches GraphPrefs.XrefLayout off. close resets that flag and
 * disposes the frame after each test.
 */
package com.cymeren.krakatau.graph;

import static org.junit.Assert.*;

import com.cymeren.apps.ide.ProjectManagerWindow;
import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.KrakatauProjectTest;
import com.cymeren.framework.graph.network.NamedNode;
import com.cymeren.framework.graph.network.XRefNode;

import database.DBManager;


import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The cross-reference graph over a node graph: a calls b and c, both call d (two nodes of one name); e calls a. */
public class XrefGraphTest {
	/**
	 * The graph holds two nodes labelled d: the d below b and a separate NamedNode created in open
	 * below c.
	 */
	NamedNode a = new NamedNode("a"), b = new NamedNode("b"), c = new NamedNode("c"), d = new NamedNode("d"), e = new NamedNode("e");
	JFrame frame;

	/**
	 * Links a to b and c, b and c each to their own d, and e to a. Only a is passed on as the
	 * start, so e can appear only as a parent.
	 */
	XrefController open() throws Exception {
		a.addChild(b);
		a.addChild(c);
		b.addChild(d);
		c.addChild(new NamedNode("d"));
		e.addChild(a);
		return open(a);
	}

	XrefController open(NamedNode first) throws Exception {
		Vector roots = new Vector();
		roots.addElement(first);
		ScrollableXrefGraph sg = new ScrollableXrefGraph(new GraphPrefs());
		XrefController x = new XrefController(sg, new NamedNode("", roots, new Vector()));
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.getContentPane().add(sg);
			frame.setSize(600, 400);
			frame.setVisible(true);
		});
		return x;
	}

	@After
	public void close() {
		// The layout flag is static, so it is reset here after a test sets it to false.
		GraphPrefs.XrefLayout = true;
		if (frame != null) frame.dispose();
	}

	/**
	 * Joins the labels in the graph's vertex order with single spaces; for example, "a b d c d"
	 * after a two-level expansion.
	 */
	static String labels(XrefGraph g) {
		String s = "";
		for (int i = 0; i < g.vertices.size(); i++) s += (i > 0 ? " " : "") + ((TreeVertex) g.vertices.elementAt(i)).label;
		return s;
	}

	/**
	 * Clicks the centre of the first vertex with the label, so of two vertices labelled d the
	 * earlier one is hit. An unknown label fails with an AssertionError naming it.
	 */
	static void click(XrefGraph g, String label, int clicks) throws Exception {
		for (int i = 0; i < g.vertices.size(); i++) {
			TreeVertex v = (TreeVertex) g.vertices.elementAt(i);
			if (v.label.equals(label)) {
				SwingUtilities.invokeAndWait(() -> g.mouseClicked(new MouseEvent(g, MouseEvent.MOUSE_CLICKED, 0, 0,
						(int) v.getBounds2D().getCenterX(), (int) v.getBounds2D().getCenterY(), clicks, false)));
				return;
			}
		}
		throw new AssertionError(label);
	}

	@Test
	public void clickSelectsDoubleClickExpandsParentsRootRemovePrint() throws Exception {
		XrefController x = open();
		XrefGraph g = x.graphModel;
		assertEquals("a", labels(g));
		click(g, "a", 1);
		assertSame(a, x.selection.toNode());
		assertTrue(((TreeVertex) g.vertices.elementAt(0)).highlighted);
		// Depth 2 makes the double-click expand a two levels, listing children depth first: b, b's
		// d, c, c's d.
		x.setDepthToExpand(2);
		click(g, "a", 2);
		assertEquals("a b d c d", labels(g));
		// Both d vertices, at indexes 2 and 4, are flagged duplicate because they share a label.
		assertTrue(((TreeVertex) g.vertices.elementAt(4)).duplicate && ((TreeVertex) g.vertices.elementAt(2)).duplicate);
		// a is still selected, and e, its only caller, is appended last.
		x.addParentsToSelected();
		assertEquals("a b d c d e", labels(g));
		BufferedImage page = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		// Page 0 is printed; page 99 returns NO_SUCH_PAGE.
		assertEquals(Printable.PAGE_EXISTS, g.print(page.getGraphics(), new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, g.print(page.getGraphics(), new PageFormat(), 99));
		click(g, "c", 1);
		// Making c the root keeps only c and the d below it.
		x.makeSelectedRoot();
		assertEquals("c d", labels(g));
		click(g, "d", 1);
		x.removeSelected();
		assertEquals("c", labels(g));
		// the removed node is no longer selected; c, made root before, takes its parents
		x.addParentsToSelected();
		assertEquals("c", labels(g));
		click(g, "c", 1);
		x.addParentsToSelected();
		// After c is clicked again, a single call adds both a and e.
		assertEquals("c a e", labels(g));
	}

	@Test
	public void parentsOfADatabaseSymbolLeaveOutItsTreeParent() throws Exception {
		OurSQL.open();
		KrakatauProject p = new KrakatauProject();
		p.setProjectFile(new File(Files.createTempDirectory("xref").toFile(), "calls.prj"));
		p.openDatabase();
		try {
			// main and other call f
			p.executeUpdate("insert into symbol values (1, 'main', 7, 0), (2, 'f', 7, 0), (3, 'other', 7, 0)");
			p.executeUpdate("insert into xref values (1, 2), (3, 2)");
			// The static dbm is pointed at this project's database before the graph opens.
			ProjectManagerWindow.dbm = new DBManager(p.getDbName());
			XrefController x = open(new XRefNode("main", "1"));
			click(x.graphModel, "main", 2);
			click(x.graphModel, "f", 1);
			x.addParentsToSelected();
			// Only other is added as f's parent; main, already above f in the tree, is not
			// repeated.
			assertEquals("main f other", labels(x.graphModel));
		} finally {
			// The test database is dropped even when an assertion fails.
			KrakatauProjectTest.drop(p.getDbName());
		}
	}

	@Test
	public void bandsFollowWeightsAndRepeatsBecomeEdgesToTheOriginal() throws Exception {
		// false selects the banded layout checked here; close sets it back.
		GraphPrefs.XrefLayout = false;
		XrefController x = open();
		XrefGraph g = x.graphModel;
		x.setDepthToExpand(3);
		click(g, "a", 2);
		// At depth 3 the second d is not drawn as a vertex; c instead gets an edge to the d
		// already shown.
		assertEquals("a b d c", labels(g));
		// The height is two bands of graphYSpacing. b, vertex 1, sits at half a band and c, vertex
		// 3, at one and a half, each within one pixel.
		assertEquals(2 * g.gp.graphYSpacing, g.getPreferredSize().height, 1);
		assertEquals(g.gp.graphYSpacing / 2, (float) g.getVertexAt(1).getY(), 1);
		assertEquals(3 * g.gp.graphYSpacing / 2, (float) g.getVertexAt(3).getY(), 1);
		// The four edges are a to b, b to d, a to c, and c to the d drawn under b.
		assertEquals(4, g.edges.size());
		java.awt.geom.Rectangle2D cToD = g.getEdgeAt(2).edgeShape.getBounds2D();
		// Edge 2 is the one from c to d, and its bounds reach from d's row to c's row.
		assertTrue(cToD.getMinY() <= g.getVertexAt(2).getY() && cToD.getMaxY() >= g.getVertexAt(3).getY());
		// with the first d removed, the d under c is the only one and is drawn
		click(g, "d", 1);
		x.removeSelected();
		assertEquals("a b c d", labels(g));

		// main calls f, g and h, f calls g, g calls h: at depth 2 the first g is f's, so main's g is a
		// repeat whose h is not drawn, and main's own h is the h drawn
		frame.dispose();
		NamedNode main = new NamedNode("main"), f = new NamedNode("f"), gn = new NamedNode("g"), h = new NamedNode("h");
		main.addChild(f);
		main.addChild(gn);
		main.addChild(h);
		f.addChild(gn);
		gn.addChild(h);
		x = open(main);
		x.setDepthToExpand(2);
		click(x.graphModel, "main", 2);
		assertEquals("main f g h", labels(x.graphModel));
		// The four edges are main to f, f to g, main to h, and main's repeated g as an edge to f's
		// g; g's h lies at depth 3 and is not drawn.
		assertEquals(4, x.graphModel.edges.size());
	}
}
