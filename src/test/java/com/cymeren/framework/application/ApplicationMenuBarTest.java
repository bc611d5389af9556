/*
 * Builds one menu bar, adds six projects and then adds one of them again, and saves the history. A
 * second menu bar reads the same file and must list the result above Exit. The ProjectHandler is a
 * dynamic proxy that answers null to every call, so the menus get a handler that does nothing.
 */
package com.cymeren.framework.application;

import static org.junit.Assert.*;

import com.cymeren.framework.project.ProjectHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The recent projects: latest first, each once, at most MAX_HISTORY, kept in the history file
 * and listed above Exit.
 */
public class ApplicationMenuBarTest {

	@Test
	public void historyIsKeptLatestFirstOnceAndCapped() throws Exception {
		File f = new File(Files.createTempDirectory("hist").toFile(), "history.dat");
		ProjectHandler h = (ProjectHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ProjectHandler.class},
			(proxy, m, args) -> null);

		ApplicationMenuBar a = new ApplicationMenuBar();
		a.createDefaultMenus(h);
		a.addHistory(f.getPath(), h);
		for(int i = 0; i < 6; i++)
			a.addToHistory("/p/" + i + ".prj", i + ".prj");
		// After six adds the list runs 5 4 3 2 1 0. Adding 3 again moves it to the front instead
		// of repeating it, and only four entries survive: 3 5 4 2.
		a.addToHistory("/p/3.prj", "3.prj");
		a.updateHistory(h);

		// A new bar that reads the same path shows that updateHistory wrote the list to the file.
		ApplicationMenuBar b = new ApplicationMenuBar();
		b.createDefaultMenus(h);
		b.addHistory(f.getPath(), h);
		String expected[] = {"1 3.prj", "2 5.prj", "3 4.prj", "4 2.prj", "Exit"};
		assertEquals(expected.length, b.file.getItemCount());
		for(int i = 0; i < expected.length; i++)
			assertEquals(expected[i], b.file.getItem(i).getText());
		f.delete();
		f.getParentFile().delete();
	}
}
