package com.cymeren.framework.project.creation;

import com.cymeren.framework.utilities.BrowseListener;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * A browse button's listener: the FileChooserFactory chooser of the dialog id, in the given
 * selection mode, fills the text field with the chosen path.
 */
public class Browse implements ActionListener {

	protected JTextField textField;
	protected String dialogId;
	protected int selectionMode;

	public Browse(JTextField textField, String dialogId, int selectionMode) {
		this.textField = textField;
		this.dialogId = dialogId;
		this.selectionMode = selectionMode;
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = FileChooserFactory.getFileChooser(dialogId, JFileChooser.OPEN_DIALOG, selectionMode);
		new BrowseListener(textField, chooser).actionPerformed(e);
	}
}
