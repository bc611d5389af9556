/*
 * Checks that a project's file list, defines, include paths and subprojects survive a round trip
 * through the project file for both language settings. It also checks that the file list is
 * written to the project database with numbered rows and registered in the control database.
 * Finally, applying the metrics to a C++ and a Java source must store the expected file counts.
 * Every project is made through project(), which records its database name, so the After method
 * drops each database and control row even when an assertion fails.
 */
package com.cymeren.apps.krakatau.project;

import static org.junit.Assert.*;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.ParsableFile;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 1-3: project files, the project database and applying the metrics. */
public class KrakatauProjectTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Raw Vector of the database names made during one test; each one is dropped after the test.
	 */
	Vector dbs = new Vector();

	static final String CPP = "// shapes\n#include <cstdio>\nclass Shape {\npublic:\n  virtual double area() const { return 0; }\n};\n\n"
		+ "/* a square\n   with a side */\nclass Square : public Shape {\n  double s;\npublic:\n  Square(double x) : s(x) {}\n"
		+ "  double area() const { return s * s; } // \"}\"\n};\nint classify(int n) {\n  if (n < 0 && n > -10) return -1;\n"
		+ "  for (int i = 0; i < n; i++) {\n    if (i == 3) return i;\n  }\n  return n > 0 ? 1 : 0;\n}\n"
		+ "int main() {\n  Square q(2);\n  printf(\"%d {\\n\", classify(3));\n  return 0;\n}\n";
	static final String JAVA = "package demo;\n/** A counter. */\npublic class Counter extends Base implements Runnable {\n"
		+ "  private int n;\n  // counts up\n  @Override\n  public void run() {\n    while (n < 10) {\n      step();\n    }\n  }\n"
		+ "  void step() {\n    n++;\n  }\n}\nclass Base {\n  int get() { return 1; }\n}\n";

	@Before public void open() {
		OurSQL.open();
	}

	@After public void drop() throws Exception {
		for (int i = 0; i < dbs.size(); i++) drop((String) dbs.elementAt(i));
	}

	/** Drops a project database and its row of the control database. */
	public static void drop(String db) throws Exception {
		// Public and static so ReportTest can clean up its project the same way. "if exists" lets
		// it run on a name whose database was never created.
		OurSQL.queryControl("drop database if exists `" + db + "`");
		Connection c = OurSQL.createConnection(OurSQL.CONTROL_DB);
		PreparedStatement ps = c.prepareStatement("delete from project where prjDbName=?");
		ps.setString(1, db);
		ps.executeUpdate();
		c.close();
	}

	KrakatauProject project(String name) {
		KrakatauProject p = new KrakatauProject();
		p.setProjectFile(new File(tmp.getRoot(), name + ".prj"));
		// The name is recorded before any database exists, so cleanup also covers projects whose
		// test fails early.
		dbs.addElement(p.getDbName());
		return p;
	}

	String source(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// Written as ISO-8859-1 bytes, one byte per character for these ASCII sources.
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f.getPath();
	}

	@Test public void savesAndReadsProjectFileInBothLanguages() throws Exception {
		for (int lang = 0; lang < 2; lang++) {
			new KrakatauInformation(lang, 0);
			KrakatauProject sub = project("sub" + lang);
			sub.addFile("/src/sub.cpp");
			KrakatauProject p = project("main" + lang);
			ParsableFile a = new ParsableFile("/src/a.cpp");
			a.setPreprocess(true);
			p.addFile(a);
			p.addFile("/src/b.h");
			p.addDefine("DEBUG=1");
			p.addIncludePath("/usr/include");
			p.addProject(sub);
			p.writeToProjectFile();
			List lines = Files.readAllLines(p.getProjectFile().toPath());
			assertEquals(ApplicationInformation.getApplicationCode(), lines.get(0));
			assertEquals(lang == 0 ? "1" : "/src/b.h", lines.get(2));
			assertTrue(lines.indexOf("#SUBPROJECTS") < lines.indexOf("#ENDSUBPROJECTS"));
			assertTrue(lines.indexOf("#DEFINES") < lines.indexOf("DEBUG=1"));
			assertTrue(lines.indexOf("DEBUG=1") < lines.indexOf("#INCLUDES"));

			// A new project with the same name points at the file p just wrote, so what it reads
			// back can be compared against p.
			KrakatauProject q = project("main" + lang);
			q.readFromProjectFile();
			assertEquals(p.getContents(), q.getContents());
			assertEquals(lang == 0, ((ParsableFile) q.getContents().elementAt(0)).getPreprocess());
			assertFalse(((ParsableFile) q.getContents().elementAt(1)).getPreprocess());
			KrakatauProject qs = (KrakatauProject) q.getSubProjects().elementAt(0);
			assertEquals(sub.getProjectFile(), qs.getProjectFile());
			assertEquals(sub.getContents(), qs.getContents());
			// defines and include paths are read back only for C++
			assertEquals(lang == 0 ? p.getDefines() : new Vector(), q.getDefines());
			assertEquals(lang == 0 ? p.getIncludePaths() : new Vector(), q.getIncludePaths());
			assertFalse(q.hasChanged());
		}
	}

	@Test public void writesMoreThanOneHundredFilesToDatabase() throws Exception {
		KrakatauProject p = project("many");
		for (int i = 0; i < 201; i++) p.addFile("/src/f" + i + ".cpp");
		p.writeToDatabase();
		// Writing twice and still finding exactly 201 rows, numbered 1 to 201 in insertion order,
		// shows that a second write does not add rows.
		p.writeToDatabase();
		ResultSet rs = p.executeQuery("select srfID, srfName from sourcefile order by srfID");
		for (int i = 0; i < 201; i++) {
			assertTrue(rs.next());
			assertEquals(i + 1, rs.getInt(1));
			assertEquals("/src/f" + i + ".cpp", rs.getString(2));
		}
		assertFalse(rs.next());
		// The control database must map this project's database name to its project file; rows of
		// other projects are skipped.
		rs = OurSQL.queryControl("select prjDbName, prjFile from project");
		String row = "";
		while (rs.next()) if (rs.getString(1).equals(p.getDbName())) row = rs.getString(2);
		assertEquals(p.getProjectFile().toString(), row);
	}

	@Test public void appliesMetricsToCppAndJavaSources() throws Exception {
		// Expected LOC and CLOC per source. CPP has 27 lines: one blank and three comment-only
		// lines leave 23 lines of code, and the trailing comment after area brings comment lines
		// to 4. JAVA has 18 lines, two of them comment-only, giving 16 and 2.
		String sources[][] = { { "shapes.cpp", CPP, "23,4" }, { "Counter.java", JAVA, "16,2" } };
		for (int lang = 0; lang < 2; lang++) {
			new KrakatauInformation(lang, 0);
			KrakatauProject p = project("apply" + lang);
			p.addFile(source(sources[lang][0], sources[lang][1]));
			p.writeToDatabase();
			assertTrue(p.applyMetrics());
			// the file's lines of code and comment lines
			ResultSet rs = p.executeQuery("select group_concat(metValue order by mttID) from metric, symbol where metric.symID = symbol.symID and catID = 4");
			rs.next();
			assertEquals(sources[lang][2], rs.getString(1));
		}
	}
}
