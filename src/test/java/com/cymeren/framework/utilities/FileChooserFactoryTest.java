package com.cymeren.framework.utilities;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChooserFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void choosersGetTheirFoldersBackFromTheSettingsFile() throws Exception {
		File projects = tmp.newFolder("projects"), sources = tmp.newFolder("sources");
		File settings = new File(tmp.getRoot(), "dialog.dat");
		FileChooserFactory.getFileChooser(FileChooserFactory.PROJECT_DIALOG_ID).setCurrentDirectory(projects);
		FileChooserFactory.getFileChooser(FileChooserFactory.SOURCE_DIALOG_ID, JFileChooser.OPEN_DIALOG,
				JFileChooser.DIRECTORIES_ONLY).setCurrentDirectory(sources);
		FileChooserFactory.writeToFile(settings.getPath());

		FileChooserFactory.getFileChooser(FileChooserFactory.PROJECT_DIALOG_ID).setCurrentDirectory(tmp.getRoot());
		FileChooserFactory.getFileChooser(FileChooserFactory.SOURCE_DIALOG_ID).setCurrentDirectory(tmp.getRoot());
		FileChooserFactory.readFromFile(settings.getPath());
		assertEquals(projects, FileChooserFactory.getFileChooser(FileChooserFactory.PROJECT_DIALOG_ID).getCurrentDirectory());
		assertEquals(sources, FileChooserFactory.getFileChooser(FileChooserFactory.SOURCE_DIALOG_ID,
				JFileChooser.OPEN_DIALOG, JFileChooser.DIRECTORIES_ONLY).getCurrentDirectory());
	}
}
