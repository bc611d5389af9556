package com.cymeren.framework.application;

import com.cymeren.framework.application.progress.CancelHandler;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.TreeAwareProject;
import com.cymeren.framework.project.tree.ProjectTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The application's main frame: the tool bar, the project tree over the root project and a
 * progress area (what is being done, the progress, Cancel) shown while work runs. Closing
 * the frame asks the handler to close the application.
 */
public class ApplicationWindow extends JFrame {
	public ProjectTree theMainTree;

	protected ProjectHandler theHandler;
	protected JToolBar theToolBar;
	protected CurrentOperation theCurrentOperation;

	JPanel theProgressPanel;
	JLabel theMessage;
	JProgressBar theProgress;
	JButton theCancelButton;

	public ApplicationWindow(ProjectHandler theHandler, TreeAwareProject theRootProject) {
		this.theHandler = theHandler;
		theCurrentOperation = new CurrentOperation();

		theMainTree = new ProjectTree(new DefaultTreeModel(theRootProject), theHandler);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(theMainTree), BorderLayout.CENTER);

		theMessage = new JLabel(" ");
		theProgress = new JProgressBar();
		theCancelButton = new JButton("Cancel");
		theCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(ApplicationWindow.this.theHandler instanceof CancelHandler)
					((CancelHandler) ApplicationWindow.this.theHandler).cancelOperation();
			}
		});
		JPanel bars = new JPanel(new GridLayout(2, 1));
		bars.add(theMessage);
		bars.add(theProgress);
		theProgressPanel = new JPanel(new BorderLayout());
		theProgressPanel.add(bars, BorderLayout.CENTER);
		theProgressPanel.add(theCancelButton, BorderLayout.EAST);
		theProgressPanel.setVisible(false);
		getContentPane().add(theProgressPanel, BorderLayout.SOUTH);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ApplicationWindow.this.theHandler.closeApplication();
			}
		});
	}

	public void setApplicationToolBar(JToolBar theToolBar) {
		if(this.theToolBar != null)
			getContentPane().remove(this.theToolBar);
		this.theToolBar = theToolBar;
		getContentPane().add(theToolBar, BorderLayout.NORTH);
		validate();
	}

	public void addTreeListener(MouseListener theListener) {
		theMainTree.addMouseListener(theListener);
	}

	/**
	 * Reloads the tree from the projects and shows the root's children.
	 */
	public void updateTree() {
		((DefaultTreeModel) theMainTree.getModel()).reload();
		theMainTree.expandRow(0);
	}

	/**
	 * Selects the node (a project below the root) and scrolls to it.
	 */
	public void select(TreeNode theRoot, TreeNode theNode) {
		TreePath aPath = new TreePath(((DefaultTreeModel) theMainTree.getModel()).getPathToRoot(theNode));
		theMainTree.setSelectionPath(aPath);
		theMainTree.scrollPathToVisible(aPath);
	}

	/**
	 * Enables or disables every tool bar item and menu, e.g. while another window works on the
	 * current project.
	 */
	public void enableToolBarsAndMenus(boolean theState) {
		if(theToolBar != null) {
			Component items[] = theToolBar.getComponents();
			for(int i = 0; i < items.length; i++)
				items[i].setEnabled(theState);
		}
		JMenuBar aMenuBar = getJMenuBar();
		if(aMenuBar != null)
			for(int i = 0; i < aMenuBar.getMenuCount(); i++)
				aMenuBar.getMenu(i).setEnabled(theState);
	}

	public void setCurrentOperation(int theOperation) {
		theCurrentOperation.setCurrentOperation(theOperation);
	}

	/**
	 * Shows (with the bar running until progress is reported) or hides the progress area.
	 */
	public void showProgress(boolean theState) {
		theMessage.setText(" ");
		theProgress.setIndeterminate(theState);
		theProgress.setValue(0);
		theProgressPanel.setVisible(theState);
		validate();
	}

	/**
	 * Shows the measured progress and what is being done, showing the progress area if hidden.
	 */
	public void setProgress(int theValue, int theMinimum, int theMaximum, String theText) {
		if(!theProgressPanel.isVisible())
			showProgress(true);
		theMessage.setText(theText == null || theText.length() == 0 ? " " : theText);
		theProgress.setIndeterminate(false);
		theProgress.setMinimum(theMinimum);
		theProgress.setMaximum(theMaximum);
		theProgress.setValue(theValue);
	}
}
