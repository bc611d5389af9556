package com.cymeren.framework.graph.network;

import com.cymeren.apps.ide.Application;
import com.cymeren.apps.ide.GraphPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class represents the graph window for IDE.
 */
public class NetworkGraph extends JComponent implements Observer,
		MouseListener, MouseMotionListener, Scrollable, Serializable, Printable {
	Vector edges = new Vector();

	Vector vertices = new Vector();

	public ScrollableNetworkGraph parent;

	public GraphPane pane;

	public NetworkController graphController = null;

	int maxDepth = 0;

	int view_width = 0;

	int view_height = 0;

	FontMetrics fm;

	float width;

	float height;

	GraphPreferences gp;

	// required variable
	Graphics2D gc;

	// The largest x and y dimensions;
	float largest_x;

	float largest_y;

	float zoomLevel = 1.0f;

	ControllerNode save_virtualRoot;

	/**
	 * Increases the zoom level
	 */
	public void zoomIn() {
		// Zoom moves in steps of 0.25 and stops at 4.0. From 3.75 one step reaches exactly 4.0,
		// since 0.25 is exact in binary float, and later calls do nothing.
		if (zoomLevel < 4.0f) {
			zoomLevel = zoomLevel + 0.25f;
		}
	}

	/**
	 * Zooms out (reduces the zoom level)
	 */
	public void zoomOut() {
		// The lower bound keeps zoom at 0.25 or above and never zero. From 0.5 one step reaches
		// 0.25, and later calls do nothing.
		if (zoomLevel > .25f) {
			zoomLevel = zoomLevel - 0.25f;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param gp
	 *            Graph Preferences object
	 * @param parent
	 *            ScrollableNetworkGraph window on which the graph is displayed.
	 */
	public NetworkGraph(GraphPreferences gp, ScrollableNetworkGraph parent) {
		setBackground(Color.white);
		setOpaque(true);
		this.parent = parent;

		this.gp = gp;
		// Every preference change now calls update(), which rebuilds the whole graph from the
		// saved root.
		this.gp.addObserver(this);

		addMouseListener(this);
		addMouseMotionListener(this);

	}

	/**
	 * Updates the graph display while a graph operation is under progress.
	 * 
	 */
	public void update(Observable o, Object arg) {

		// This rebuilds from save_virtualRoot, the root given to the last buildGraph call. If that
		// root is null, buildGraph only resets the sizes and returns.
		clearGraph();
		buildGraph(save_virtualRoot);
		SwingUtilities.updateComponentTreeUI(NetworkGraph.this);

	}

	/**
	 * Prints the component as a grid of page tiles, numbered down each column and then across.
	 * Example: a 1200x900 component on 500x700 usable pages gives across=3, down=2 and six pages,
	 * and pageIndex 4 is column 2, row 0.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex)
			throws PrinterException {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);

		int fontHeight = g2.getFontMetrics().getHeight();
		int fontDescent = g2.getFontMetrics().getDescent();

		// leave room for page number
		double pageHeight = pf.getImageableHeight() - fontHeight;
		double pageWidth = pf.getImageableWidth();

		double tableWidth, tableHeight;

		tableWidth = getWidth();
		tableHeight = getHeight();

		int across = (int) Math.ceil(tableWidth / pageWidth);
		int down = (int) Math.ceil(tableHeight / pageHeight);
		int printPages = across * down;

		if (pageIndex >= printPages) {
			return Printable.NO_SUCH_PAGE;
		}

		// Integer division already floors here. pageIndex / down picks the column and pageIndex %
		// down picks the row.
		int acrossPage = (int) Math.floor(pageIndex / down);
		int downPage = pageIndex % down;

		g2.translate(pf.getImageableX(), pf.getImageableY());
		// Print the page number
		g2.drawString("Page: " + (pageIndex + 1) + "(" + (acrossPage + 1)
				+ "," + (downPage + 1) + ")", (int) pageWidth / 2 - 35,
				(int) (pageHeight + fontHeight - fontDescent));
		// Moves the origin so this page's tile lands at the top-left of the imageable area. The
		// page number is drawn before the move, so it stays put.
		g2.translate(-acrossPage * pageWidth, -downPage * pageHeight);

		// now create a smaller cliping region to prevent printing
		// the panel outside the current page
		if ((pageIndex + 1) == printPages) {
			// The last page is the bottom of the last column and is clipped to the remaining width
			// and height. The last row clips only the height, and the last column clips only the
			// width.
			g2.setClip((int) (acrossPage * pageWidth),
					(int) (downPage * pageHeight),
					(int) (Math.ceil(getWidth() - (acrossPage * pageWidth))),
					(int) (Math.ceil(getHeight() - (downPage) * pageHeight)));
		} else if ((downPage + 1) == down) {
			g2.setClip((int) (acrossPage * pageWidth),
					(int) (downPage * pageHeight),
					(int) (Math.ceil(pageWidth)),
					(int) (Math.ceil(getHeight() - (downPage) * pageHeight)));
		} else if ((acrossPage + 1) == across) {
			g2.setClip((int) (acrossPage * pageWidth),
					(int) (downPage * pageHeight),
					(int) (Math.ceil(getWidth() - (acrossPage) * pageWidth)),
					(int) (Math.ceil(pageHeight)));
		} else {
			g2.setClip((int) (acrossPage * pageWidth),
					(int) (downPage * pageHeight), (int) (Math.ceil(pageWidth)),
					(int) (Math.ceil(pageHeight)));
		}

		// Painting through the moved, clipped graphics makes each page show only its own tile.
		paint(g2);

		return Printable.PAGE_EXISTS;

	}

	/**
	 * Sets the NetworkController object used by this graph.
	 * 
	 * @param newGraphController
	 *            the NetworkController object that this panel will use to
	 *            construct and modify the tree.
	 */
	public void addGraphController(NetworkController newGraphController) {
		graphController = newGraphController;

	}

	/**
	 * Clears the graph
	 */
	public void clearGraph() {
		// With a pane, the layout uses the parent's visible size. A zero width or height (not laid
		// out yet) falls back to 500x500, as does a missing pane.
		if (pane != null) {
			view_width = (int) parent.getVisibleRect().getWidth();
			view_height = (int) parent.getVisibleRect().getHeight();
			if (view_width == 0 || view_height == 0) {
				view_width = 500;
				view_height = 500;
			}
		} else {
			view_width = 500;
			view_height = 500;
		}
		vertices.clear();
		edges.clear();
		width = 0;
		height = 0;

		maxDepth = 0;

	}

	/**
	 * Adds children to a node in the graph. Uses a post-order transversal to
	 * draw the tree.
	 * 
	 * @param parent
	 *            TreeNode for the parent to add children to
	 * @param parentX
	 *            X-coordinate of the parent
	 * @param parentWidth
	 *            width of the parent if it is very large (due to multilines or
	 *            whatever)
	 * @param starting_y
	 *            Y-coordinate of the parent
	 * @return float, the y-coordinate of the last child placed
	 * 
	 */
	public float addChildrenToGraph(ControllerNode parent, float parentX,
			float parentWidth, float starting_y) {
		float x, y;

		Enumeration children = parent.getChildren().elements();
		// Each child column starts 50 units right of the parent's right edge. Example: a parent at
		// x=50 with width 80 puts its children at x=180.
		x = parentX + parentWidth + 50;
		y = starting_y;

		while (children.hasMoreElements()) {
			ControllerNode child = (ControllerNode) children.nextElement();

			TreeVertex vertex = addVertex(x, y, child.getName());
			vertex.setHasMoreChildren(child.getHasMoreChildren());
			vertex.setHasMoreParents(child.getHasMoreParents());

			// largest_x and largest_y keep a 100-unit margin past the furthest vertex. They only
			// grow during a build and are reset in buildGraph.
			if (x + vertex.width + 100 > largest_x) {
				largest_x = (x + vertex.width + 100);
			}
			if (y + 100 > largest_y) {
				largest_y = y + 100;
			}
			height = largest_y * zoomLevel;
			width = largest_x * zoomLevel;

			graphController.mapNetworkNodeToVertex(child, vertex);
			// For a child marked as really a parent, the edge is drawn from child to parent,
			// reversing its direction. Both directions use the parent edge color.
			if (child.isReallyParent()) {
				addEdge(child, parent).setColor(gp.graphParentEdgeColor);
			} else {
				addEdge(parent, child).setColor(gp.graphParentEdgeColor);
			}

			// Recursing before moving y places child's whole subtree before the next sibling. The
			// returned y is the row of its lowest descendant.
			y = addChildrenToGraph(child, x, vertex.width, y);

			// The 50-unit gap is added only between siblings, so the returned y is the last placed
			// row and not one gap past it.
			if (children.hasMoreElements()) {
				y = y + 50;
			}

		}

		// After the loop, width and height are replaced by the unscaled extents, but never less
		// than the view size. This discards the zoomed values set inside the loop.
		if (largest_y > view_height) {
			height = largest_y;
		} else {
			height = view_height;
		}

		if (largest_x > view_width) {
			width = largest_x;
		} else {
			width = view_width;
		}

		return y;

	}

	/**
	 * Adds front vertices and edges to the graph from the virtual root. Calls
	 * the addChildrenToGraph method to do post-order traversal to draw the
	 * remainder of the graph.
	 * 
	 * @param virtualRoot
	 *            the virtual root of the graph.
	 * 
	 */
	public void buildGraph(ControllerNode virtualRoot) {

		// The root is kept so update() can rebuild after a preference change.
		save_virtualRoot = virtualRoot;
		width = view_width;
		height = view_height;

		// The preferred size is set before the null check, so a null root still leaves the
		// component sized to the parent's preferred size times zoom.
		Dimension dim = parent.getPreferredSize();
		dim.width *= zoomLevel;
		dim.height *= zoomLevel;
		setPreferredSize(dim);
		// The extents start at 100 times zoom, for example 150 at zoom 1.5.
		largest_x = 100 * zoomLevel;
		largest_y = 100 * zoomLevel;
		if (virtualRoot == null) {
			return;
		}

		Enumeration children = virtualRoot.getChildren().elements();

		float x, y;
		x = 50;

		// starting position
		y = 50;

		while (children.hasMoreElements()) {
			ControllerNode child = (ControllerNode) children.nextElement();
			TreeVertex vertex = addVertex(x, y, child.getName());
			vertex.setHasMoreChildren(child.getHasMoreChildren());
			vertex.setHasMoreParents(child.getHasMoreParents());
			graphController.mapNetworkNodeToVertex(child, vertex);

			y = addChildrenToGraph(child, x, vertex.width, y);

			y += 50;
		}

		// The final preferred size is the extent times zoom. For example, a width of 800 at zoom
		// 0.5 gives 400.
		setPreferredSize(new Dimension((int) (width * zoomLevel),
				(int) (height * zoomLevel)));

	}

	/**
	 * Adds and edge between two vertices
	 * 
	 * @param fromVertex
	 *            TreeVertex parent
	 * @param toVertex
	 *            TreeVertex child
	 * @return TreeEdge
	 */
	public TreeEdge addEdge(TreeVertex fromVertex, TreeVertex toVertex) {
		TreeEdge edge = new TreeEdge(fromVertex, toVertex, gp, zoomLevel);
		edges.addElement(edge);
		return edge;
	}

	/**
	 * Adds an edge between two vertices in the form of indices into the vertex
	 * vector.
	 * 
	 * @param fromIndex
	 *            integer index into vertices
	 * @param toIndex
	 *            integer index into vertices
	 * 
	 */
	public TreeEdge addEdge(int fromIndex, int toIndex) {
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside the vertex vector.
		TreeVertex fromVertex = (TreeVertex) vertices.elementAt(fromIndex);
		TreeVertex toVertex = (TreeVertex) vertices.elementAt(toIndex);
		return addEdge(fromVertex, toVertex);
	}

	/**
	 * Adds an edge between two nodes.
	 * 
	 * @param fromNode
	 *            ControllerNode
	 * @param toNode
	 *            ControllerNode
	 * 
	 */
	public TreeEdge addEdge(ControllerNode fromNode, ControllerNode toNode) {
		TreeVertex fromVertex, toVertex;
		// Returns null and adds no edge when either node has no vertex. A caller that chains a
		// call on the result must make sure both nodes have vertices.
		if ((fromNode.toVertex() != null) && (toNode.toVertex() != null)) {
			fromVertex = fromNode.toVertex();
			toVertex = toNode.toVertex();
			return addEdge(fromVertex, toVertex);
		} else {
			return null;
		}
	}

	/**
	 * Gets the edge at a specific index in the edge vector.
	 * 
	 * @param index
	 *            the index to get the edge from
	 * @return the edge at the specified index
	 * 
	 */
	public TreeEdge getEdgeAt(int index) {
		return (TreeEdge) edges.elementAt(index);
	}

	/**
	 * Adds a vertex to the graph
	 * 
	 * @param x
	 *            the x-coordinate of the vertex to add
	 * @param y
	 *            the y-coordinate of the vertex to add
	 * @return the vertex that was added
	 * 
	 */
	public TreeVertex addVertex(float x, float y) {
		// The current zoom level is passed by value when the vertex is created.
		TreeVertex vertex = new TreeVertex(x, y, gp, zoomLevel,
				Application.applicationFrame.gc);
		vertices.addElement(vertex);
		return vertex;
	}

	/**
	 * Adds a vertex to the graph
	 * 
	 * @param x
	 *            the x-coordinate of the vertex
	 * @param y
	 *            the y-coordinate of the vertex
	 * @param data
	 *            the String that describes the vertex
	 * @return the TreeVertex that was added
	 * 
	 */
	public TreeVertex addVertex(float x, float y, String data) {
		TreeVertex vertex = new TreeVertex(x, y, data, gp, zoomLevel,
				Application.applicationFrame.gc);
		vertices.addElement(vertex);
		return vertex;
	}

	/**
	 * Returns the vertex at a specific index in the vertex vector
	 * 
	 * @param index
	 *            the index that you'd like to retrieve the vertex from
	 * @return TreeVertex
	 * 
	 */
	public TreeVertex getVertexAt(int index) {
		return (TreeVertex) vertices.elementAt(index);
	}

	/**
	 * repaints a rectangle, but it compensates for different size rectangles
	 * 
	 * @param r
	 *            the 2d rectangle to repaint.
	 * 
	 */
	public void repaint(Rectangle2D r) {
		// Truncates the coordinates and grows the area by one pixel on each side, so fractional
		// edges are repainted. Example: (10.6, 20.2, 5, 5) becomes repaint(9, 19, 7, 7).
		repaint((int) r.getX() - 1, (int) r.getY() - 1,
				(int) r.getWidth() + 2, (int) r.getHeight() + 2);

	}

	/**
	 * repaints the graph
	 * 
	 * @param g1
	 *            the graphics object
	 * 
	 */
	public void paintComponent(Graphics g1) {

		Graphics2D g = (Graphics2D) g1;
		gc = g;
		g1.setColor(Color.white);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		String text = "";

		// An empty graph shows a hint instead. The casts require this instance to be a
		// DropAwareNetworkGraph whose pane is a JInternalFrame. Both ScrollableNetworkGraph
		// constructors create a DropAwareNetworkGraph.
		if (vertices.size() == 0) {

			setPreferredSize(new Dimension(1000, 1000));

			if (graphController.graphtype == "I") {
				((JInternalFrame) ((DropAwareNetworkGraph) this).pane)
						.setTitle("Inheritance Browser");
				text = "Drag and drop a class or interface from the Project Contents.";
			} else if (graphController.graphtype == "X") {
				((JInternalFrame) ((DropAwareNetworkGraph) this).pane)
						.setTitle("Cross-reference Browser");
				text = "Drag and drop a function, method or variable from the Project Contents.";
			} else if (graphController.graphtype == "D") {
				((JInternalFrame) ((DropAwareNetworkGraph) this).pane)
						.setTitle("Dependency Browser");
				text = "Drag and drop a file from the Project Contents.";
			}

			g1.setColor(Color.black);
			g1.setFont(gp.graphFont
					.deriveFont(gp.graphFont.getSize2D() + 0.0f));
			// The width becomes the text width plus a 10-pixel margin, replacing the 1000 set
			// above. The height keeps its last value.
			width = 10 + g1.getFontMetrics(gp.graphFont).stringWidth(text);

			setPreferredSize(new Dimension((int) width, (int) height));

			// TODO: automatically center this string
			g1.drawString(text, 10, 100);

		}

		// Edges are painted before vertices so that vertices cover the edge ends.
		Enumeration edgeEnumeration = edges.elements();
		while (edgeEnumeration.hasMoreElements()) {
			TreeEdge edge = (TreeEdge) edgeEnumeration.nextElement();
			edge.paint(g);
		}

		Enumeration vertexEnumeration = vertices.elements();
		while (vertexEnumeration.hasMoreElements()) {
			TreeVertex vertex = (TreeVertex) vertexEnumeration.nextElement();
			vertex.paint(g);
		}

	}

	/**
	 * Creates the popup menu when the user clicks on a node, and displays it.
	 * 
	 * @param node
	 *            DatabaseAccessNode which was clicked on
	 * @param x
	 *            x-coordinate where the mouse click was located; used to spawn
	 *            the popup menu window at the right location
	 * @param y
	 *            y-coordinate where the mouse click was located
	 */
	void createPopupMenu(DatabaseAccessNode node, int x, int y) {
		JPopupMenu menu = node.getPopupMenu();
		if (menu != null) {
			menu.pack();
			menu.show(NetworkGraph.this, x, y);
		}
	}

	/**
	 * Repaints everything on the graph
	 * 
	 */
	public void repaintEverything() {
		repaint();
	}

	/**
	 * Indicates that the mouse moved. If the mouse is over the text of a node,
	 * displays the qualified name of that node in the status text.
	 * 
	 * @param e
	 *            MouseEvent that occurred in the window
	 */
	public void mouseMoved(MouseEvent e) {
		TreeVertex vertex;
		int selectionType;
		// Only the first vertex whose text is under the mouse updates the status text.
		for (int i = 0; i < vertices.size(); i++) {
			vertex = (TreeVertex) vertices.elementAt(i);
			selectionType = vertex.getSelectionType(e.getX(), e.getY());
			if (selectionType == TreeVertex.MAIN_SELECTION) {
				NetworkNode n = vertex.toNetworkNode();
				DatabaseAccessNode dbn = (DatabaseAccessNode) n.toNode();
				String qualifiedName = dbn.getQualifiedName();

				parent.graphArea.pane.setStatusText(qualifiedName);

				break;
			}

		}
	}

	/**
	 * Indicates that the mouse is being dragged. Empty because this in no way
	 * relates to the graph.
	 * 
	 * @param e
	 *            MouseEvent that occurred in the window
	 */
	public void mouseDragged(MouseEvent e) {

	}

	/**
	 * Indicates that the mouse left the window. Does nothing.
	 * 
	 * @param e
	 *            MouseEvent that occurred in the window
	 */
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Indicates that the mouse entered the window. Does nothing.
	 * 
	 * @param e
	 *            MouseEvent that occurred in the window
	 */
	public void mouseEntered(MouseEvent e) {

	}

	/**
	 * Indicates that a mouse button was pressed. Determines what type of
	 * selection occurred and notifies the controller.
	 * 
	 * @param e
	 *            MouseEvent that occurred in the window
	 */
	public void mousePressed(MouseEvent e) {

		Vector selectedNodes = new Vector();
		Vector selectedVertices = new Vector();

		TreeVertex vertex;
		int selectionType;

		// The first vertex hit decides the action. Type 1 selects or opens the node, type 2 adds
		// its parents and type 3 adds its children. Each vertex that was not hit clears the
		// selection and the status text, so a press that hits nothing leaves both empty.
		for (int i = 0; i < vertices.size(); i++) {
			vertex = (TreeVertex) vertices.elementAt(i);
			selectionType = vertex.getSelectionType(e.getX(), e.getY());
			switch (selectionType) {

			// node text
			case TreeVertex.MAIN_SELECTION:
				graphController.setSelection(vertex);
				// Check if single- or double-clicked
				if (e.getClickCount() == 1) {
					// Check if right button was the one clicked
					if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
						NetworkNode n = vertex.toNetworkNode();
						DatabaseAccessNode dbn = (DatabaseAccessNode) n
								.toNode();
						createPopupMenu(dbn, e.getX(), e.getY());
					}
				} else if (e.getClickCount() == 2) {
					NetworkNode n = vertex.toNetworkNode();
					DatabaseAccessNode dbn = (DatabaseAccessNode) n.toNode();
					dbn.showEditor();
				}
				return;

			case TreeVertex.PARENTS_SELECTION:
				graphController.setSelection(vertex);
				graphController.addParentsToSelected();

				return;

			case TreeVertex.CHILDREN_SELECTION:
				graphController.setSelection(vertex);
				graphController.addChildrenToSelected();
				return;

			}

			graphController.clearSelection();
			parent.graphArea.pane.setStatusText("");
		}

	}

	/**
	 * Indicates that a mouse button was released. Does nothing.
	 * 
	 * @param e
	 *            MouseEvent that occurred in the window
	 */
	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * Indicates that a mouse button was clicked. Does nothing.
	 * 
	 * @param mouseEvent
	 *            MouseEvent that occurred in the window
	 */
	public void mouseClicked(MouseEvent mouseEvent) {

	}

	/**
	 * Returns the preferred size of the viewport for a view component.
	 * 
	 * @return Dimension with view size.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Returns the amount to increment when scrolling by mouse.
	 * 
	 * @param visibleRect
	 *            the view area visible within the viewport
	 * @param orientation
	 *            an integer for HORIZONTAL or VERTICAL direction
	 * @param direction
	 *            less than 0 to scroll up/left, greater than 0 for down/right
	 * @return integer value for # of unit scrolls
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// One scroll unit is the graph spacing from the preferences, truncated to an int.
		if (orientation == SwingConstants.VERTICAL)
			return (int) gp.graphYSpacing;
		else
			return (int) gp.graphXSpacing;
	}

	/**
	 * Returns the block increment amount.
	 * 
	 * @param visibleRect
	 *            the view area visible within the viewport
	 * @param orientation
	 *            an integer for HORIZONTAL or VERTICAL direction
	 * @param direction
	 *            less than 0 to scroll up/left, greater than 0 for down/right
	 * @return integer value for # of unit scrolls
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL) {
			// One block scroll moves by the visible height or width, one page.
			return visibleRect.height;
		} else {
			return visibleRect.width;
		}
	}

	/**
	 * Returns false so the viewport does not force this component's width to
	 * match its own.
	 * 
	 * @return boolean
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	/**
	 * Returns false so the viewport does not force this component's height to
	 * match its own.
	 * 
	 * @return boolean
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

}
