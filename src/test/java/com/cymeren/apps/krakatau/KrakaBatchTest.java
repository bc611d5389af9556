/*
 * Tests the KrakaBatch command-line tool in two ways. run starts it in a child JVM on this test's
 * class path and returns its standard output, so usage and licence messages can be checked. parse
 * and go call its private parseArguments and go by reflection inside this JVM, which skips main's
 * licence check. Each test gets a new temporary folder, which is deleted afterwards with batch
 * mode switched off again.
 */
package com.cymeren.apps.krakatau;

import static org.junit.Assert.*;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The batch tool: usage and licence in a child JVM, its work the way main goes on after the
 * licence check.
 */
public class KrakaBatchTest {
	File dir;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("kb").toFile();
	}

	@After
	public void tearDown() throws Exception {
		// Batch mode is static state set by go, so it is reset here so that later tests do not
		// inherit it.
		KrakatauInformation.setBatchMode(false);
		KrakatauApplicationTest.deleteAll(dir);
	}

	@Test
	public void badArgumentsGiveUsageAndNoLicenceTheLicenceMessage() throws Exception {
		// No arguments prints usage. A -p folder with no project name prints the name message and
		// usage. A well-formed call stops at the licence check without reaching Done. Every run
		// must still exit with 0.
		assertTrue(run().contains("usage: krakabatch"));
		String out = run("-cpp", "-pro", "-p", dir.getPath());
		assertTrue(out.contains("You must specify a project name") && out.contains("usage: krakabatch"));
		out = run("-cpp", "-pro", "p.prj");
		assertTrue(out.contains("Please install a valid license"));
		assertFalse(out.contains("Done."));
	}

	@Test
	public void createsAnalysesAndReportsThenOpensBelowTheStartFolder() throws Exception {
		File src = new File(dir, "a.cpp");
		// busy's complexity (12) is out of bounds, m's is not
		KrakatauApplicationTest.write(src, "class A {\n  void m() { if (a && b) c(); }\n};\nint busy(int x) {\n" + "  if (x) x--;\n".repeat(11) + "  return x;\n}\n");
		KrakatauApplicationTest.write(new File(dir, "list.txt"), src.getPath() + "\n");
		File csv = new File(dir, "out.csv"), html = new File(dir, "html"), viol = new File(dir, "viol");
		// Needs the database opened by OurSQL. The finally block drops the project's database and
		// its row in the control database's project table, whether the test passes or fails.
		OurSQL.open();
		// Built to supply the database name of b.prj for the clean-up.
		KrakatauProject p = new KrakatauProject();
		p.setProjectFile(new File(dir, "b.prj"));
		try {
			// report names below the start folder too, the folders' given before it
			go("-html", "html", "-viol", "viol", "-files", "list.txt", "-p", dir.getPath(), "-cdf", "out.csv", "b.prj");
			assertTrue(new File(dir, "b.prj").exists());
			assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("\"A\""));
			assertTrue(new String(Files.readAllBytes(new File(html, "class.html").toPath())).contains("<td>A</td>"));
			assertTrue(new String(Files.readAllBytes(new File(viol, "function.html").toPath())).contains("<td>busy</td>"));
			assertFalse(new String(Files.readAllBytes(new File(viol, "class.html").toPath())).contains("<td>A</td>"));
			csv.delete();
			// the project alone, its name below the start folder
			go("-p", dir.getPath(), "-cdf", csv.getPath(), "b.prj");
			assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("\"m\""));
		} finally {
			Connection c = OurSQL.createConnection(OurSQL.CONTROL_DB);
			c.createStatement().execute("drop database if exists `" + p.getDbName() + "`");
			PreparedStatement ps = c.prepareStatement("delete from project where prjDbName=?");
			ps.setString(1, p.getDbName());
			ps.executeUpdate();
			c.close();
			OurSQL.close();
		}
	}

	@Test
	public void argumentsAndPaths() throws Exception {
		KrakaBatch b = new KrakaBatch(new String[0]);
		// parseArguments returns false here, yet by then it has already made the -html folder.
		assertFalse(parse(b, "-html", new File(dir, "h").getPath()));
		assertTrue(new File(dir, "h").isDirectory());
		assertFalse(parse(b, "-html", new File(dir, "x/y").getPath()));
		b = new KrakaBatch(new String[0]);
		// the new project needs a name
		assertFalse(parse(b, "-files", "list.txt"));
		Method abs = KrakaBatch.class.getDeclaredMethod("absoluteFile", String.class);
		abs.setAccessible(true);
		// Until -p gives a start folder, relative names stay as given. After -p, relative names
		// resolve below that folder and absolute names are left unchanged. A trailing separator on
		// -p is accepted, and the project name is kept as typed.
		assertEquals(new File("rel/p.prj"), abs.invoke(b, "rel/p.prj"));
		assertTrue(parse(b, "-p", dir.getPath() + File.separator, "p.prj"));
		assertEquals("p.prj", b.projectFilename);
		assertEquals(new File(dir, "rel/p.prj"), abs.invoke(b, "rel/p.prj"));
		assertEquals(new File("/abs/p.prj"), abs.invoke(b, "/abs/p.prj"));
	}

	/**
	 * The array is cast to Object so that invoke passes it as the one String[] argument instead of
	 * spreading it as the argument list.
	 */
	static boolean parse(KrakaBatch b, String... args) throws Exception {
		Method m = KrakaBatch.class.getDeclaredMethod("parseArguments", String[].class);
		m.setAccessible(true);
		return ((Boolean) m.invoke(b, (Object) args)).booleanValue();
	}

	/** main's work after the licence check */
	static void go(String... args) throws Exception {
		// The arguments must parse before KrakatauInformation exists and batch mode is on; then
		// the private go runs with two zeros.
		KrakaBatch b = new KrakaBatch(args);
		assertTrue(parse(b, args));
		new KrakatauInformation(0, 0);
		KrakatauInformation.setBatchMode(true);
		Method m = KrakaBatch.class.getDeclaredMethod("go", int.class, int.class);
		m.setAccessible(true);
		m.invoke(b, 0, 0);
	}

	static String run(String... args) throws Exception {
		String cmd[] = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = KrakaBatch.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Standard error is discarded, so only standard output is returned. Reading that output to
		// its end before waitFor keeps the child from stalling on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		return out;
	}
}
