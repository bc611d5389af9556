/*
 * Presents rows of the symbol and symboldel tables as a lazily loaded Swing TreeNode. The
 * constructor only counts a node's children; the first getChildAt or getIndex call loads their
 * IDs, sorted, into theChildren. Each getChildAt call builds a new child node, which runs its own
 * count queries. Separately, addNode and getChildren keep a per-depth store of nodes that the tree
 * methods never read.
 */
package com.cymeren.apps.pm.metrics.abstraction;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.pm.information.PMInformation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class PMContainerNode extends PMNode {

	// One slot per depth; a symbol tree has fewer levels than there are categories.
	private Vector[] theContents = new Vector[MetricInformation.METRIC_TYPE_NAMES.length];

	/**
	 * Null until obtainChildren runs. Its order gives the indices used by getChildAt and getIndex.
	 */
	private ChildStatus[] theChildren;
	
	/**
	 * getIndex matches a child only when both fields agree, so a live row and a deleted row with
	 * the same ID are told apart.
	 */
	class ChildStatus{
		public long theID;
		public boolean theDeleted;
		
		public ChildStatus(long id, boolean deleted){
			theID = id;
			theDeleted = deleted;
		}
	}
	
	private boolean theHasChildren = true;

	private boolean theObtained = true;

	private int theNumChildren = 1;

	public PMContainerNode(long anID, PMNode aParent, boolean isDel)
			throws SQLException {
		super(anID, aParent, isDel);
		// Cleared here so that the first child access triggers obtainChildren.
		theObtained = false;
		obtainNChildren();
	}

	/**
	 * Counts rows whose parent column equals this node's ID, of the catIDs that obtainChildren
	 * loads (2, 4, 5, 6 and 7). Returns 0 if the query yields no row.
	 */
	protected int obtainNChildren(String theTable, String theCol)
			throws SQLException {
		ResultSet rs = OurSQL
				.executeQuery("Select count(symID) as countrows From "
						+ theTable + " Where " + theCol + "=" + theID
						+ " and catID in (2,4,5,6,7)");
		if (rs.next()) {
			return rs.getInt("countrows");
		}
		return 0;
	}

	/**
	 * A deleted node gets zero children without a query. theHasChildren ends true only when the
	 * count is at least 1, and that flag drives isLeaf and getAllowsChildren.
	 */
	protected void obtainNChildren() throws SQLException {
		theHasChildren = false;
		if (isDeleted()) {
			theNumChildren = 0;
			return;
		}
		theNumChildren = obtainNChildren("symbol", "symParentID");
		theNumChildren += obtainNChildren("symboldel", "symNewParID");

		if (theNumChildren < 1)
			return;
		theHasChildren = true;
	}

	protected void obtainChildren() throws SQLException {
		// Keys are the name with the ID appended, so live and deleted children share one name
		// order, and equal names stay distinct. For example, "Bar7" sorts before "Foo2".
		TreeMap map = new TreeMap();
		
		ResultSet rs = OurSQL
		.executeQuery(
				"Select symID, symName From symbol "+
				"Where symParentID="
				+ theID
				+" and catID in ("
				+ 2
				+","
				+ 5
				+","
				+ 6
				+","
				+ 7
				+")"+
				" Order By symName");
		while (rs.next()){
			map.put(rs.getString("symName")+rs.getLong("symID"),
					new ChildStatus(rs.getLong("symID"), false));
		}

		rs = OurSQL
				.executeQuery(
						"Select symID, symName From symboldel "+
						"Where symNewParID="
						+ theID
						+" and catID in ("
						+ 2
						+","
						+ 5
						+","
						+ 6
						+","
						+ 7
						+")"+
						" Order By symName");
		while (rs.next()){
			map.put(rs.getString("symName")+rs.getLong("symID"),
					new ChildStatus(rs.getLong("symID"), true));
		}
		
		// For catID 4, SQL substring is 1-based. With a base length of 4, "src/main.c" splits into
		// symName "main.c" and symPath "src/", so these rows sort by the part after the base
		// directory. Deleted rows use the old base length instead.
		rs = OurSQL
				.executeQuery(
						"Select symID, substring(symName,"+(PMInformation.getNewBaseDirLen()+1)+") as symName, " +
						"substring(symName,1,"+PMInformation.getNewBaseDirLen()+") as symPath "+
						"From symbol "+
						"Where symParentID="
						+ theID
						+" and catID="
						+ 4
						+" Order By symName");
		
		while (rs.next()){
			map.put(rs.getString("symName")+rs.getString("symPath")+rs.getLong("symID"),
					new ChildStatus(rs.getLong("symID"), false));
		}
		
		rs = OurSQL
		.executeQuery(
				"Select symID, substring(symName,"+(PMInformation.getOldBaseDirLen()+1)+") as symName, " +
				"substring(symName,1,"+PMInformation.getOldBaseDirLen()+") as symPath "+
				"From symboldel "+
				"Where symNewParID="
				+ theID
				+" and catID="
				+ 4
				+" Order By symName");
	
		while (rs.next()){
			map.put(rs.getString("symName")+rs.getString("symPath")+rs.getLong("symID"),
					new ChildStatus(rs.getLong("symID"), true));
		}


		// The array is sized from the count taken at construction, of the same catIDs as these
		// queries. Should rows have gone since, the count is trimmed to the entries
		// actually loaded.
		theChildren = new ChildStatus[theNumChildren];
		int i=0;
		Iterator it = map.values().iterator();
		while (it.hasNext()){
			theChildren[i++]=(ChildStatus)it.next(); 
		}
		if (i!=theNumChildren){
			theNumChildren = i;
		}

		// An SQLException thrown earlier leaves this false, so the next child access queries
		// again.
		theObtained = true;
	}

	public boolean isRoot() {
		return false;
	}

	public String getQualifiedSection() {
		return "";
	}

	public Enumeration children() {
		return null;
	}

	public boolean getAllowsChildren() {
		return theHasChildren;
	}

	/**
	 * Returns null for an index outside 0 to theNumChildren-1, or if building the child throws.
	 */
	public TreeNode getChildAt(int childIndex) {
		if (!theObtained) {
			try {
				obtainChildren();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		PMContainerNode n = null;
		try {
			if ((childIndex >= 0) && (childIndex < theNumChildren)) {
				n = new PMContainerNode(theChildren[childIndex].theID, this, theChildren[childIndex].theDeleted);
			}
			return n;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Until children are loaded, this is the count from construction. obtainChildren may lower it.
	 */
	public int getChildCount() {
		return theNumChildren;
	}

	/**
	 * Returns -1 for a node that is not a PMNode or has no matching ID and deleted flag.
	 */
	public int getIndex(TreeNode node) {
		if (!theObtained) {
			try {
				obtainChildren();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (node instanceof PMNode) {
			long id = ((PMNode) node).getID();
			boolean isDel = ((PMNode) node).isDeleted();
			for (int i=0;i<theNumChildren;i++){
				if ((theChildren[i].theID ==id) && 
						theChildren[i].theDeleted==isDel){
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}

	}

	public TreeNode getParent() {
		return theParent;
	}

	public boolean isLeaf() {
		return !theHasChildren;
	}

	public String getQualifiedName() {
		return "";
	}

	/***************************************************************************
	 * Add a Node to the VectorArrays
	 */
	public void addNode(PMNode aPMNode, int depth) {
		// depth must be below METRIC_TYPE_NAMES.length. The Vector for a depth is created on its
		// first add.
		if (theContents[depth] == null) {
			theContents[depth] = new Vector();
		}
		theContents[depth].addElement(aPMNode);
	}

	/***************************************************************************
	 * Get the Nodes stored at the given depth
	 */
	public Vector getChildren(int depth) {
		// Null for a depth to which nothing was ever added.
		return theContents[depth];
	}

	/***************************************************************************
	 * Get all the VectorArrays
	 */
	public Vector[] getContents() {
		return theContents;
	}
}
