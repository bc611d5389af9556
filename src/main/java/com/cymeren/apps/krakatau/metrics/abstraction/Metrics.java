package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.OurSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * The metric values of one symbol whose metric type IDs lie within a range, read from the current
 * project database.
 */
public class Metrics {
	Hashtable theDetails = new Hashtable();

	public Metrics(long symID, long firstID, long lastID) throws SQLException {
		PreparedStatement ps = OurSQL.prepareStatement(
			"select mttID, metValue from metric where symID=? and mttID between ? and ?");
		try {
			ps.setLong(1, symID);
			ps.setLong(2, firstID);
			ps.setLong(3, lastID);
			ResultSet rs = ps.executeQuery();
			while(rs.next())
				theDetails.put(Long.valueOf(rs.getLong("mttID")), new MetricDetails(rs.getDouble("metValue")));
		} finally {
			ps.close();
		}
	}

	/**
	 * null when the symbol has no value of that metric type.
	 */
	public MetricDetails getMetricDetails(long mttID) {
		return (MetricDetails)theDetails.get(Long.valueOf(mttID));
	}
}
