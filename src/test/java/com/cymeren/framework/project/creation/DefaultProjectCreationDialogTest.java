/*
 * Drives the project creation wizard directly through its fields and through nextView and
 * previousView. It checks that choosing files and importing a workspace or project fill the
 * project, that Browse enters folders and picks a file, that warnings keep the wizard on its step,
 * and that Cancel ends it without a project. GuiHelp finds buttons by their text and closes the
 * modal warnings. The temporary folder is the project directory for each test.
 */
package com.cymeren.framework.project.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymeren.framework.project.Project;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.project.GuiHelp;
import com.cymeren.framework.widgets.MyJFileChooser;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultProjectCreationDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/** The wizard past its name step, on the include step of the given method. */
	DefaultProjectCreationDialog start(Project p, String method) {
		// The name step needs both a directory and a name. The first nextView passes it, and the
		// second passes the method choice onto that method's include step.
		DefaultProjectCreationDialog d = new DefaultProjectCreationDialog(p);
		d.projectDirName.setText(tmp.getRoot().getPath());
		d.projectName.setText("demo");
		d.nextView();
		GuiHelp.find(d, JRadioButton.class, method).setSelected(true);
		d.nextView();
		return d;
	}

	/**
	 * Sorting the canonical paths makes the comparison ignore order and differences in path
	 * spelling.
	 */
	static Vector names(Vector files) throws Exception {
		Vector names = new Vector();
		for (Object f : files)
			names.add(((File)f).getCanonicalPath());
		Collections.sort(names);
		return names;
	}

	void finish(DefaultProjectCreationDialog d) {
		GuiHelp.find(d, JButton.class, "Finish").doClick();
		assertTrue(DefaultProjectCreationDialog.waitUntilFinished());
	}

	@Test
	public void filesAndImportEachFillTheProject() throws Exception {
		File a = write(new File(tmp.getRoot(), "src/a.cpp"), "int a;");

		// The FileChooserUI default is kept so the test can check that moving between the include
		// views leaves it as it was.
		Object chooserUI = UIManager.get("FileChooserUI");
		KrakatauProject p = new KrakatauProject();
		DefaultProjectCreationDialog d = start(p, "Select Files");
		// Files, back to a directory, then files again: the chooser UI is still put back at the end.
		d.previousView();
		GuiHelp.find(d, JRadioButton.class, "Select Directory").setSelected(true);
		d.nextView();
		d.previousView();
		GuiHelp.find(d, JRadioButton.class, "Select Files").setSelected(true);
		d.nextView();
		d.fileChooser.setCurrentDirectory(a.getParentFile());
		d.fileChooser.setSelectedFiles(new File[] { a });
		// Add puts the chooser's selected files into the project's list.
		GuiHelp.find(d.fileChooser, JButton.class, "Add").doClick();
		finish(d);
		assertEquals(names(new Vector(Collections.singleton(a))), names(p.getContents()));
		assertEquals(chooserUI, UIManager.get("FileChooserUI"));

		File ws = new File(tmp.getRoot(), "ws");
		// The .dsp has two configurations and two sources, src\main.cpp and main.h, given relative
		// to the .dsp's own directory.
		write(new File(ws, "App.dsp"), "# Microsoft Developer Studio Project File - Name=\"App\"\n"
			+ "# TARGTYPE \"Win32 (x86) Console Application\" 0x0103\n"
			+ "!MESSAGE Possible choices for configuration are:\n!MESSAGE \n"
			+ "!MESSAGE \"App - Win32 Release\" (based on \"Win32 (x86) Console Application\")\n"
			+ "!MESSAGE \"App - Win32 Debug\" (based on \"Win32 (x86) Console Application\")\n!MESSAGE \n\n"
			+ "!IF  \"$(CFG)\" == \"App - Win32 Release\"\n\n# PROP Use_Debug_Libraries 0\n\n"
			+ "!ELSEIF  \"$(CFG)\" == \"App - Win32 Debug\"\n\n# PROP Use_Debug_Libraries 1\n\n!ENDIF \n\n"
			+ "# Begin Target\n\n# Name \"App - Win32 Release\"\n# Name \"App - Win32 Debug\"\n"
			+ "# Begin Group \"Source Files\"\n\n# PROP Default_Filter \"cpp\"\n"
			+ "# Begin Source File\n\nSOURCE=.\\src\\main.cpp\n# End Source File\n# End Group\n"
			+ "# Begin Group \"Header Files\"\n# Begin Source File\n\nSOURCE=.\\main.h\n# End Source File\n"
			+ "# End Group\n# End Target\n# End Project\n");
		// The workspace names App and Gone, but only App.dsp exists, so only App's two
		// configurations are offered and one sub-project results.
		File dsw = write(new File(ws, "All.dsw"), "Microsoft Developer Studio Workspace File, Format Version 6.00\n\n"
			+ "Project: \"App\"=\".\\App.dsp\" - Package Owner=<4>\n\n"
			+ "Project: \"Gone\"=\".\\Gone.dsp\" - Package Owner=<4>\n\nGlobal:\n");
		p = new KrakatauProject();
		d = start(p, "Import Project");
		d.importFilename.setText(dsw.getPath());
		d.nextView();
		assertEquals(2, d.configurations.getModel().getSize());
		d.configurations.setSelectedValue("App - Win32 Debug", false);
		finish(d);
		// The imported files go into a sub-project, not into p itself.
		assertEquals(0, p.getContents().size());
		Project sub = (Project)p.getSubProjects().elementAt(0);
		assertEquals(1, p.getSubProjects().size());
		// The sub-project file is named after the chosen configuration with its spaces turned into
		// underscores, and it lies in the project directory: "App - Win32 Debug" gives
		// "App_-_Win32_Debug.prj".
		assertEquals(new File(tmp.getRoot(), "App_-_Win32_Debug.prj"), sub.getProjectFile());
		assertEquals(names(new Vector(java.util.Arrays.asList(new File(ws, "main.h"), new File(ws, "src/main.cpp")))),
			names(sub.getContents()));

		p = new KrakatauProject();
		d = start(p, "Import Project");
		// Importing the .dsp directly also gives a sub-project holding the same two files.
		d.importFilename.setText(new File(ws, "App.dsp").getPath());
		d.nextView();
		d.configurations.setSelectedValue("App - Win32 Release", false);
		finish(d);
		assertEquals(2, ((Project)p.getSubProjects().elementAt(0)).getFileCount());
	}

	/** Clicks the entry named name in the chooser's list count times, once the list shows it. */
	static void click(JList list, String name, int count) throws Exception {
		int index = -1;
		// Polls every 100 ms until the list shows the name, and keeps the last index that matches.
		while (index == -1) {
			Thread.sleep(100);
			for (int e = 0; e < list.getModel().getSize(); e++)
				if (((File)list.getModel().getElementAt(e)).getName().equals(name))
					index = e;
		}
		Rectangle r = list.getCellBounds(index, index);
		// Each round sends press, release and click at the cell's top-left corner plus 2, with
		// click count c, so the second round makes a double click.
		for (int c = 1; c <= count; c++)
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				MouseEvent e = new MouseEvent(list, id, 0, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
					r.x + 2, r.y + 2, c, false, MouseEvent.BUTTON1);
				SwingUtilities.invokeAndWait(() -> list.dispatchEvent(e));
			}
	}

	@Test(timeout = 30000)
	public void importBrowseEntersFoldersAndPicksTheFile() throws Exception {
		File dsw = write(new File(tmp.getRoot(), "ws/All.dsw"), "");
		DefaultProjectCreationDialog d = start(new KrakatauProject(), "Import Project");
		JButton browse = GuiHelp.find(d, JButton.class, "Browse...");
		// Browse opens a modal chooser, so it is clicked on its own thread while the test polls
		// for the window that holds the chooser.
		Thread browsing = new Thread(browse::doClick);
		browsing.start();
		MyJFileChooser fc = null;
		Window dialog = null;
		while (fc == null) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && fc == null && (fc = GuiHelp.find(w, MyJFileChooser.class, null)) != null)
					dialog = w;
		}
		MyJFileChooser chooser = fc;
		try {
			SwingUtilities.invokeAndWait(() -> chooser.setCurrentDirectory(tmp.getRoot()));
			// In this files-only chooser a click on a folder names it, a double click enters it,
			// and a double click on a file picks it.
			JList list = GuiHelp.find(chooser, JList.class, null);
			click(list, "ws", 1);
			click(list, "ws", 2);
			click(list, "All.dsw", 2);
			// The browsing thread ends once a file has been picked, and the import field then
			// holds the file's absolute path.
			browsing.join(10000);
			assertEquals(dsw.getAbsolutePath(), d.importFilename.getText());
		} finally {
			// The chooser's window is disposed even when an assert fails, so it cannot stay open.
			dialog.dispose();
		}
	}

	/** Next (or Finish) on the dialog while a warning is expected; the warning is closed. */
	static String warning(DefaultProjectCreationDialog d) throws Exception {
		// The step index is remembered before Next, or Finish on the last step, is clicked.
		// GuiHelp.answer closes the warning and returns its title, and an unchanged index shows
		// the warning kept the wizard on its step.
		int step = d.getCurrentViewIndex();
		JButton next = GuiHelp.find(d, JButton.class, d.isLastView() ? "Finish" : "Next");
		String title = GuiHelp.answer(() -> next.doClick(), Dialog::dispose);
		assertEquals(step, d.getCurrentViewIndex());
		return title;
	}

	@Test
	public void warningsForEmptyOrMissingFieldsStopTheStep() throws Exception {
		DefaultProjectCreationDialog d = new DefaultProjectCreationDialog(new KrakatauProject());
		assertEquals("No Directory Selected", warning(d));
		d.projectDirName.setText(tmp.getRoot().getPath());
		assertEquals("No Name Given", warning(d));

		d = start(new KrakatauProject(), "Select Directory");
		d.dirName.setText(new File(tmp.getRoot(), "missing").getPath());
		assertEquals("Directory Does Not Exist", warning(d));
		d.dirName.setText(tmp.newFolder("empty").getPath());
		assertEquals("No Files", warning(d));

		d = start(new KrakatauProject(), "Import Project");
		assertEquals("No File Selected", warning(d));
		// An empty .mak file is rejected as "Invalid File".
		d.importFilename.setText(write(new File(tmp.getRoot(), "x.mak"), "").getPath());
		assertEquals("Invalid File", warning(d));
	}

	@Test(timeout = 30000)
	public void cancelEndsTheWizardWithoutAProject() throws Exception {
		final boolean[] result = { true };
		// showProjectCreationDialog blocks until the wizard ends, so it runs on its own thread.
		// result starts as true, so a false afterwards shows the call returned false.
		Thread wizard = new Thread(() -> result[0] = DefaultProjectCreationDialog.showProjectCreationDialog(new KrakatauProject()));
		wizard.start();
		JButton cancel = null;
		while (cancel == null) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof DefaultProjectCreationDialog && w.isShowing())
					cancel = GuiHelp.find((DefaultProjectCreationDialog)w, JButton.class, "Cancel");
		}
		// Cancel is clicked on the event thread, and the wizard thread must end within 10 s.
		javax.swing.SwingUtilities.invokeAndWait(cancel::doClick);
		wizard.join(10000);
		assertFalse(wizard.isAlive());
		assertFalse(result[0]);
	}
}
