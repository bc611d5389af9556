/*
 * Drives a ProjectTree and its ProjectTreeListener over a root project holding two projects, p1
 * and p2, then checks each project's files. The actions are the file popup menu, a mouse click on
 * a node and a drag and drop. The ProjectHandler is a dynamic proxy that only remembers the last
 * project given to setCurrentProject. The field current therefore shows which project the listener
 * made current. Popup items that open dialogs are clicked inside GuiHelp.answer, together with a
 * callback that fills in the dialog.
 */
package com.cymeren.framework.project.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.RootKrakatauProject;
import com.cymeren.framework.project.GuiHelp;
import com.cymeren.framework.utilities.ObjectCloner;
import com.cymeren.framework.widgets.MyJFileChooser;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectTreeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Project current;
	/**
	 * The root node holds p1 and p2 once the test adds them, so every tree path starts with root.
	 */
	KrakatauProject root = new RootKrakatauProject(), p1 = new KrakatauProject(), p2 = new KrakatauProject();
	DefaultTreeModel model = new DefaultTreeModel(root);
	/** Keeps only the current project. */
	ProjectHandler handler = (ProjectHandler)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ProjectHandler.class }, (proxy, m, args) -> {
				if (m.getName().equals("setCurrentProject"))
					current = (Project)args[0];
				// Only getCurrentProject returns a value; every other call on the handler,
				// setCurrentProject included, returns null.
				return m.getName().equals("getCurrentProject") ? current : null;
			});
	ProjectTree tree = new ProjectTree(model, handler);
	/**
	 * The listener is given the same tree, model and handler that the assertions inspect.
	 */
	ProjectTreeListener listener = new ProjectTreeListener(tree, model, handler);

	/**
	 * Parent directories are made first. createNewFile leaves an existing file alone and returns
	 * false, so touching a file twice does no harm.
	 */
	static File touch(File f) throws Exception {
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	/**
	 * Prepends root, because getPathBounds and setSelectionPath need a path from the model's root;
	 * for example, path(p2, bNode) is [root, p2, bNode].
	 */
	TreePath path(Object... nodes) {
		Object[] all = new Object[nodes.length + 1];
		all[0] = root;
		System.arraycopy(nodes, 0, all, 1, nodes.length);
		return new TreePath(all);
	}

	Point at(TreePath path) {
		// getPathBounds gives null for a node under a collapsed parent, which is why the test
		// expands a project before asking for a point. The offset of 2 keeps the point inside the
		// node's row.
		Rectangle r = tree.getPathBounds(path);
		return new Point(r.x + 2, r.y + 2);
	}

	/** Types, in the open chooser, the name in dir and approves it with its Open button. */
	static void choose(java.awt.Dialog dialog, File dir, String name) {
		MyJFileChooser chooser = GuiHelp.find(dialog, MyJFileChooser.class, null);
		// The directory is set before the name is typed, so the typed name is resolved inside it
		// when Open is clicked.
		chooser.setCurrentDirectory(dir);
		GuiHelp.find(chooser, JTextField.class, null).setText(name);
		GuiHelp.find(chooser, JButton.class, "Open").doClick();
	}

	void popup(MutableTreeNode node, String item, java.util.function.Consumer<java.awt.Dialog> answer) throws Exception {
		// The menu is built for the given node, and its item is found by its text.
		AbstractButton b = GuiHelp.find(listener.createFilePopupMenu(node), AbstractButton.class, item);
		GuiHelp.answer(() -> b.doClick(), answer);
	}

	@Test
	public void clickPopupAndDragChangeTheProjects() throws Exception {
		File dir = tmp.newFolder("src");
		File a = touch(new File(dir, "a.cpp"));
		File b = touch(new File(dir, "deep/b.h"));
		p1.setProjectFile(new File(tmp.getRoot(), "p1.prj"));
		p2.setProjectFile(new File(tmp.getRoot(), "p2.prj"));
		root.addProject(p1);
		root.addProject(p2);
		model.reload();
		// The tree needs a size before its rows have bounds to click or drop on.
		tree.setSize(400, 400);

		// Add File... and Add Dir... on p1, Delete of the file node p2 gets.
		popup(p1, "Add File...", d -> choose(d, dir, "a.cpp"));
		assertEquals(Arrays.asList(a), p1.getContents());
		popup(p1, "Add Dir...", d -> choose(d, tmp.getRoot(), "src"));
		// Add Dir adds every file under src, deep/b.h included. Since a.cpp was already added
		// once, it is now in p1 twice, giving 3 entries.
		assertEquals(3, p1.getFileCount());
		assertSame(p1, current);
		p2.addFile(b.getPath());
		// Reloading makes the tree show b as p2's child before its node is fetched and selected.
		model.reload();
		tree.expandPath(path(p2));
		MutableTreeNode bNode = (MutableTreeNode)p2.getChildAt(0);
		tree.setSelectionPath(path(p2, bNode));
		// The confirmation's option pane is answered Yes; afterwards p2 must hold no files.
		popup(bNode, "Delete", d -> GuiHelp.find(d, JOptionPane.class, null).setValue(JOptionPane.YES_OPTION));
		assertEquals(0, p2.getFileCount());

		// A click on a file node makes its project current.
		tree.expandPath(path(p1));
		// current is cleared so that the assertion below proves the click set it.
		current = null;
		// p1's first child; the assertions after the drop show it is a.cpp's node.
		TreePath aPath = path(p1, p1.getChildAt(0));
		Point p = at(aPath);
		listener.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, p.x, p.y, 1, false));
		assertSame(p1, current);

		// A file node dragged onto p2 moves there.
		Transferable copy = new ProjectNode((MutableTreeNode)ObjectCloner.deepCopy(aPath.getLastPathComponent()));
		// getTransferable is overridden because this event has no real drag session behind it. The
		// drop point lies on p2's row.
		tree.drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(), at(path(p2)),
				DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
			public Transferable getTransferable() { return copy; }
		});
		// oldPath marks where the dragged node came from. The successful move reported to
		// dragDropEnd then takes the node out of p1.
		tree.oldPath = aPath;
		// The gesture event and source context exist only to build the DragSourceDropEvent. The
		// gesture holds one press at a.cpp's point.
		DragGestureEvent dge = new DragGestureEvent(DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
				tree, DnDConstants.ACTION_MOVE, tree), DnDConstants.ACTION_MOVE, p,
				Arrays.asList(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false)));
		tree.dragDropEnd(new DragSourceDropEvent(new DragSourceContext(dge, null, null, null, copy, tree),
				DnDConstants.ACTION_MOVE, true));
		assertEquals(Arrays.asList(a), p2.getContents());
		// a.cpp was in p1 twice (Add File..., then Add Dir...): one is left.
		assertEquals(new HashSet(Arrays.asList(a, b)), new HashSet(p1.getContents()));
		// p1 had three entries: a.cpp twice and b.h once. One a.cpp moved, so two are left.
		assertEquals(2, p1.getFileCount());
	}
}
