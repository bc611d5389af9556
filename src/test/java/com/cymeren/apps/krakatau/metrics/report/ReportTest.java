/*
 * Builds one C++ source with a known shape and analyses it into a fresh project database. It then
 * checks every report made from the resulting tables: the full and violations-only CSV files, the
 * two HTML folders and the alarm page. The setup runs its steps in order, and every report reads
 * the result tables that buildResultTables fills after the metrics are applied.
 */
package com.cymeren.apps.krakatau.metrics.report;

import static org.junit.Assert.*;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.KrakatauProjectTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 4: the reports of an analysed project. */
public class ReportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	KrakatauProject p;
	String path;

	@Before public void analyse() throws Exception {
		OurSQL.open();
		new KrakatauInformation(0, 0);
		String busy = "// tool\nint busy(int a) {\n";
		// Eleven if statements give busy the expected complexity of 12. Counting from its header
		// to its closing brace, busy runs over 14 lines, the FLOC the CSV expects.
		for (int i = 0; i < 11; i++) busy += "  if (a == " + i + ") return " + i + ";\n";
		busy += "  return -1;\n}\nclass Box {\n  int size() { return 1; }\n};\nint calm() { return 0; }\nint calm(int a) { return a; }\n";
		File f = tmp.newFile("tool.cpp");
		Files.write(f.toPath(), busy.getBytes());
		path = f.getPath();
		p = new KrakatauProject();
		p.setProjectFile(new File(tmp.getRoot(), "tool.prj"));
		p.addFile(path);
		p.writeToDatabase();
		assertTrue(p.applyMetrics());
		MetricInformation.initialise("metric");
		MetricInformation.buildResultTables(p);
	}

	@After public void drop() throws Exception {
		KrakatauProjectTest.drop(p.getDbName());
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test public void reportsHoldTheProjectsSymbolsAndValues() throws Exception {
		File cdf = new File(tmp.getRoot(), "all.csv");
		Report.createCDFReport(cdf.getPath());
		String s = read(cdf);
		// The source has 20 lines, one of them only the comment "// tool", so the expected totals
		// are 19 lines of code and 1 comment line.
		assertTrue(s, s.contains("\"PROJECT\",\"NFIL\",\"TLOC\"\n\"" + p.getProjectFile() + "\",1.0,19.0\n"));
		assertTrue(s, s.contains("\"FILE\",\"LOC\",\"CLOC\"\n\"" + path + "\",19.0,1.0\n"));
		assertTrue(s, s.contains("\"FUNCTION\",\"FLOC\",\"FCC\"\n\"busy\",14.0,12.0\n\"calm\",1.0,1.0\n\"calm\",1.0,1.0\n"));
		assertTrue(s, s.contains("\"CLASS\",\"NOM\"\n\"Box\",1.0\n"));

		Report.createViolCDFReport(cdf.getPath());
		// Only busy's complexity is expected in the violations CSV; its FLOC cell stays empty and
		// both calm overloads are left out.
		assertEquals("\"FUNCTION\",\"FLOC\",\"FCC\"\n\"busy\",,12.0\n\n", read(cdf));

		File all = tmp.newFolder("all"), viol = tmp.newFolder("viol");
		Report.createHTMLReport(all.getPath(), false);
		Report.createHTMLReport(viol.getPath(), true);
		assertTrue(new File(all, "pslogo.gif").exists());
		s = read(new File(all, "function.html"));
		// busy must come before calm in the full function page, with its 12.0 in bold.
		assertTrue(s, s.indexOf("busy") > 0 && s.indexOf("busy") < s.indexOf("calm") && s.contains("<b>12.0</b>"));
		assertTrue(read(new File(all, "file.html")).contains(path));
		assertTrue(read(new File(all, "project.html")).contains("NFIL"));
		s = read(new File(viol, "function.html"));
		assertTrue(s, s.contains("busy") && !s.contains("calm"));
		assertFalse(read(new File(viol, "project.html")).contains("NFIL"));
		assertFalse(read(new File(viol, "file.html")).contains(path));

		File alarm = new File(tmp.getRoot(), "alarm.html");
		new AlarmWriter(alarm.getPath()).write();
		s = read(alarm);
		assertTrue(s, s.contains("<td>function</td><td>busy</td><td>FCC</td><td>12.0</td><td>1.0</td><td>10.0</td>"));
		assertFalse(s.contains("calm"));
	}
}
