/*
 * Dialog that lets a user paste a license string and saves it to a file named license.dat in the
 * working directory. The constructor builds the whole layout: an empty top label, instructions
 * with contact details, the entry text area and OK and Cancel buttons. It then packs, centres and
 * shows itself. Every way out of the dialog, whether OK, Cancel or closing the window, calls
 * System.exit, so the program must be started again to read the new license.
 */
package com.cymeren.framework.licensing;

import com.cymeren.framework.utilities.PUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

class LicenseEntry extends JDialog {
/**
 * Holds the pasted text; the OK handler reads its document only when pressed.
 */
JTextArea theLicenseEntry;

public LicenseEntry(JFrame topFrame)
{
super( topFrame, "License Entry" );
// Sets the icon on the owner frame rather than on the dialog itself.
topFrame.setIconImage(PUtilities.findImage( "/images/toolbar/krakatau/largevolc.gif" ).getImage());
// This size is replaced when pack() runs at the end of the constructor.
setSize(400, 400);
this.addWindowListener(new WindowAdapter() {
public void windowClosing(WindowEvent event) {
System.exit(0);
}
});
JComponent thePPLabel = new JLabel();

JPanel thePPPanel = new JPanel();
thePPPanel.add(thePPLabel);


JComponent thePasteInLabel = new JLabel("Please paste your license string into the box below.");
JComponent theGetLabel = new JLabel("You can get a valid license from Example Vendor:" );
thePasteInLabel.setForeground(Color.black);
theGetLabel.setForeground(Color.black);

JPanel leftPanel = new JPanel(new GridLayout(2,1));
leftPanel.add(thePasteInLabel);
leftPanel.add(theGetLabel);

JPanel bottomPanel = new JPanel(new FlowLayout());

// Two three-row grids placed side by side keep each contact label level with its value.
JPanel infoNamesPanel = new JPanel(new GridLayout(3,1));
JPanel infoValuesPanel = new JPanel(new GridLayout(3,1));
Color linkColor = new Color(50,50,200);
JComponent email = new JLabel("email");
email.setForeground(linkColor);
infoNamesPanel.add(email);
JComponent emailText = new JLabel("objects@vendor.example",SwingConstants.LEFT);
emailText.setForeground(Color.black);
infoValuesPanel.add(emailText);
JComponent phone = new JLabel("phone");
phone.setForeground(linkColor);
infoNamesPanel.add(phone);
JComponent phoneText = new JLabel("+44 (0)1632 960201",SwingConstants.LEFT);
phoneText.setForeground(Color.black);
infoValuesPanel.add(phoneText);
JComponent fax = new JLabel("fax");
fax.setForeground(linkColor);
infoNamesPanel.add(fax);
JComponent faxText = new JLabel("+44 (0)1632 960202",SwingConstants.LEFT);
faxText.setForeground(Color.black);
infoValuesPanel.add(faxText);

JPanel rightPanel = new JPanel(new FlowLayout());
rightPanel.add(infoNamesPanel); rightPanel.add(infoValuesPanel);

bottomPanel.add(leftPanel);
bottomPanel.add(rightPanel);
// Giving the same size as minimum, preferred and maximum fixes the block at 80 by 120 pixels in
// any layout that honours these sizes.
Dimension tmpDim = new Dimension(80,120);
bottomPanel.setMaximumSize(tmpDim);
bottomPanel.setMinimumSize(tmpDim);
bottomPanel.setPreferredSize(tmpDim);

JPanel entryPanel = new JPanel();
entryPanel.setLayout(new BorderLayout());
entryPanel.setBackground(Color.blue);
entryPanel.setForeground(Color.blue);

theLicenseEntry = new JTextArea(new String (""),3,40);
JScrollPane entryScroll = new JScrollPane(theLicenseEntry);
// Horizontal scrolling is turned off, so only vertical scrolling is offered for long pastes.
entryScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
entryPanel.add(entryScroll,BorderLayout.SOUTH);
JPanel theButtonsPanel = new JPanel();
JButton okButton = new JButton("OK");
			okButton.addActionListener (new ActionListener() {
										public void actionPerformed (ActionEvent e) {
															try {
																// Writes the whole text unchanged, replacing any
																// existing license.dat; closing the PrintWriter also
																// closes the stream beneath it.
																FileOutputStream fos = new FileOutputStream("license.dat");
																PrintWriter pw = new PrintWriter(fos);
																Document tmpDoc = theLicenseEntry.getDocument();
																pw.print(tmpDoc.getText(0,tmpDoc.getLength()));
																pw.close();
																fos.close();
																Object[] options = {"OK"};
																JOptionPane.showOptionDialog(null,
																"Please re-start to use your new license.",
																"Confirmation", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
																null, options, options[0]);
															} catch (Exception e1)  {
																// Any failure, whether opening the file or reading
																// the document, lands here and shows an error
																// instead of the confirmation.
																Object[] options = {"OK"};
																JOptionPane.showOptionDialog(null,
																"There was an error writing the license file.",
																"Error", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
																null, options, options[0]);
																	
															}
															// Runs after either message, so the process ends
															// whether or not the write succeeded.
															System.exit(0);
										}
			});
JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener (new ActionListener() {
										public void actionPerformed (ActionEvent e) {System.exit(0);}
			});

theButtonsPanel.add(okButton);
theButtonsPanel.add(cancelButton);

this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS));
this.getContentPane().setBackground( Color.white );

JPanel layoutPanel = new JPanel();
layoutPanel.setLayout(new BorderLayout(10,10));


layoutPanel.add( thePPPanel, BorderLayout.NORTH);
layoutPanel.add( bottomPanel, BorderLayout.CENTER);

layoutPanel.add( entryPanel, BorderLayout.SOUTH);


this.getContentPane().add(layoutPanel);

this.getContentPane().add(theButtonsPanel);

 // pack sizes the dialog to its contents before the centring below reads getSize.
 pack();
 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
 Dimension labelSize = getSize();
 setBounds(screenSize.width/2 - labelSize.width/2, screenSize.height/2 - 
	   labelSize.height/2, labelSize.width, labelSize.height);

 // The constructor shows the dialog itself, so main only has to create it.
 show();
}

public static  void main( String x[] )
{
 JFrame theFrame = new JFrame();
 LicenseEntry dialTest = new LicenseEntry(theFrame);
}
}
