package com.cymeren.framework.application;

import com.cymeren.framework.project.ProjectHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The application's menu bar: a File menu (project items, the recent projects, Exit) and a Help
 * menu (Help, About), each item calling the ProjectHandler. The recent projects are kept in a
 * history file, two lines a project (its file, then its name), the latest first.
 */
public class ApplicationMenuBar extends JMenuBar {
	public static final int MAX_HISTORY = 4;

	public JMenu file;
	public JMenu help;

	JMenuItem exit;
	Vector theHistoryItems = new Vector();
	Vector theHistoryFiles = new Vector();
	Vector theHistoryNames = new Vector();
	String theHistoryFile = null;

	/**
	 * File menu with Exit, and Help menu with Help and About.
	 */
	public void createDefaultMenus(final ProjectHandler theHandler) {
		file = new JMenu("File");
		file.setMnemonic('F');
		exit = new JMenuItem("Exit");
		exit.setMnemonic('x');
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theHandler.exitApplication();
			}
		});
		file.add(exit);
		add(file);

		help = new JMenu("Help");
		help.setMnemonic('H');
		JMenuItem helpItem = new JMenuItem("Help");
		helpItem.setMnemonic('H');
		helpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theHandler.showHelp();
			}
		});
		JMenuItem about = new JMenuItem("About");
		about.setMnemonic('A');
		about.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theHandler.showAbout();
			}
		});
		help.add(helpItem);
		help.add(about);
		add(help);
	}

	/**
	 * Menus added after the default ones go before Help, which stays last.
	 */
	public JMenu add(JMenu theMenu) {
		if(help == null || theMenu == help)
			return super.add(theMenu);
		remove(theMenu);
		add(theMenu, getComponentIndex(help));
		return theMenu;
	}

	/**
	 * New, Open, Save and Close at the top of the File menu; Save and Close act on the handler's
	 * current project.
	 */
	public void addProjectMenuItems(final ProjectHandler theHandler) {
		JMenuItem newItem = new JMenuItem("New Project...");
		newItem.setMnemonic('N');
		newItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theHandler.newProject();
			}
		});
		JMenuItem open = new JMenuItem("Open Project...");
		open.setMnemonic('O');
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theHandler.openProject();
			}
		});
		JMenuItem save = new JMenuItem("Save Project");
		save.setMnemonic('S');
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theHandler.saveProject(theHandler.getCurrentProject());
			}
		});
		JMenuItem close = new JMenuItem("Close Project");
		close.setMnemonic('C');
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theHandler.closeProject(theHandler.getCurrentProject());
			}
		});
		file.insert(newItem, 0);
		file.insert(open, 1);
		file.insert(save, 2);
		file.insert(close, 3);
		file.insertSeparator(4);
	}

	/**
	 * Reads the history file (a missing one is an empty history) and lists its projects in the
	 * File menu.
	 */
	public void addHistory(String theFileName, ProjectHandler theHandler) {
		theHistoryFile = theFileName;
		try {
			BufferedReader br = new BufferedReader(new FileReader(theFileName));
			String aFile = br.readLine();
			String aName = br.readLine();
			while(aFile != null && aName != null && theHistoryFiles.size() < MAX_HISTORY) {
				theHistoryFiles.addElement(aFile);
				theHistoryNames.addElement(aName);
				aFile = br.readLine();
				aName = br.readLine();
			}
			br.close();
		} catch(IOException e) {
			System.err.println("No history: " + theFileName);
		}
		updateHistory(theHandler);
	}

	public boolean withHistory() {
		return theHistoryFile != null;
	}

	/**
	 * Puts the project first in the history (once) and writes the history file.
	 */
	public void addToHistory(String theProjectFile, String theName) {
		int anIndex = theHistoryFiles.indexOf(theProjectFile);
		if(anIndex >= 0) {
			theHistoryFiles.removeElementAt(anIndex);
			theHistoryNames.removeElementAt(anIndex);
		}
		theHistoryFiles.insertElementAt(theProjectFile, 0);
		theHistoryNames.insertElementAt(theName, 0);
		if(theHistoryFiles.size() > MAX_HISTORY) {
			theHistoryFiles.setSize(MAX_HISTORY);
			theHistoryNames.setSize(MAX_HISTORY);
		}
		if(theHistoryFile == null)
			return;
		try {
			PrintWriter pw = new PrintWriter(new FileOutputStream(theHistoryFile));
			for(int i = 0; i < theHistoryFiles.size(); i++) {
				pw.println(theHistoryFiles.elementAt(i));
				pw.println(theHistoryNames.elementAt(i));
			}
			pw.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the File menu's recent-project items, just above Exit; each opens its project
	 * file through the handler.
	 */
	public void updateHistory(final ProjectHandler theHandler) {
		for(int i = 0; i < theHistoryItems.size(); i++)
			file.remove((JMenuItem) theHistoryItems.elementAt(i));
		theHistoryItems.removeAllElements();

		int anExit = file.getPopupMenu().getComponentIndex(exit);
		for(int i = 0; i < theHistoryFiles.size(); i++) {
			final String aFile = (String) theHistoryFiles.elementAt(i);
			JMenuItem anItem = new JMenuItem((i + 1) + " " + theHistoryNames.elementAt(i));
			anItem.setToolTipText(aFile);
			anItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					theHandler.openProject(aFile);
				}
			});
			file.insert(anItem, anExit + i);
			theHistoryItems.addElement(anItem);
		}
	}
}
