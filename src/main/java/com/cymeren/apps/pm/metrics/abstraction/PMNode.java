package com.cymeren.apps.pm.metrics.abstraction;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.pm.information.PMInformation;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.tree.TreeNode;

/**
 * Base of the nodes of the comparison tree. A node stands for one symbol of the current project
 * (a row of symbol) or, when deleted, one symbol of the old project that has no counterpart (a row
 * of symboldel). Its name and category are read once, when it is built; a file is named by its
 * path below its project's base directory.
 */
public abstract class PMNode implements TreeNode {

	protected long theID;

	protected PMNode theParent;

	private boolean theDeleted;

	private String theName = "";

	public PMNode(long anID, PMNode aParent, boolean isDel) throws SQLException {
		theID = anID;
		theParent = aParent;
		theDeleted = isDel;
		PreparedStatement ps = OurSQL.prepareStatement("Select symName, catID From "
				+ (isDel ? "symboldel" : "symbol") + " Where symID=?");
		ps.setLong(1, anID);
		int theCatID = 0;
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			theName = rs.getString("symName");
			theCatID = rs.getInt("catID");
		}
		ps.close();
		if (theCatID == 4) {
			int len = isDel ? PMInformation.getOldBaseDirLen() : PMInformation.getNewBaseDirLen();
			if (len < theName.length())
				theName = theName.substring(len);
		}
	}

	public long getID() {
		return theID;
	}

	public boolean isDeleted() {
		return theDeleted;
	}

	public String toString() {
		return theName;
	}
}
