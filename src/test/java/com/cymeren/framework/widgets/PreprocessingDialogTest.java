package com.cymeren.framework.widgets;

import static org.junit.Assert.assertEquals;

import com.cymeren.framework.project.ParsableFile;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.project.GuiHelp;

import java.util.Arrays;

import javax.swing.JButton;

import org.junit.Test;

public class PreprocessingDialogTest {

	@Test
	public void okWritesDefinesIncludePathsAndPreprocessFlags() {
		KrakatauProject p = new KrakatauProject();
		p.addDefine("OLD");
		p.addFile("/src/a.c");
		p.addFile("/src/b.c");
		((ParsableFile)p.getContents().elementAt(1)).setPreprocess(true);
		p.setHasChanged(false);

		PreprocessingDialog d = new PreprocessingDialog(null, p);
		assertEquals("OLD\n", d.defines.getText());
		d.defines.setText("DEBUG\n\n  VERSION=2 \n");
		d.includePaths.setText("/usr/include\n");
		d.files.setValueAt(Boolean.TRUE, 0, 0);
		d.files.setValueAt(Boolean.FALSE, 1, 0);
		GuiHelp.find(d, JButton.class, "Cancel").doClick();
		assertEquals(Arrays.asList("OLD"), p.getDefines());
		assertEquals(false, p.hasChanged());

		GuiHelp.find(d, JButton.class, "OK").doClick();
		assertEquals(Arrays.asList("DEBUG", "VERSION=2"), p.getDefines());
		assertEquals(Arrays.asList("/usr/include"), p.getIncludePaths());
		assertEquals(true, ((ParsableFile)p.getContents().elementAt(0)).getPreprocess());
		assertEquals(false, ((ParsableFile)p.getContents().elementAt(1)).getPreprocess());
		assertEquals(true, p.hasChanged());
	}
}
