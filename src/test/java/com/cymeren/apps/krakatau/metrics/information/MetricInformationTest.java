package com.cymeren.apps.krakatau.metrics.information;

import static org.junit.Assert.*;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.project.KrakatauProject;

import java.io.File;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the reports rest on: categories in use, bounds, ID strings and result tables. */
public class MetricInformationTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	KrakatauProject p;

	@Before public void fill() throws Exception {
		OurSQL.open();
		p = new KrakatauProject();
		p.setProjectFile(new File(tmp.getRoot(), "rules.prj"));
		p.openDatabase();
		p.executeUpdate("insert into symbol values (1, 'f', 7, 0), (2, 'g', 7, 0), (3, 'a.c', 4, 0)");
		p.executeUpdate("insert into metric values (1, 50, 51), (1, 51, 0), (2, 51, 10), (3, 21, 7)");
		MetricInformation.initialise("metric");
	}

	@After public void drop() throws Exception {
		OurSQL.queryControl("drop database if exists `" + p.getDbName() + "`");
	}

	@Test public void categoriesInUseBoundsAndIDStrings() {
		assertEquals(2, MetricInformation.getNoOfMetricTypes());
		assertEquals(4, MetricInformation.getMappedType(0));
		assertEquals(7, MetricInformation.getMappedType(1));
		assertEquals("(50,51)", MetricInformation.buildMetricIDString(1, 10, 99));
		assertEquals("(51)", MetricInformation.buildMetricIDString(1, 51, 51));
		assertEquals(")", MetricInformation.buildMetricIDString(1, 60, 99));
		assertEquals("FCC", MetricInformation.getCodeFromID(51));
		State fcc = MetricInformation.getState(51);
		assertEquals(0, fcc.checkBounds(1));
		assertEquals(0, fcc.checkBounds(10));
		assertTrue(fcc.checkBounds(0) != 0);
		assertTrue(fcc.checkBounds(10.5) != 0);
	}

	@Test public void resultTablesHoldOneColumnPerCodeOfTheCategory() throws Exception {
		MetricInformation.buildResultTables(p);
		MetricInformation.buildResultTables(p);
		ResultSet rs = OurSQL.executeQuery("select * from resultfunction order by symName");
		assertEquals("symID symName FLOC FCC", rs.getMetaData().getColumnLabel(1) + " " + rs.getMetaData().getColumnLabel(2)
			+ " " + rs.getMetaData().getColumnLabel(3) + " " + rs.getMetaData().getColumnLabel(4));
		assertTrue(rs.next());
		assertEquals("f", rs.getString("symName"));
		assertEquals(51, rs.getDouble("FLOC"), 0);
		assertEquals(0, rs.getDouble("FCC"), 0);
		assertTrue(rs.next());
		assertEquals(2, rs.getInt("symID"));
		rs.getDouble("FLOC");
		assertTrue(rs.wasNull());
		assertEquals(10, rs.getDouble("FCC"), 0);
		assertFalse(rs.next());
		rs = OurSQL.executeQuery("select symName, LOC, CLOC from resultfile");
		assertTrue(rs.next());
		assertEquals(7, rs.getDouble("CLOC"), 0);
	}
}
