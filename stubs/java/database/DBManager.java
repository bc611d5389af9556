// STAND-IN: part of the IDE host program's database layer. Queries of an analysed project's
// database (tables symbol, xref and inheritance) for the graph browsers.
package database;

import com.cymeren.apps.krakatau.OurSQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DBManager {

	static final int PROJECT = 1, FILE = 4;

	Connection connection;

	/**
	 * Opens the project database of that name.
	 */
	public DBManager(String database) throws SQLException {
		connection = OurSQL.createConnection(database);
	}

	/**
	 * The rows of the query with the id as its parameter, each row's columns as strings.
	 */
	Vector query(String sql, String id) {
		Vector rows = new Vector();
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			try {
				if (id != null) ps.setString(1, id);
				ResultSet rs = ps.executeQuery();
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[columns];
					for (int i = 0; i < columns; i++) row[i] = rs.getString(i + 1);
					rows.addElement(row);
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rows;
	}

	Vector firstColumn(Vector rows) {
		Vector v = new Vector();
		for (int i = 0; i < rows.size(); i++) v.addElement(((String[]) rows.elementAt(i))[0]);
		return v;
	}

	Vector references(Vector rows) {
		Vector v = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			v.addElement(new DBReference(row[1], row[0]));
		}
		return v;
	}

	/**
	 * Ids of the symbols that the symbol refers to (calls).
	 */
	public Vector getRefsBy(String id) {
		return firstColumn(query("select distinct xrfToID from xref where xrfFromID = ? order by xrfToID", id));
	}

	/**
	 * Ids of the symbols that refer to the symbol. Its name adds nothing here: the analyser
	 * records each reference by the id of the symbol it reaches.
	 */
	public Vector getRefsTo(String id, String name) {
		return firstColumn(query("select distinct xrfFromID from xref where xrfToID = ? order by xrfFromID", id));
	}

	public String getSymbolNameFromID(String id) {
		Vector rows = query("select symName from symbol where symID = ?", id);
		return rows.size() == 0 ? "" : ((String[]) rows.firstElement())[0];
	}

	public String getNameFromID(String id) {
		return getSymbolNameFromID(id);
	}

	/**
	 * The symbol's category (catID), 0 for an unknown id.
	 */
	public int getCategoryFromID(String id) {
		Vector rows = query("select catID from symbol where symID = ?", id);
		return rows.size() == 0 ? 0 : Integer.parseInt(((String[]) rows.firstElement())[0]);
	}

	/**
	 * Classes that derive from the class, as references.
	 */
	public Vector getInheritanceChildrenOf(String id) {
		return references(query("select symID, symName from inheritance, symbol where inhParentID = ? and symID = inhChildID order by symID", id));
	}

	public Vector getInheritanceParentsOf(String id) {
		return references(query("select symID, symName from inheritance, symbol where inhChildID = ? and symID = inhParentID order by symID", id));
	}

	/**
	 * The symbol's source file and the names from its outermost class down to itself, e.g.
	 * "/src/shape.cpp: Shape::area".
	 */
	public String getQualifiedName(String id) {
		String name = "";
		String file = null;
		Vector rows = query("select symName, catID, symParentID from symbol where symID = ?", id);
		while (rows.size() > 0) {
			String[] row = (String[]) rows.firstElement();
			int category = Integer.parseInt(row[1]);
			if (category == FILE) {
				file = row[0];
				break;
			}
			if (category == PROJECT) break;
			name = name.length() == 0 ? row[0] : row[0] + "::" + name;
			rows = query("select symName, catID, symParentID from symbol where symID = ?", row[2]);
		}
		if (file == null) return name;
		return name.length() == 0 ? file : file + ": " + name;
	}

	/**
	 * Path of the source file that holds the symbol, or null.
	 */
	public String getFileOf(String id) {
		Vector rows = query("select symName, catID, symParentID from symbol where symID = ?", id);
		while (rows.size() > 0) {
			String[] row = (String[]) rows.firstElement();
			if (Integer.parseInt(row[1]) == FILE) return row[0];
			rows = query("select symName, catID, symParentID from symbol where symID = ?", row[2]);
		}
		return null;
	}

	/**
	 * The project's classes, methods, functions and attributes, as references, for the host's
	 * list of project contents.
	 */
	public Vector getSymbols() {
		return references(query("select symID, symName from symbol where catID >= 5 order by symName, symID", null));
	}
}
