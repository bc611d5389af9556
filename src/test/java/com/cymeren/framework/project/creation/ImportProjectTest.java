/*
 * Checks two parts of project import. The first is reading the configuration names that a DSP
 * project file or a DSW workspace declares, filtered by the application's language. The second is
 * collecting source file paths from a directory. Input files are written into a JUnit temporary
 * folder through DefaultProjectCreationDialogTest.write. The language is set through a static
 * call, so the first test puts it back to MULTI in a finally block.
 */
package com.cymeren.framework.project.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.project.GuiHelp;
import com.cymeren.framework.utilities.ExtensionFileFilter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the wizard rests on: reading DSP and DSW files and listing a directory's sources. */
public class ImportProjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds the smallest DSP text the reader needs: a TARGTYPE line plus a MESSAGE list with one
	 * quoted configuration. For example, dsp("Win32") declares the configuration "Lib - Win32
	 * Release".
	 */
	static String dsp(String targetType) {
		return "# TARGTYPE \"" + targetType + "\" 0x0103\n"
			+ "!MESSAGE Possible choices for configuration are:\n!MESSAGE \n"
			+ "!MESSAGE \"Lib - " + targetType + " Release\" (based on \"x\")\n!MESSAGE \n";
	}

	@Test
	public void configurationsAreReadForTheLanguagesTargetTypeOnly() throws Exception {
		File win = DefaultProjectCreationDialogTest.write(new File(tmp.getRoot(), "w/Lib.dsp"), dsp("Win32"));
		File java = DefaultProjectCreationDialogTest.write(new File(tmp.getRoot(), "j/J.dsp"), dsp("Java Virtual Machine"));
		ImportProject ip = new ImportProject();
		// MULTI is set first because the language is shared static state; under it the Win32
		// project yields its single configuration.
		ApplicationInformation.setLanguage(ApplicationInformation.MULTI); // other tests set theirs
		assertEquals(Arrays.asList("Lib - Win32 Release"), ip.findDSPConfigurations(win.getPath()));
		ApplicationInformation.setLanguage(ApplicationInformation.CPP);
		// Under CPP a project whose target type is the Java Virtual Machine must be refused with
		// IOException; fail is reached only if nothing was thrown.
		try {
			ip.findDSPConfigurations(java.getPath());
			fail("a Java project is no C++ project");
		} catch (IOException expected) {
		} finally {
			ApplicationInformation.setLanguage(ApplicationInformation.MULTI);
		}

		// A workspace lists the configurations of each project found, in order; a missing one is
		// skipped, and an unquoted path is read up to " -".
		File dsw = DefaultProjectCreationDialogTest.write(new File(tmp.getRoot(), "all.dsw"),
			"Project: \"Lib\"=.\\w\\Lib.dsp - Package Owner=<4>\n"
			+ "Project: \"Gone\"=\"gone.dsp\" - Package Owner=<4>\n"
			+ "Project: \"J\"=\"j/J.dsp\" - Package Owner=<4>\n");
		// The language is MULTI again here, so J's Java target type is accepted and its
		// configuration follows Lib's.
		assertEquals(Arrays.asList("Lib - Win32 Release", "Lib - Java Virtual Machine Release"),
			ip.getProjects(dsw.getPath()));
	}

	@Test
	public void directoryListingKeepsSourceFilesAndRecursesOnlyWhenAsked() throws Exception {
		File dir = tmp.getRoot();
		// The extension is upper case, yet the listing below expects this file, so matching
		// against "cpp" ignores case.
		File top = DefaultProjectCreationDialogTest.write(new File(dir, "Main.CPP"), "");
		File deep = DefaultProjectCreationDialogTest.write(new File(dir, "sub/x.java"), "");
		DefaultProjectCreationDialogTest.write(new File(dir, "sub/readme.txt"), "");
		DefaultProjectCreationDialogTest.write(new File(dir, "noext"), "");
		// Not the application's filter, which follows the language other tests set.
		ExtensionFileFilter ff = new ExtensionFileFilter("cpp");
		ff.addExtension("java");
		DefaultProjectCreationDialog d = new DefaultProjectCreationDialog(new KrakatauProject());

		assertEquals(new Vector(Arrays.asList(top.getAbsolutePath())), d.getFilenames(dir, ff, false));
		Vector all = d.getFilenames(dir, ff, true);
		// With recursion Main.CPP and sub/x.java make two entries, since readme.txt and noext fail
		// the cpp/java filter.
		assertEquals(2, all.size());
		assertEquals(true, all.contains(deep.getAbsolutePath()));
		// A directory that does not exist gives an empty vector rather than an exception, and so
		// does a plain file passed in place of a directory.
		assertEquals(0, d.getFilenames(new File(dir, "missing"), ff, true).size());
		assertEquals(0, d.getFilenames(top, ff, true).size());
	}
}
