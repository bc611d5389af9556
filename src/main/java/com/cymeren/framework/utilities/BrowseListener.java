package com.cymeren.framework.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

/**
 * A browse button's listener: the path chosen in the file chooser fills the text component.
 */
public class BrowseListener implements ActionListener {

	protected JTextComponent textComponent;
	protected JFileChooser fileChooser;

	public BrowseListener(JTextComponent textComponent, JFileChooser fileChooser) {
		this.textComponent = textComponent;
		this.fileChooser = fileChooser;
	}

	public void actionPerformed(ActionEvent e) {
		if (fileChooser.showOpenDialog(textComponent) == JFileChooser.APPROVE_OPTION)
			textComponent.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}
}
