package com.cymeren.apps.pm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
  * This class is the main preferences dialog for the krakatau application.
  * This displays a tabbed pane on which each tab holds a preference panel
  * passed to the dialog.
  *
  */
public class PreferencesDialog extends JDialog {
  
  private static String OK = "OK";
  private static String CANCEL = "CANCEL";
  
  JTabbedPane contents;
  
  public PreferencesDialog(Vector prefsP) {
    // A null owner frame means the dialog has no parent window.
    super((Frame)null, "Preferences Dialog");
    createGUI(prefsP);
  }
  
  class ButtonListener implements ActionListener {
    
    PreferencesDialog dialog;
    
    public ButtonListener(PreferencesDialog dialog) {
      this.dialog = dialog;
    }
    
    /**
     * Both buttons share this listener and are told apart by action command.
     */
    public void actionPerformed(ActionEvent ae) {
      String command = ae.getActionCommand();
      // OK updates the panel of every tab.
      if (command.equals(OK)) {
        for (int i = 0; i < dialog.contents.getTabCount(); i++)
          ((PreferencePanel)dialog.contents.getComponentAt(i)).updatePrefs();
        dialog.dispose();
      }
      else if (command.equals(CANCEL)) {
        dialog.dispose();
      }
    }
  }
  
  /**
    * Create the GUI for the preferences dialog and add the relevant
    * preference panels for display. 
    *
    * @param prefsP A vector of preference panels to display.
    */
  private void createGUI(Vector prefsP) {
    
    Container mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    
    // Tabs are placed along the bottom edge.
    contents = new JTabbedPane(JTabbedPane.BOTTOM);
    contents.setBorder(BorderFactory.createLoweredBevelBorder());
    
    // now iterate through the passed preference panels and add
    // each one to the dialog
    PreferencePanel temp;
    // Each element must be a PreferencePanel, or the cast throws ClassCastException. Tabs keep the
    // vector's order and take their titles from getPanelName.
    for (int i = 0; i < prefsP.size(); i++) {
      temp = (PreferencePanel)prefsP.elementAt(i);
      contents.addTab(temp.getPanelName(), temp);
    }
    
    // create a panel for the buttons
    Container buttons = new JPanel();
    ButtonListener listener = new ButtonListener(this);
    JButton okButton = new JButton("Ok");
    okButton.setActionCommand(OK);
    JButton cancelButton = new JButton("Cancel");
    cancelButton.setActionCommand(CANCEL);
    cancelButton.addActionListener(listener);
    okButton.addActionListener(listener);
    buttons.add(okButton);
    buttons.add(cancelButton);
    
    mainPanel.add(contents);
    // The buttons go to the south edge, and contents fills the default centre region.
    mainPanel.add("South",buttons);
    getContentPane().add(mainPanel);
  }
}
