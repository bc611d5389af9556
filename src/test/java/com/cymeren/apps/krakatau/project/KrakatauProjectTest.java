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
		dbs.addElement(p.getDbName());
		return p;
	}

	String source(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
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
		p.writeToDatabase();
		ResultSet rs = p.executeQuery("select srfID, srfName from sourcefile order by srfID");
		for (int i = 0; i < 201; i++) {
			assertTrue(rs.next());
			assertEquals(i + 1, rs.getInt(1));
			assertEquals("/src/f" + i + ".cpp", rs.getString(2));
		}
		assertFalse(rs.next());
		rs = OurSQL.queryControl("select prjDbName, prjFile from project");
		String row = "";
		while (rs.next()) if (rs.getString(1).equals(p.getDbName())) row = rs.getString(2);
		assertEquals(p.getProjectFile().toString(), row);
	}

	/** "name cat parent-name: metric values in ID order" for each symbol, sorted. */
	static String symbols(KrakatauProject p) throws Exception {
		ResultSet rs = p.executeQuery("select s.symName, s.catID, ifnull(r.symName, '-'), "
			+ "(select group_concat(m.metValue order by m.mttID) from metric m where m.symID=s.symID) "
			+ "from symbol s left join symbol r on r.symID=s.symParentID order by s.catID, s.symName, r.symName");
		String result = "";
		while (rs.next())
			result += rs.getString(1).replace(p.getProjectDir(), "") + " " + rs.getInt(2) + " "
				+ rs.getString(3).replace(p.getProjectDir(), "") + ": " + rs.getString(4) + "\n";
		return result;
	}

	static String pairs(KrakatauProject p, String sql) throws Exception {
		ResultSet rs = p.executeQuery(sql);
		String result = "";
		while (rs.next()) result += rs.getString(1) + ">" + rs.getString(2) + " ";
		return result;
	}

	@Test public void appliesMetricsToCppAndJavaSourcesAndCancels() throws Exception {
		new KrakatauInformation(0, 0);
		KrakatauProject p = project("cpp");
		// a joined directive with a comment, a joined string, a method before its class's file
		p.addFile(source("impl.cpp", "#define TWICE(x) /* twice */ \\\n  do { (x); (x); } while (0)\n"
			+ "const char *doc = \"a\\\n// b\";\nint Shape::sides() const { return 0; }\n"));
		p.addFile(source("shapes.cpp", CPP));
		p.addFile(new File(tmp.getRoot(), "missing.cpp").getPath());
		p.writeToDatabase();
		assertTrue(p.applyMetrics());
		assertEquals("cpp.prj 1 -: 2,28\nimpl.cpp 4 cpp.prj: 5,1\nshapes.cpp 4 cpp.prj: 23,4\n"
			+ "Shape 5 shapes.cpp: 2\nSquare 5 shapes.cpp: 2\n"
			+ "area 6 Shape: 1,1\narea 6 Square: 1,1\nsides 6 Shape: 1,1\nSquare 6 Square: 1,1\n"
			+ "classify 7 shapes.cpp: 7,6\nmain 7 shapes.cpp: 5,1\n", symbols(p));
		String x = "select c.symName, p.symName from ";
		assertEquals("Square>Shape ", pairs(p, x + "inheritance, symbol c, symbol p where c.symID=inhChildID and p.symID=inhParentID"));
		assertEquals("main>classify ", pairs(p, x + "xref, symbol c, symbol p where c.symID=xrfFromID and p.symID=xrfToID"));

		new KrakatauInformation(1, 0);
		p = project("java");
		p.addFile(source("Counter.java", JAVA));
		p.writeToDatabase();
		assertTrue(p.applyMetrics());
		assertEquals("java.prj 1 -: 1,16\nCounter.java 4 java.prj: 16,2\n"
			+ "Base 5 Counter.java: 1\nCounter 5 Counter.java: 2\n"
			+ "get 6 Base: 1,1\nrun 6 Counter: 5,2\nstep 6 Counter: 3,1\n", symbols(p));
		assertEquals("Counter>Base ", pairs(p, x + "inheritance, symbol c, symbol p where c.symID=inhChildID and p.symID=inhParentID"));
		assertEquals("run>step ", pairs(p, x + "xref, symbol c, symbol p where c.symID=xrfFromID and p.symID=xrfToID"));

		// a run cancelled while the analyser works returns false, and the next run is not affected
		final KrakatauProject q = p;
		final boolean result[] = { true };
		Thread t = new Thread() { public void run() {
			try { result[0] = q.applyMetrics(); } catch (Exception e) { }
		} };
		q.proc = null;
		t.start();
		for (int i = 0; q.proc == null && i < 2000; i++) Thread.sleep(5);
		q.cancelApply();
		t.join(20000);
		assertFalse(result[0]);
		assertTrue(q.applyMetrics());
	}
}
