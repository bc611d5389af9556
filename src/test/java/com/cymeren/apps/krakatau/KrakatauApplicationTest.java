/*
 * One application is built in the class set-up and shared by all tests. It is built as main does
 * after the licence check: window, menus, tool bar, history file, then start. The tests drive it
 * from the test thread. Calls that block on a modal dialog run on their own thread, windows and
 * components are found by polling Window.getWindows, and clicks are posted to the event thread.
 * Every project database a test makes is added to dbs, and stop drops those databases and their
 * project rows after disposing all windows and before deleting the temporary folder.
 */
package com.cymeren.apps.krakatau;

import static org.junit.Assert.*;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.RootKrakatauProject;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.project.GuiHelp;
import com.cymeren.framework.project.ParsableFile;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.creation.DefaultProjectCreationDialog;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.widgets.AboutDialog;
import com.cymeren.framework.widgets.PreprocessingDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GUI's jobs, on an application built the way main goes on after the licence check.
 */
public class KrakatauApplicationTest {
	static KrakatauApplication app;
	static KrakatauApplicationMenuBar menu;
	static File dir, src;
	/**
	 * Names of the project databases made during the run, for the clean-up in stop.
	 */
	static Vector dbs = new Vector();

	@BeforeClass
	public static void start() throws Exception {
		// The temporary folder holds the sources in src, the project files, the reports and the
		// history file.
		dir = Files.createTempDirectory("kt").toFile();
		src = new File(dir, "src");
		src.mkdir();
		// g's complexity (13) is out of bounds, for the violation and alarm reports
		write(new File(src, "a.cpp"), "class A {\npublic:\n  int f(int x) { return x; }\n};\n"
			+ "int g(int x) {\n  // comment\n" + "  if (x > 1) x--;\n".repeat(12) + "  return x;\n}\n");
		// Created before the database is opened and the application is built, following main's
		// order.
		new KrakatauInformation(0, 0);
		OurSQL.open();
		RootKrakatauProject root = new RootKrakatauProject();
		app = new KrakatauApplication(root);
		KrakatauApplicationWindow aWindow = new KrakatauApplicationWindow(app, root);
		aWindow.addDefaultTreeListener();
		aWindow.setTitle(KrakatauInformation.getApplicationName());
		app.setApplicationWindow(aWindow);
		menu = new KrakatauApplicationMenuBar();
		menu.createDefaultMenus(app);
		menu.createMetricsMenu(app, app);
		menu.createPreferenceMenu(app, app);
		menu.addProjectMenuItems(app);
		// The history file sits in the temporary folder, so the recent-projects entries come from
		// this run alone.
		menu.addHistory(new File(dir, "history.dat").getPath(), app);
		KrakatauApplicationToolBar aToolBar = new KrakatauApplicationToolBar(app);
		aToolBar.addKrakatauToolBarItems(app, app);
		aToolBar.addPreferenceToolBarItems(app, app);
		app.setJMenuBar(menu);
		app.setApplicationToolBar(aToolBar);
		app.startApplication();
	}

	@AfterClass
	public static void stop() throws Exception {
		for(Window w : Window.getWindows())
			w.dispose();
		Connection c = OurSQL.createConnection(OurSQL.CONTROL_DB);
		PreparedStatement ps = c.prepareStatement("delete from project where prjDbName=?");
		for(int i = 0; i < dbs.size(); i++) {
			// The name is quoted with backticks because it is a database identifier, not a value
			// that can be bound.
			c.createStatement().execute("drop database if exists `" + dbs.elementAt(i) + "`");
			ps.setString(1, (String) dbs.elementAt(i));
			ps.executeUpdate();
		}
		c.close();
		OurSQL.close();
		deleteAll(dir);
	}

	@Test
	public void newProjectJoinsTreeAndBecomesCurrent() throws Exception {
		// newProject blocks while its wizard is open, so it runs on its own thread and the test
		// finds the dialog by polling.
		new Thread(() -> app.newProject()).start();
		DefaultProjectCreationDialog d = waitFor(() -> window(DefaultProjectCreationDialog.class));
		Vector fields = all(d, JTextField.class);
		// The first text field takes the project's folder and the second its name; the two Nexts
		// reach the page for the source folder.
		setText((JTextField) fields.elementAt(0), dir.getPath());
		setText((JTextField) fields.elementAt(1), "wizard");
		click(button(d, "Next"));
		click(button(d, "Next"));
		// the folder's sources, those of its sub-folders too
		File tree = new File(dir, "tree");
		new File(tree, "sub").mkdirs();
		write(new File(tree, "a.cpp"), "int a;");
		write(new File(tree, "sub/b.h"), "int b;");
		write(new File(tree, "notes.txt"), "");
		// Waits until exactly one text field is showing, which is that page's folder field.
		setText(waitFor(() -> { Vector v = all(d, JTextField.class); return v.size() == 1 ? (JTextField) v.elementAt(0) : null; }), tree.getPath());
		click(button(d, "Finish"));
		KrakatauProject p = waitFor(() -> current("wizard.prj"));
		dbs.addElement(p.getDbName());
		assertTrue(app.rootProject.getSubProjects().contains(p));
		// Two files: a.cpp and sub/b.h; notes.txt is not a source and is left out.
		assertEquals(2, p.getFileCount());
		// The new project is also the tree's selected node.
		assertSame(p, app.krakWindow.theMainTree.getSelectionPath().getLastPathComponent());
		app.closeProject(p);
	}

	@Test
	public void openAndReopenFromRecentProjects() throws Exception {
		KrakatauProject p = project("open");
		new Thread(() -> app.openProject()).start();
		choose(p.getProjectFile());
		KrakatauProject opened = waitFor(() -> current("open.prj"));
		// written to its database, which did not hold it yet
		ResultSet rs = OurSQL.executeQuery("select count(*) from sourcefile");
		rs.next();
		assertEquals(1, rs.getInt(1));
		app.closeProject(opened);
		assertFalse(app.rootProject.getSubProjects().contains(opened));
		// Recent entries are labelled with a number and the file name; the item is looked up in
		// the File menu's popup.
		JMenuItem recent = (JMenuItem) waitFor(() -> button(menu.file.getPopupMenu(), "1 open.prj"));
		click(recent);
		KrakatauProject reopened = waitFor(() -> current("open.prj"));
		// Reopening builds a new project object from the file.
		assertNotSame(opened, reopened);
		assertEquals(1, reopened.getFileCount());
	}

	@Test
	public void macroPreferencesAreSavedWithTheProject() throws Exception {
		KrakatauProject p = project("macro");
		app.openProject(p.getProjectFile().getPath());
		KrakatauProject opened = current("macro.prj");
		// The first Preferences item opens the macro dialog modally, so click posts it and the
		// test waits for the window.
		click(menu.prefs.getItem(0));
		PreprocessingDialog d = waitFor(() -> window(PreprocessingDialog.class));
		// Edits and OK run on the event thread. apply drops the blank line and trims the spaces,
		// giving the two defines checked after the reopen.
		SwingUtilities.invokeAndWait(() -> {
			((JTextArea) all(d, JTextArea.class).elementAt(0)).setText("DEBUG\n\n  VERSION=2 \n");
			((JTextArea) all(d, JTextArea.class).elementAt(1)).setText("/usr/include\n");
			((JTable) all(d, JTable.class).elementAt(0)).setValueAt(Boolean.TRUE, 0, 0);
			button(d, "OK").doClick();
		});
		// Saved, closed and reopened, so the values checked below come from the project file.
		app.saveProject(opened);
		app.closeProject(opened);
		app.openProject(p.getProjectFile().getPath());
		KrakatauProject reopened = current("macro.prj");
		assertEquals(Arrays.asList("DEBUG", "VERSION=2"), reopened.getDefines());
		assertEquals(Arrays.asList("/usr/include"), reopened.getIncludePaths());
		assertTrue(((ParsableFile) reopened.getContents().elementAt(0)).getPreprocess());
		// the tool bar button opens it for the current project; Cancel changes nothing
		Vector buttons = all(app.getApplicationToolBar(), AbstractButton.class);
		for(int i = 0; i < buttons.size(); i++)
			if("Macro Preferences".equals(((AbstractButton) buttons.elementAt(i)).getToolTipText()))
				click((AbstractButton) buttons.elementAt(i));
		PreprocessingDialog t = waitFor(() -> window(PreprocessingDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			((JTextArea) all(t, JTextArea.class).elementAt(0)).setText("");
			button(t, "Cancel").doClick();
		});
		assertEquals(Arrays.asList("DEBUG", "VERSION=2"), reopened.getDefines());
		// Cancel skips apply, so the project is not marked as changed.
		assertFalse(reopened.hasChanged());
		app.closeProject(reopened);
	}

	@Test
	public void saveAndClose() throws Exception {
		KrakatauProject p = project("save");
		app.openProject(p.getProjectFile().getPath());
		KrakatauProject opened = current("save.prj");
		// Adding a file marks the project as changed; saving clears that and writes the file name
		// into the project file.
		opened.addFile(new File(src, "b.cpp").getPath());
		app.saveProject(opened);
		assertFalse(opened.hasChanged());
		assertTrue(new String(Files.readAllBytes(p.getProjectFile().toPath())).contains("b.cpp"));
		app.closeProject(opened);
		assertFalse(app.rootProject.getSubProjects().contains(opened));
	}

	@Test
	public void applyMetricsShowsResults() throws Exception {
		KrakatauProject p = project("apply");
		app.openProject(p.getProjectFile().getPath());
		app.applyMetrics();
		MetricDisplayWindow w = waitFor(() -> window(MetricDisplayWindow.class));
		JTabbedPane tabs = (JTabbedPane) all(w, JTabbedPane.class).elementAt(0);
		int file = tabs.indexOfTab("file");
		assertTrue(file >= 0);
		// The file tab lists one row, for a.cpp.
		assertEquals(1, ((JTable) ((JScrollPane) tabs.getComponentAt(file)).getViewport().getView()).getRowCount());
		w.dispose();
		// Waits until the current operation is back to -1 before the next test uses the
		// application.
		waitFor(() -> app.theCurrentOperation.getCurrentOperation() == -1);
	}

	@Test
	public void cancelStopsTheAnalyser() throws Exception {
		KrakatauProject p = project("cancel");
		File big = new File(src, "big.cpp");
		// 5000 copies of the function keep the analysis running long enough for its Cancel button
		// to be found and clicked.
		write(big, "int g(int x) {\n  if (x > 1) x--;\n  return x;\n}\n".repeat(5000));
		p.addFile(big.getPath());
		p.writeToProjectFile();
		app.openProject(p.getProjectFile().getPath());
		app.applyMetrics();
		click(waitFor(() -> button(app.krakWindow, "Cancel")));
		waitFor(() -> app.theCurrentOperation.getCurrentOperation() == -1);
		// Gives a results window that was still on its way time to appear before checking that
		// none did.
		Thread.sleep(500);
		assertNull(window(MetricDisplayWindow.class));
		big.delete();
	}

	@Test
	public void showMetricsWritesFiveReports() throws Exception {
		KrakatauProject p = project("show");
		app.openProject(p.getProjectFile().getPath());
		((KrakatauProject) app.getCurrentProject()).applyMetrics();
		app.showMetrics();
		MetricDisplayWindow w = waitFor(() -> window(MetricDisplayWindow.class));
		// The File menu is disabled while the metrics window is open and enabled again once it
		// closes.
		assertFalse(menu.file.isEnabled());
		JMenu reports = w.getJMenuBar().getMenu(0);
		// The five report items, in order, get these targets. html and viol are folders that the
		// chooser takes as folders, so they are made first. Each report is waited for by a
		// file.html inside the folder or a non-empty file.
		String names[] = {"out.csv", "html", "viol", "viol.csv", "alarm.html"};
		for(int i = 0; i < 5; i++) {
			File f = new File(dir, names[i]);
			if(i == 1 || i == 2)
				f.mkdir();
			click(reports.getItem(i));
			choose(f);
			waitFor(() -> f.isDirectory() ? new File(f, "file.html").exists() : f.length() > 0);
		}
		w.dispose();
		waitFor(() -> menu.file.isEnabled());
	}

	@Test
	public void singleFileAboutAndHelp() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard error is captured to check the progress message, then restored.
		System.setErr(new PrintStream(out, true));
		app.singleFileMetrics();
		System.setErr(err);
		assertTrue(out.toString().contains("Applying single file metrics"));
		// showAbout blocks on its dialog, so it runs on its own thread.
		new Thread(() -> app.showAbout()).start();
		waitFor(() -> window(AboutDialog.class)).dispose();
		app.showHelp();
		assertEquals("Source Metrics Help", waitFor(() -> window(Help.class)).getTitle());
	}

	@Test
	public void closingPromptsForChangedProjectAndCancelKeepsTheDatabase() throws Exception {
		KrakatauProject p = project("exit");
		app.openProject(p.getProjectFile().getPath());
		app.getCurrentProject().addFile(new File(src, "c.cpp").getPath());
		Window main = app.getApplicationWindow();
		// The close event is sent from a separate thread because the save prompt it raises is
		// modal.
		Thread t = new Thread(() -> main.dispatchEvent(new java.awt.event.WindowEvent(main, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		t.start();
		JOptionPane o = waitFor(() -> { Window w = window(javax.swing.JDialog.class); return w == null ? null : (JOptionPane) all(w, JOptionPane.class).elementAt(0); });
		assertEquals("Save changes to exit.prj.", o.getMessage());
		// Cancel must end the close within 10 seconds and leave the application running.
		click(button(o, "Cancel"));
		t.join(10000);
		assertFalse(t.isAlive());
		assertTrue(OurSQL.executeQuery("select count(*) from sourcefile").next());
		app.closeProject(app.getCurrentProject());
	}

	/**
	 * Closes the main window in a child JVM: the changed project is saved on Yes, and the folders
	 * of the file choosers are kept in etc/dialog.dat. A save that fails is shown, and stops the
	 * exit.
	 */
	@Test
	public void exitKeepsChooserFolders() throws Exception {
		File cwd = new File(dir, "cwd");
		new File(cwd, "etc").mkdirs();
		// The child runs in its own working folder with an etc folder and a copy of the database
		// settings, so etc/dialog.dat is written there.
		Files.copy(new File(OurSQL.SETTINGS_FILE).toPath(), new File(cwd, OurSQL.SETTINGS_FILE).toPath());
		File saved = new File(dir, "exit.prj");
		// ExitChild's own exit codes are 1 and 2, so 0 means the application ended the process
		// itself after the save.
		assertEquals(0, exitChild(cwd, saved));
		assertTrue(saved.exists());
		FileChooserFactory.readFromFile(new File(cwd, KrakatauApplication.DIALOG_DAT_FILE).getPath());
		// The chooser folder that the child set to src comes back from the file written at exit.
		assertEquals(src, FileChooserFactory.getFileChooser(FileChooserFactory.PROJECT_DIALOG_ID).getCurrentDirectory());
		// The project's folder does not exist, so the save fails; the error is shown and
		// acknowledged, and the child exits with 2.
		assertEquals(2, exitChild(cwd, new File(dir, "missing/exit.prj")));
	}

	static int exitChild(File cwd, File saved) throws Exception {
		KrakatauProject named = new KrakatauProject();
		named.setProjectFile(saved);
		dbs.addElement(named.getDbName());
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), ExitChild.class.getName(), src.getPath(), saved.getPath())
			.directory(cwd).inheritIO().start();
		// Waits up to 60 seconds; the forced destroy only matters for a child that is still
		// running.
		boolean ended = p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue(ended);
		return p.exitValue();
	}

	public static class ExitChild {
		public static void main(String args[]) throws Exception {
			new KrakatauInformation(0, 0);
			OurSQL.open();
			// Sets the project chooser's folder, which the exit should record in dialog.dat.
			FileChooserFactory.getFileChooser(FileChooserFactory.PROJECT_DIALOG_ID).setCurrentDirectory(new File(args[0]));
			RootKrakatauProject root = new RootKrakatauProject();
			KrakatauApplication a = new KrakatauApplication(root);
			final KrakatauApplicationWindow w = new KrakatauApplicationWindow(a, root);
			a.setApplicationWindow(w);
			KrakatauProject p = new KrakatauProject();
			p.setProjectFile(new File(args[1]));
			p.addFile(new File(args[0], "a.cpp").getPath());
			a.addProject(p);
			// Marks the project as changed so that closing asks whether to save it.
			p.setHasChanged(true);
			Thread close = new Thread(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
			// Closing runs on its own thread, joined for up to 3 seconds, while the save prompt is
			// answered Yes.
			GuiHelp.answer(() -> { close.start(); join(close); }, d -> GuiHelp.find(d, AbstractButton.class, "Yes").doClick());
			// still running: the save failed; 2 when the user was told and the application goes on
			String told = GuiHelp.answer(() -> join(close), d -> GuiHelp.find(d, AbstractButton.class, "OK").doClick());
			// Exits with 2 only when the message answered was titled Error and the closing thread
			// has ended; otherwise with 1.
			System.exit("Error".equals(told) && !close.isAlive() ? 2 : 1);
		}

		static void join(Thread t) {
			// A timed join; an interrupt only cuts the wait short.
			try { t.join(3000); } catch(InterruptedException e) { }
		}
	}

	// helpers

	static KrakatauProject project(String name) throws Exception {
		// Writes a project file listing a.cpp and records its database for clean-up; the project
		// is not opened here.
		KrakatauProject p = new KrakatauProject();
		p.setProjectFile(new File(dir, name + ".prj"));
		p.addFile(new File(src, "a.cpp").getPath());
		p.writeToProjectFile();
		dbs.addElement(p.getDbName());
		return p;
	}

	static KrakatauProject current(String file) {
		Project p = app.getCurrentProject();
		// Non-null only when the current project has this file name and is one of the root's
		// subprojects, so waitFor keeps polling until an open has finished.
		return p != null && p.getProjectFile().getName().equals(file) && app.rootProject.getSubProjects().contains(p) ? (KrakatauProject) p : null;
	}

	static <T> T waitFor(Callable<T> c) throws Exception {
		// Polls every 100 ms for up to about 30 seconds. Null and Boolean.FALSE both count as not
		// ready, so a Boolean condition works as well as a lookup.
		for(int i = 0; i < 300; i++) {
			T t = c.call();
			if(t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	static <T extends Window> T window(Class<T> k) {
		// Returns the first showing window of the class, or null.
		for(Window w : Window.getWindows())
			if(k.isInstance(w) && w.isShowing())
				return k.cast(w);
		return null;
	}

	static Vector all(Container c, Class k) {
		Vector v = new Vector();
		// Depth first; only showing components are collected, but every container is searched,
		// matched or not.
		for(Component x : c.getComponents()) {
			if(k.isInstance(x) && x.isShowing())
				v.addElement(x);
			if(x instanceof Container)
				v.addAll(all((Container) x, k));
		}
		return v;
	}

	static AbstractButton button(Container c, String text) {
		Vector v = all(c, AbstractButton.class);
		for(int i = 0; i < v.size(); i++)
			if(text.equals(((AbstractButton) v.elementAt(i)).getText()))
				return (AbstractButton) v.elementAt(i);
		// all skips components that are not showing, so buttons that are not on screen, such as
		// items of a closed menu's popup, are also looked for among the direct children.
		for(Component x : c.getComponents())
			if(x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()))
				return (AbstractButton) x;
		return null;
	}

	static void click(AbstractButton b) {
		// invokeLater, so a click that opens a modal dialog does not block the test thread.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	static void setText(JTextField f, String text) throws Exception {
		// invokeAndWait, so the text is in place before the next step reads or submits it.
		SwingUtilities.invokeAndWait(() -> f.setText(text));
	}

	/**
	 * Approves f in the file chooser that opens next: a folder as the chooser fills it in when it
	 * shows that folder, a file by its full path typed in; by Enter in an open dialog.
	 */
	static void choose(File f) throws Exception {
		JFileChooser fc = waitFor(() -> { for(Window w : Window.getWindows()) { Vector v = w.isShowing() ? all(w, JFileChooser.class) : new Vector(); if(v.size() > 0) return (JFileChooser) v.elementAt(0); } return null; });
		SwingUtilities.invokeAndWait(() -> {
			JTextField name = (JTextField) all(fc, JTextField.class).elementAt(0);
			if(fc.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY)
				fc.setCurrentDirectory(f);
			else
				name.setText(f.getPath());
			// An open dialog is approved by Enter in its name field; any other dialog by its
			// approve button, found by the text the chooser's UI gives it.
			if(fc.getDialogType() == JFileChooser.OPEN_DIALOG)
				name.postActionEvent();
			else
				button(fc, fc.getUI().getApproveButtonText(fc)).doClick();
		});
	}

	static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	static void deleteAll(File f) {
		// listFiles gives null for a plain file, so files are deleted directly and folders after
		// their contents.
		File files[] = f.listFiles();
		for(int i = 0; files != null && i < files.length; i++)
			deleteAll(files[i]);
		f.delete();
	}
}
