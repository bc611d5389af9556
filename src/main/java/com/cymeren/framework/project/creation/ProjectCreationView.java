package com.cymeren.framework.project.creation;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * One step of a ProjectCreationDialog: an information text (HTML) and a panel of options. A view
 * made without information text has no information panel.
 */
public class ProjectCreationView {

	protected Component informationPanel = null;
	protected Component optionPanel;

	public ProjectCreationView(String information, Component optionPanel) {
		JTextPane text = new JTextPane();
		text.setContentType("text/html");
		text.setText(information);
		text.setEditable(false);
		this.informationPanel = new JScrollPane(text);
		this.optionPanel = optionPanel;
	}

	public ProjectCreationView(Component optionPanel) {
		this.optionPanel = optionPanel;
	}

	public Component getInformationPanel() {
		return informationPanel;
	}

	public Component getOptionPanel() {
		return optionPanel;
	}
}
