package com.cymeren.apps.krakatau.metrics.information;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.project.KrakatauProject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The metric types of the current project database (its metrictype table) and the categories
 * that have values in its metric table. A category's index in METRIC_TYPE_NAMES is its catID;
 * the categories in use are numbered 0 .. getNoOfMetricTypes()-1.
 */
public class MetricInformation {
	public static final String[] METRIC_TYPE_NAMES =
		{"", "project", "namespace", "package", "file", "class", "method", "function", "attribute"};

	static String theMetricTable = "metric";
	/** mttID to State, in ID order */
	static TreeMap theStates = new TreeMap();
	/** catIDs in use, as Integers in ascending order */
	static Vector theTypesUsed = new Vector();

	/**
	 * Reads the metric types and finds the categories in use in the given metric table.
	 */
	public static void initialise(String metricTable) {
		theMetricTable = metricTable;
		theStates.clear();
		try {
			ResultSet rs = OurSQL.executeQuery("select * from metrictype order by mttID");
			while(rs.next()) {
				State s = new State(rs.getLong("mttID"), rs.getString("mttCode"), rs.getString("mttName"),
					rs.getInt("catID"), rs.getDouble("mttLower"), rs.getDouble("mttUpper"));
				theStates.put(Long.valueOf(s.getID()), s);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		buildMetricsUsedMap();
	}

	/**
	 * The categories in use are those whose metric types have values.
	 */
	public static void buildMetricsUsedMap() {
		theTypesUsed.clear();
		try {
			ResultSet rs = OurSQL.executeQuery("select distinct t.catID from metrictype t inner join "
				+theMetricTable+" m on m.mttID=t.mttID order by t.catID");
			while(rs.next()) theTypesUsed.addElement(Integer.valueOf(rs.getInt("catID")));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static int getNoOfMetricTypes() {
		return theTypesUsed.size();
	}

	/**
	 * The catID of the i-th category in use.
	 */
	public static int getMappedType(int i) {
		return ((Integer)theTypesUsed.elementAt(i)).intValue();
	}

	public static State getState(long mttID) {
		return (State)theStates.get(Long.valueOf(mttID));
	}

	public static String getCodeFromID(long mttID) {
		return getState(mttID).getCode();
	}

	/**
	 * The metric types of a category whose IDs lie within [firstID, lastID], in ID order.
	 */
	public static State[] getStates(int catID, long firstID, long lastID) {
		Vector v = new Vector();
		Iterator it = theStates.values().iterator();
		while(it.hasNext()) {
			State s = (State)it.next();
			if(s.theCategory == catID && s.getID() >= firstID && s.getID() <= lastID) v.addElement(s);
		}
		State result[] = new State[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * The IDs of getStates for the i-th category in use as an SQL list, e.g. "(10,11)"; ")" when
	 * there are none.
	 */
	public static String buildMetricIDString(int i, long firstID, long lastID) {
		State s[] = getStates(getMappedType(i), firstID, lastID);
		String result = "(";
		for(int j = 0; j < s.length; j++) result += s[j].getID() + ",";
		return result.substring(0, result.length()-1) + ")";
	}

	/**
	 * Builds result&lt;category&gt; for each category in use in the project's database: symID,
	 * symName and one column per metric code of that category.
	 */
	public static void buildResultTables(KrakatauProject project) throws SQLException {
		for(int i = 0; i < getNoOfMetricTypes(); i++) {
			int catID = getMappedType(i);
			String table = "result" + METRIC_TYPE_NAMES[catID];
			State s[] = getStates(catID, 0, Long.MAX_VALUE);
			String create = "create table " + table + " (symID int primary key, symName varchar(255)";
			String select = "insert into " + table + " select s.symID, s.symName";
			for(int j = 0; j < s.length; j++) {
				create += ", `" + s[j].getCode() + "` double";
				select += ", max(case when m.mttID=? then m.metValue end)";
			}
			project.execute("drop table if exists " + table);
			project.execute(create + ")");
			PreparedStatement ps = project.getConnection().prepareStatement(select
				+ " from symbol s inner join " + theMetricTable + " m on m.symID=s.symID where s.catID=? group by s.symID, s.symName");
			try {
				for(int j = 0; j < s.length; j++) ps.setLong(j+1, s[j].getID());
				ps.setInt(s.length+1, catID);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}
	}
}
