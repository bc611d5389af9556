package com.cymeren.framework.application;

import static org.junit.Assert.*;

import com.cymeren.framework.project.ProjectHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * The recent projects: latest first, each once, at most MAX_HISTORY, kept in the history file
 * and listed above Exit; an item opens its project file.
 */
public class ApplicationMenuBarTest {

	@Test
	public void historyIsKeptLatestFirstOnceAndCapped() throws Exception {
		File f = new File(Files.createTempDirectory("hist").toFile(), "history.dat");
		Vector opened = new Vector();
		ProjectHandler h = (ProjectHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ProjectHandler.class},
			(proxy, m, args) -> { if(m.getName().equals("openProject") && args != null) opened.addElement(args[0]); return null; });

		ApplicationMenuBar a = new ApplicationMenuBar();
		a.createDefaultMenus(h);
		a.addHistory(f.getPath(), h);
		assertTrue(a.withHistory());
		for(int i = 0; i < 6; i++)
			a.addToHistory("/p/" + i + ".prj", i + ".prj");
		a.addToHistory("/p/3.prj", "3.prj");
		a.updateHistory(h);

		ApplicationMenuBar b = new ApplicationMenuBar();
		b.createDefaultMenus(h);
		b.addHistory(f.getPath(), h);
		String expected[] = {"1 3.prj", "2 5.prj", "3 4.prj", "4 2.prj", "Exit"};
		assertEquals(expected.length, b.file.getItemCount());
		for(int i = 0; i < expected.length; i++)
			assertEquals(expected[i], b.file.getItem(i).getText());
		b.file.getItem(1).doClick();
		assertEquals("/p/5.prj", opened.elementAt(0));
		f.delete();
		f.getParentFile().delete();
	}
}
