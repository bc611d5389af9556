/*
 * Checks the parenthesised list that MetricInformation builds from a project database. The
 * project's tables are filled by hand here, not by analysing sources.
 */
package com.cymeren.apps.krakatau.metrics.information;

import static org.junit.Assert.*;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.project.KrakatauProject;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ID list that the reports test for a category with no metrics in the range. */
public class MetricInformationTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	KrakatauProject p;

	@After public void drop() throws Exception {
		OurSQL.queryControl("drop database if exists `" + p.getDbName() + "`");
	}

	@Test public void idStringOfARangeWithoutMetricsIsABareParenthesis() throws Exception {
		OurSQL.open();
		p = new KrakatauProject();
		p.setProjectFile(new File(tmp.getRoot(), "rules.prj"));
		p.openDatabase();
		p.executeUpdate("insert into symbol values (1, 'f', 7, 0)");
		// Two metric rows are tied to the inserted symbol, with 50 and 51 in their second column.
		// The first call's range from 10 to 99 covers both and gives "(50,51)". Starting at 60
		// covers neither, so only the closing ")" is expected.
		p.executeUpdate("insert into metric values (1, 50, 51), (1, 51, 0)");
		MetricInformation.initialise("metric");
		assertEquals("(50,51)", MetricInformation.buildMetricIDString(0, 10, 99));
		assertEquals(")", MetricInformation.buildMetricIDString(0, 60, 99));
	}
}
