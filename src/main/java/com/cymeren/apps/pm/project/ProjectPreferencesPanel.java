package com.cymeren.apps.pm.project;

import com.cymeren.apps.pm.PreferencePanel;
import com.cymeren.framework.project.creation.Browse;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Preference panel that edits the base directory of a PM project: the directory below which its
 * files are matched with those of the project it is compared to.
 */
public class ProjectPreferencesPanel extends PreferencePanel {

	private PMProject project;

	protected JTextField baseDir;

	public ProjectPreferencesPanel(PMProject aProject) {
		project = aProject;
		setLayout(new BorderLayout());
		JPanel rows = new JPanel(new GridLayout(3, 1));
		rows.setBorder(new EmptyBorder(10, 10, 10, 10));
		rows.add(new JLabel("Base Directory:")); //$NON-NLS-1$
		baseDir = new JTextField(project.getBaseDir());
		rows.add(baseDir);
		JPanel browseRow = new JPanel(new GridLayout(1, 2));
		browseRow.add(new JPanel());
		JButton browseButton = new JButton("Browse..."); //$NON-NLS-1$
		browseButton.addActionListener(new Browse(baseDir, FileChooserFactory.SOURCE_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY)); //$NON-NLS-1$
		browseRow.add(browseButton);
		rows.add(browseRow);
		add(rows, BorderLayout.NORTH);
	}

	public String getPanelName() {
		return "Project"; //$NON-NLS-1$
	}

	/**
	 * Sets the project's base directory to the text as typed, as the creation dialog does.
	 */
	public void updatePrefs() {
		project.setBaseDir(baseDir.getText());
	}
}
