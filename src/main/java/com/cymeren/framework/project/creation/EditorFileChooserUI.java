package com.cymeren.framework.project.creation;

import com.cymeren.framework.information.fileListModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * The file chooser UI of the new-project wizard's file step: the usual chooser, with a list on
 * its right of the files picked so far, and Add and Remove buttons.
 */
public class EditorFileChooserUI extends MetalFileChooserUI {

	protected fileListModel listModel = new fileListModel();

	public static ComponentUI createUI(JComponent c) {
		return new EditorFileChooserUI((JFileChooser)c);
	}

	public EditorFileChooserUI(JFileChooser chooser) {
		super(chooser);
	}

	public void installUI(JComponent c) {
		super.installUI(c);
		final JFileChooser chooser = (JFileChooser)c;
		listModel.setFileChooser(chooser);
		chooser.setMultiSelectionEnabled(true);
		// fileListModel filters with the chooser's filter, which must be an ExtensionFileFilter.
		chooser.setAcceptAllFileFilterUsed(false);

		final JList list = new JList(listModel);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(DefaultProjectCreationDialog.LIST_WIDTH, DefaultProjectCreationDialog.LIST_HEIGHT));

		JButton add = new JButton("Add");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File[] files = chooser.getSelectedFiles();
				if (files.length == 0 && chooser.getSelectedFile() != null)
					files = new File[] { chooser.getSelectedFile() };
				listModel.addListOfFiles(files);
			}
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listModel.removeListOfFiles(list.getSelectedIndices());
			}
		});

		JPanel buttons = new JPanel(new GridLayout(1, 2));
		buttons.add(add);
		buttons.add(remove);
		JPanel right = new JPanel(new BorderLayout());
		right.add(scroll, BorderLayout.CENTER);
		right.add(buttons, BorderLayout.SOUTH);
		chooser.setAccessory(right);
	}

	/** The files picked, as the list shows them. */
	public fileListModel getListModel() {
		return listModel;
	}
}
