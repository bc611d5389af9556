package com.cymeren.framework.project.creation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This abstract class is designed to ensure that a standard wizard-like
 * dialog is displayed when a new project is to be created.
 */
public abstract class ProjectCreationDialog extends JDialog {
	
	/**
	 * Closes the dialog without calling verifyValues or finish. It serves both the Cancel button
	 * and the window close box.
	 */
	static class CancelListener extends WindowAdapter implements ActionListener {
	
		private final ProjectCreationDialog dialog;
	
		public CancelListener(ProjectCreationDialog dialog) {
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent actionEvent) {
			dialog.dispose();
		}
		
		public void windowClosing(WindowEvent windowEvent) {
			dialog.dispose();
		}
		
	}
	
	/**
	 * Routes the Previous and Next button commands. On the last view the Next button carries
	 * FINISH, and finish runs only when verifyValues returns true.
	 */
	class ButtonListener implements ActionListener {
		
		public void actionPerformed(ActionEvent actionEvent) {
			String command = actionEvent.getActionCommand();
			// Matches on the action command rather than on the button, because updateDialog swaps
			// the Next button's command between NEXT and FINISH.
			if (command.equals(NEXT)) {
				ProjectCreationDialog.this.nextView();
			} else if (command.equals(PREVIOUS)) {
				ProjectCreationDialog.this.previousView();
			} else if (command.equals(FINISH)) {
				if (ProjectCreationDialog.this.verifyValues()) {
					ProjectCreationDialog.this.finish();
				}
			}
		}
		
	}
	
	/** Action command for the "Next" button. */
	public static final String NEXT = "NEXT_COMMAND";

	/** Action command for the "Previous" button. */
	public static final String PREVIOUS = "PREVIOUS_COMMAND";

	/** Action command for the "Finish" button. */
	public static final String FINISH = "FINISH_COMMAND";
	
	private JTextPane textPane;
	
	private JPanel mainContentPanel;
	
	private JPanel informationPanel;
	
	private JPanel optionsPanel;
	
	private JButton previous;
	
	private JButton next;
	
	private JButton cancel;
	
	private Vector views;
		
	/**
	 * Navigation counts against this number, while getCurrentView reads the views vector, so every
	 * index below no_of_views needs a view added for it.
	 */
	private int no_of_views 	= 0;
	
	private int currentIndex	= 0;
		
	/**
	 * Construct a new ProjectCreationDialog that it not modal.
	 * 
	 * @param no_of_views The number of views this dialog should display.
	 */
	public ProjectCreationDialog(int no_of_views) {
		this.no_of_views = no_of_views;
		createGUI();
	}
	
	/**
	 * Construct a new ProjectCreationDialog that is not modal and
	 * has the specified title and number of views.
	 * 
	 * @param title The title for this dialog.
	 * @param no_of_views The number of views this dialog should display.
	 */ 
	public ProjectCreationDialog(String title, int no_of_views) {
		super((JFrame)null, title);
		this.no_of_views = no_of_views;
		createGUI();
	}
	
	/**
	 * Construct a new ProjectCreationDialog with the specified
	 * frame and number of views.
	 * 
	 * @param frame The parent for this dialog.
	 * @param title The title for this dialog.
	 * @param no_of_views The number of views this dialog should display.
	 */
	public ProjectCreationDialog(Frame frame, String title, int no_of_views) {
		super(frame, title);
		this.no_of_views = no_of_views;
		createGUI();
	}
	
	/**
	 * Builds the button bar and the empty content panels. No view is shown until updateDialog
	 * runs, for example through setCurrentViewIndex(0).
	 */
	private void createGUI() {
		getContentPane().setLayout(new BorderLayout());
		views = new Vector();

		CancelListener cancelListener = new CancelListener(this);
		addWindowListener(cancelListener);

		ButtonListener buttonListener = new ButtonListener();
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		// Under BorderLayout.SOUTH only the height of 50 takes effect; the width is stretched to
		// fit the dialog.
		bottomPanel.setPreferredSize(new Dimension(20, 50));

		previous = new JButton("Previous");
		previous.setActionCommand(PREVIOUS);
		previous.addActionListener(buttonListener);
		next = new JButton("Next");
		next.setActionCommand(NEXT);
		next.addActionListener(buttonListener);
		cancel = new JButton("Cancel");
		// Cancel shares the window listener, so clicking it and closing the window both just
		// dispose the dialog.
		cancel.addActionListener(cancelListener); 

		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(previous);
		bottomPanel.add(next);
		bottomPanel.add(Box.createHorizontalStrut(20));
		bottomPanel.add(cancel);
		bottomPanel.add(Box.createHorizontalStrut(20));

		getContentPane().add("South", bottomPanel);
		
		mainContentPanel = new JPanel();
		// A GridLayout with no arguments places its children in one row, so when both panels are
		// shown they sit side by side at half width each.
		mainContentPanel.setLayout(new GridLayout());
		CompoundBorder border = new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new EtchedBorder());
		// From outside in, the border is a 5 px margin, an etched line, a 5 px gap and a lowered
		// bevel. Both panels share this one border instance.
		border = new CompoundBorder(border, new EmptyBorder(5, 5, 5, 5));
		border = new CompoundBorder(border, new BevelBorder(BevelBorder.LOWERED));
		informationPanel = new JPanel(new BorderLayout());
		informationPanel.setBorder(border);
		optionsPanel = new JPanel(new BorderLayout());
		optionsPanel.setBorder(border);
		
		getContentPane().add(mainContentPanel);
	}
	
	/**
	 * Set the number of views for this dialog.
	 * 
	 * @param no_of_views The number of views for this dialog.
	 */
	public void setNoOfViews(int no_of_views) {
		this.no_of_views = no_of_views;
	}
	
	/**
	 * Gets the number of views for this dialog.
	 * 
	 * @return The number views of views for this dialog.
	 */
	public int getNoOfViews() {
		return no_of_views;
	}
	
	/**
	 * Determines if this ProjectCreationDialog has a Next View.
	 * If the current View is the last one, then this function returns false.
	 * Otherwise it returns true.
	 * 
	 * @return true if there is a next View, false otherwise.
	 */
	public boolean hasNextView() {
		// With 3 views the indices run from 0 to 2, so this is true for 0 and 1 only.
		if (currentIndex < no_of_views - 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Determines if this ProjectCreationDialog has a Previous View.
	 * If the current View is the first View, then this function returns false. 
	 * Otherwise it returns true.
	 * @return true if there is a previous View, false otherwise.
	 */
	public boolean hasPreviousView() {
		if (currentIndex > 0) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Gets the current ProjectCreationView.
	 * 
	 * @return The current ProjectCreationView for this ProjectCreationDialog.
	 */
	public ProjectCreationView getCurrentView() {
		// elementAt throws if currentIndex is not below the number of views added.
		return (ProjectCreationView)views.elementAt(currentIndex);
	}
	
	/**
	 * Add a View to this Dialog.
	 * 
	 * @param view The View to be added to this Dialog.
	 */
	public void addView(ProjectCreationView view) {
		views.addElement(view);
	}
	
	/**
	 * Removes a View from this Dialog.
	 * 
	 * @param view The View to be removed.
	 */
	public void removeView(ProjectCreationView view) {
		views.removeElement(view);
	}
	
	/**
	 * Gets the Views for this Dialog.
	 * 
	 * @return The Vector containing the Views for this Dialog.
	 * @see ProjectCreationView
	 */
	public Vector getViews() {
		// Returns the dialog's own vector, so any change made through it changes the dialog.
		return views;
	}
	
	/**
	 * Set the current View index.
	 * 
	 * @param index The index to display.
	 * @see #getCurrentViewIndex
	 */
	public void setCurrentViewIndex(int index) {
		// There is no range check, and updateDialog reads the view at this index straight away.
		currentIndex = index;
		updateDialog();
	}
	
	/**
	 * Gets the index of the current View.
	 * 
	 * @return The index of the current View.
	 * @see #setCurrentViewIndex
	 */
	public int getCurrentViewIndex() {
		return currentIndex;
	}
	
	/**
	 * This function is called when the "Next" button is clicked.
	 */
	public void nextView() {
		// if we are already at the end, 
		// or the values are not correct we can not advance
		if (isLastView()) {
			return;
		}
		
		// Values are checked only when moving forward; previousView goes back without checking.
		if (!verifyValues()) {
			return;
		}
		currentIndex++;
		updateDialog();
	}
	
	/**
	 * This function is called when the "Previous" button is clicked.
	 */
	public void previousView() {
		// if we are already at the beginning, we can not go back
		if (isFirstView()) {
			return;
		}
		currentIndex--;
		updateDialog();
	}
	
	/**
	 * Determines if this dialog is at its last view or not.
	 * 
	 * @return true if this dialog is at its last view, false otherwise.
	 */
	public boolean isLastView() {
		if (currentIndex == no_of_views - 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Determines if this dialog is at its first view or not.
	 * 
	 * @return true if this dialog is at its first view, false otherwise.
	 */
	public boolean isFirstView() {
		if (currentIndex == 0) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Verifies the values in the current View.
	 * This is used to ensure that the user has supplied all the required
	 * data in the current View.
	 * 
	 * @return true if the values are correct, false otherwise. 
	 */
	public abstract boolean verifyValues();
	
	/**
	 * Ends this Dialog.
	 */
	public void finish() {
	    // ButtonListener calls this only after verifyValues has returned true.
	    dispose();
	}
	
	/**
	 * Updates the Dialog.
	 * This function should ALWAYS be called if you make changes to any 
	 * part of this dialog that require the dialog to be redrawn.
	 */
	public void updateDialog() {
		// so the view has changed
		informationPanel.removeAll();
		// All three panels are cleared, so a panel the new view does not supply leaves no stale
		// content behind.
		optionsPanel.removeAll();
		mainContentPanel.removeAll();
		repaint();
		// A view may supply only one of the two panels. The missing one is left out of the grid,
		// and the other takes the full width.
		if (getCurrentView().getInformationPanel() != null) {
	        informationPanel.add(getCurrentView().getInformationPanel());
			mainContentPanel.add(informationPanel);
		} 
		if (getCurrentView().getOptionPanel() != null) {
	        optionsPanel.add(getCurrentView().getOptionPanel());
			mainContentPanel.add(optionsPanel);
		} 
		// now enable/disable the buttons
		previous.setEnabled(hasPreviousView());
		// On the last view the button stays enabled and its command becomes FINISH, so clicking it
		// validates the values and then finishes.
		if (isLastView()) {
			next.setText("Finish");
			next.setEnabled(true);
			next.setActionCommand(FINISH);
		} else {
			next.setText("Next");
			next.setEnabled(hasNextView());
			next.setActionCommand(NEXT);
		}
					
		// removeAll and add do not lay out the children again; validate does.
		validate();
	}
	
}
