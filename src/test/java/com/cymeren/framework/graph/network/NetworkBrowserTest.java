/*
 * Analyses a small C++ source into a project database once, then drives the cross-reference ("X"),
 * inheritance ("I") and "D" graph browsers inside one shared desktop frame. The tests act through
 * synthetic mouse events and through clicks on the browser's menu or tool bar. They read the
 * result back as the vertex labels after an off-screen paint, or as the status label. Symbol ids
 * come from the static ProjectManagerWindow.dbm. cleanUp drops the database and its control row
 * and deletes the temporary files.
 */
package com.cymeren.framework.graph.network;

import static org.junit.Assert.*;

import com.cymeren.apps.ide.GraphBrowsers;
import com.cymeren.apps.ide.GraphPane;
import com.cymeren.apps.ide.ProjectManagerWindow;
import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.project.KrakatauProject;

import database.DBManager;
import database.DBReference;

import java.awt.Component;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The browsers on an analysed project, hosted the way the example host does it. */
public class NetworkBrowserTest {
	static File dir, source;
	static KrakatauProject project;
	static JFrame frame;
	static JDesktopPane desktop;

	@BeforeClass
	public static void analyse() throws Exception {
		OurSQL.open();
		dir = Files.createTempDirectory("graphs").toFile();
		source = new File(dir, "shapes.cpp");
		FileWriter w = new FileWriter(source);
		// The source gives a call chain (top calls mid and leaf, mid calls leaf, caller and
		// Circle::area call mid) and the class chain Shape, Circle, Ring, which the browser tests
		// walk.
		w.write("int leaf() { return 1; }\nint mid() { return leaf(); }\nint top() { return mid() + leaf(); }\n"
				+ "int caller() { return mid(); }\nclass Shape { public: int size() { return 0; } };\n"
				+ "class Circle : public Shape { public: int area() { return mid(); } };\nclass Ring : public Circle { };\n");
		w.close();
		project = new KrakatauProject();
		project.setProjectFile(new File(dir, "shapes.prj"));
		project.addFile(source.getPath());
		// The project database is written and given metrics before a DBManager is opened on it.
		project.writeToDatabase();
		project.applyMetrics();
		ProjectManagerWindow.dbm = new DBManager(project.getDbName());
		// The frame is built on the event thread, and invokeAndWait makes sure it exists before
		// any test runs.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			desktop = new JDesktopPane();
			frame.setContentPane(desktop);
			frame.setSize(900, 700);
			frame.setVisible(true);
		});
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		frame.dispose();
		Connection c = OurSQL.createConnection("");
		// The project's own database and its row in the control database's project table are both
		// removed.
		c.createStatement().execute("drop database if exists `" + project.getDbName() + "`");
		PreparedStatement ps = c.prepareStatement("delete from " + OurSQL.CONTROL_DB + ".project where prjDbName=?");
		ps.setString(1, project.getDbName());
		ps.executeUpdate();
		c.close();
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
	}

	/**
	 * Searches for the first symbol whose text equals name, and fails with that name when none
	 * matches.
	 */
	static String id(String name) {
		Vector v = ProjectManagerWindow.dbm.getSymbols();
		for (int i = 0; i < v.size(); i++)
			if (((DBReference) v.elementAt(i)).text.equals(name)) return ((DBReference) v.elementAt(i)).identifier;
		throw new AssertionError(name);
	}

	/**
	 * The given roots are wrapped in an unnamed NamedNode. The browser is created on the event
	 * thread, and the one-element array carries it out of the lambda. Component 1 of the pane's
	 * content is taken to be the scrollable graph.
	 */
	static NetworkGraph open(String type, NamedNode... nodes) throws Exception {
		Vector roots = new Vector();
		for (NamedNode node : nodes) roots.addElement(node);
		GraphPane[] pane = new GraphPane[1];
		SwingUtilities.invokeAndWait(() -> pane[0] = GraphBrowsers.browser(desktop, type, new NamedNode("", roots, new Vector())));
		return ((ScrollableNetworkGraph) pane[0].getContentPane().getComponent(1)).getGraph();
	}

	/**
	 * At most 200 tries 50 ms apart, so about ten seconds before it fails.
	 */
	static Object waitFor(Callable c) throws Exception {
		for (int i = 0; i < 200; i++) {
			Object o = c.call();
			if (o != null) return o;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The labels of the graph's vertices, after a paint that places them. */
	static String labels(NetworkGraph g) throws Exception {
		// Painting into a 2000 by 2000 image places the vertices, so the labels and bounds read
		// afterwards are current. The labels come in vertex order, joined by single spaces.
		SwingUtilities.invokeAndWait(() -> g.paint(new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_RGB).getGraphics()));
		String s = "";
		for (int i = 0; i < g.vertices.size(); i++) s += (i > 0 ? " " : "") + ((TreeVertex) g.vertices.elementAt(i)).getLabel();
		return s;
	}

	/**
	 * Lays the graph out first, then sends the event on the event thread to the centre of the
	 * first vertex with that label.
	 */
	static void mouse(NetworkGraph g, String label, int id, int clicks, int modifiers) throws Exception {
		labels(g);
		for (int i = 0; i < g.vertices.size(); i++) {
			TreeVertex v = (TreeVertex) g.vertices.elementAt(i);
			if (v.getLabel().equals(label)) {
				int x = (int) v.getBounds2D().getCenterX(), y = (int) v.getBounds2D().getCenterY();
				SwingUtilities.invokeAndWait(() -> g.dispatchEvent(new MouseEvent(g, id, 0, modifiers, x, y, clicks, false)));
				return;
			}
		}
		throw new AssertionError(label);
	}

	/** Runs the command from the menu or the tool bar and waits for its thread. */
	static void command(NetworkGraph g, String command, boolean menu) throws Exception {
		// With menu set, the first menu's popup is searched; otherwise the tool bar is. The last
		// button whose action command matches is used.
		java.awt.Container bar = menu ? g.graphController.commandController.getMenuBar().getMenu(0).getPopupMenu()
				: g.graphController.commandController.getToolBar();
		AbstractButton b = null;
		for (Component k : bar.getComponents())
			if (k instanceof AbstractButton && command.equals(((AbstractButton) k).getActionCommand())) b = (AbstractButton) k;
		assertTrue(command, b.isEnabled());
		// Threads that exist before the click are remembered, so that afterwards only new threads
		// with the default "Thread-" name are joined, for up to 10 s each.
		Set before = new HashSet(Thread.getAllStackTraces().keySet());
		AbstractButton button = b;
		SwingUtilities.invokeAndWait(() -> button.doClick());
		// SET_DEPTH opens a dialog; its spinner is set to 2 and OK is clicked on the event thread.
		if (command == "SET_DEPTH") {
			JDialog d = (JDialog) window("Set Depth To Expand");
			SwingUtilities.invokeAndWait(() -> {
				((JSpinner) find(d, JSpinner.class, null)).setValue(2);
				((AbstractButton) find(d, AbstractButton.class, "OK")).doClick();
			});
		}
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
	}

	/**
	 * Compares titles only for JDialog and JFrame. Other windows are treated as having the title
	 * "", so they never match a non-empty title.
	 */
	static Window window(String title) throws Exception {
		return (Window) waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof JFrame ? ((JFrame) w).getTitle() : "").equals(title)) return w;
			return null;
		});
	}

	/**
	 * Depth first, starting with c itself. A non-null text is checked by casting to
	 * AbstractButton, so pass text only for button types.
	 */
	static Component find(Component c, Class type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
		if (c instanceof java.awt.Container)
			for (Component k : ((java.awt.Container) c).getComponents()) {
				Component f = find(k, type, text);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * The status is the first JLabel in the browser pane's content.
	 */
	static String status(NetworkGraph g) {
		return ((JLabel) find(g.parent.graphArea.pane.getContentPane(), JLabel.class, null)).getText();
	}

	@Test
	public void crossReferenceBrowserCommands() throws Exception {
		NetworkGraph g = open("X", new XRefNode("top", id("top")));
		assertEquals("top", labels(g));
		command(g, "SET_DEPTH", true);
		assertEquals(2, g.graphController.getDepthToExpand());
		mouse(g, "top", MouseEvent.MOUSE_PRESSED, 1, 0);
		command(g, "EXPAND_NODE", true);
		// With depth 2, expanding top adds leaf and mid, and then mid's own leaf, so leaf shows
		// twice.
		assertEquals("top leaf mid leaf", labels(g));
		mouse(g, "mid", MouseEvent.MOUSE_MOVED, 0, 0);
		assertEquals(source.getPath() + ": mid", status(g));
		mouse(g, "mid", MouseEvent.MOUSE_PRESSED, 1, 0);
		command(g, "ADD_PARENTS", false);
		// Adding mid's parents brings in its callers area and caller; top is already shown.
		assertEquals("top leaf mid leaf area caller", labels(g));
		mouse(g, "area", MouseEvent.MOUSE_MOVED, 0, 0);
		assertEquals(source.getPath() + ": Circle::area", status(g));
		command(g, "COLLAPSE_NODE", true);
		// Collapsing with mid still selected takes away mid's child leaf and the parents just
		// added.
		assertEquals("top leaf mid", labels(g));
		mouse(g, "leaf", MouseEvent.MOUSE_PRESSED, 1, 0);
		command(g, "HIDE_NODE", false);
		assertEquals("top mid", labels(g));
		mouse(g, "mid", MouseEvent.MOUSE_PRESSED, 1, 0);
		command(g, "MAKE_ROOT", true);
		assertEquals("mid", labels(g));
		command(g, "ZOOM_IN", false);
		// One zoom in gives 1.25, and one zoom out returns to exactly 1.
		assertEquals(1.25f, g.zoomLevel, 0);
		command(g, "ZOOM_OUT", true);
		assertEquals(1f, g.zoomLevel, 0);

		// A right-button press opens a popup that starts with Show Source. A plain double click
		// then opens a window titled with the source path.
		mouse(g, "mid", MouseEvent.MOUSE_PRESSED, 1, InputEvent.BUTTON3_MASK);
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		assertEquals("Show Source", ((AbstractButton) ((JPopupMenu) path[0]).getComponent(0)).getText());
		MenuSelectionManager.defaultManager().clearSelectedPath();
		mouse(g, "mid", MouseEvent.MOUSE_PRESSED, 2, 0);
		window(source.getPath()).dispose();

		BufferedImage page = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		// The graph prints as page 0; page 99 does not exist.
		assertEquals(Printable.PAGE_EXISTS, g.print(page.getGraphics(), new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, g.print(page.getGraphics(), new PageFormat(), 99));

		command(g, "CLEAR_GRAPH", true);
		assertEquals("", labels(g));
	}

	@Test
	public void inheritanceBrowser() throws Exception {
		NetworkGraph g = open("I", new InheritanceNode("Circle", id("Circle")));
		mouse(g, "Circle", MouseEvent.MOUSE_PRESSED, 1, 0);
		command(g, "EXPAND_NODE", false);
		command(g, "ADD_PARENTS", true);
		assertEquals("Circle Ring Shape", labels(g));
		mouse(g, "Shape", MouseEvent.MOUSE_MOVED, 0, 0);
		assertEquals(source.getPath() + ": Shape", status(g));
		assertFalse(g.graphController.canExpandMoreParents(g.graphController.selection));
	}

	@Test
	public void dropStartsBrowserOrComplains() throws Exception {
		// A drop carries a symbol id as text. "X" takes the function mid but rejects the class
		// Shape with a "Wrong symbol type" dialog and keeps its graph. "I" takes Shape, and "D"
		// rejects it.
		NetworkGraph x = open("X"), i = open("I"), d = open("D");
		TransferHandler h = x.getTransferHandler();
		assertTrue(h.importData(new TransferHandler.TransferSupport(x, new StringSelection(id("mid")))));
		assertEquals("mid", labels(x));
		assertFalse(h.importData(new TransferHandler.TransferSupport(x, new StringSelection(id("Shape")))));
		((Window) window("Wrong symbol type")).dispose();
		assertEquals("mid", labels(x));
		assertTrue(i.getTransferHandler().importData(new TransferHandler.TransferSupport(i, new StringSelection(id("Shape")))));
		assertEquals("Shape", labels(i));
		assertFalse(d.getTransferHandler().importData(new TransferHandler.TransferSupport(d, new StringSelection(id("Shape")))));
		((Window) window("Wrong symbol type")).dispose();
	}

	@Test
	public void expansionStopsAtDepthAndSkipsNodesAlreadyShown() throws Exception {
		// The edges run a to b, b to a, b to c, b to d, and c to e, so b's child a is already
		// shown and e is three levels down.
		NamedNode a = new NamedNode("a"), b = new NamedNode("b"), c = new NamedNode("c"), d = new NamedNode("d");
		a.addChild(b);
		b.addChild(a);
		b.addChild(c);
		b.addChild(d);
		c.addChild(new NamedNode("e"));
		Vector roots = new Vector();
		roots.addElement(a);
		NetworkController n = new NetworkController(new ScrollableNetworkGraph(new GraphPreferences()), new NamedNode("", roots, new Vector()), "X");
		n.selection = (ControllerNode) n.virtualRoot.getChildren().firstElement();
		n.setDepthToExpand(2);
		n.addChildrenToSelected();
		// With depth 2 from a, b comes in at level 1 and c and d at level 2. The a under b is
		// skipped, and e, at level 3, is left out.
		assertEquals("a b c d", labels(n.graphModel));
		assertEquals(2, n.virtualRoot.getWeight());
		ControllerNode cb = (ControllerNode) n.selection.getChildren().firstElement();
		// Every child of b is shown, but its first child c still hides e.
		assertFalse(n.canExpandMoreChildren(cb));
		assertTrue(n.canExpandMoreChildren((ControllerNode) cb.getChildren().firstElement()));
	}

	@Test
	public void layoutScrollingAndPaintingOverPlainNodes() throws Exception {
		// a calls b and a long-named c, b has no other caller, x is a second first node
		NamedNode a = new NamedNode("a"), b = new NamedNode("b"), c = new NamedNode("c".repeat(120)), x = new NamedNode("x");
		a.addChild(b);
		a.addChild(c);
		NetworkGraph g = open("X", a, x);
		mouse(g, "a", MouseEvent.MOUSE_PRESSED, 1, 0);
		command(g, "EXPAND_NODE", false);
		labels(g);
		// After the layout, vertex 3 lies exactly 50 units below vertex 2.
		assertEquals(g.getVertexAt(2).getY() + 50, g.getVertexAt(3).getY(), 0);
		// One block of vertical scrolling equals the height of the viewport.
		assertEquals(g.parent.scroll.getViewport().getExtentSize().height, g.parent.scroll.getVerticalScrollBar().getBlockIncrement(1));

		// a repaint keeps the three dots of the cut label
		labels(g);
		int segments = 0;
		// Counts the segments in the outline of vertex 2, the long-named node, after the second
		// paint.
		for (PathIterator p = g.getVertexAt(2).ellipshape.getPathIterator(null); !p.isDone(); p.next()) segments++;
		assertEquals(6, segments);

		// once b is selected its parents are all shown, and the place of its parents icon is no longer hit
		java.awt.Rectangle icon = g.getVertexAt(1).parentsIcon.getBounds();
		mouse(g, "b", MouseEvent.MOUSE_PRESSED, 1, 0);
		labels(g);
		assertEquals(TreeVertex.NO_SELECTION, g.getVertexAt(1).getSelectionType((int) icon.getCenterX(), (int) icon.getCenterY()));

		// a straight edge's arrowhead points along it: its tip (fourth point) lies on the line (first two)
		g.gp.graphOrthogonal = false;
		// Switching off orthogonal edges and notifying the watchers on the event thread redraws
		// the edges straight.
		SwingUtilities.invokeAndWait(() -> g.gp.notifyWatchers());
		float[] s = new float[6], q = new float[10];
		int k = 0;
		// q keeps the first point of each of the first five segments of edge 1, as x and y pairs.
		for (PathIterator p = g.getEdgeAt(1).edgeShape.getPathIterator(null); !p.isDone(); p.next(), k += 2) {
			p.currentSegment(s);
			q[k] = s[0];
			q[k + 1] = s[1];
		}
		// This is the cross product of the line's direction and the direction to the tip, and it
		// is zero when the tip lies on the line. For example, a line from (0,0) to (10,0) with its
		// tip at (20,0) gives 10·0 − 0·20 = 0.
		assertEquals(0, (q[2] - q[0]) * (q[7] - q[1]) - (q[3] - q[1]) * (q[6] - q[0]), 1);
	}
}
