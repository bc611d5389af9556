/*
 * Shows a small frame with the local host name, for the user to send when requesting a license.
 * The constructor builds a vertical stack of a header label, a read-only text area and a centred
 * OK button, and main sizes, centres and shows the frame. Pressing OK or closing the window ends
 * the JVM.
 */
package com.cymeren.framework.licensing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A utility frame which shows the host information
 * to be mailed for getting a license.
 */
public class LMInfo extends JFrame implements WindowListener {

	public LMInfo()
	{
		setTitle("License Manager Information");
		addWindowListener( this );
		JPanel theMainPanel = new JPanel();
		theMainPanel.setLayout( new BoxLayout(theMainPanel,BoxLayout.Y_AXIS));
		
		JLabel aLabel = new JLabel("Please mail this to: lm@vendor.example");
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout( new BoxLayout(headerPanel,BoxLayout.X_AXIS));
		
		// The zero-width rigid area makes the header row at least 25 pixels tall.
		headerPanel.add(Box.createRigidArea(new Dimension(0,25)));
		headerPanel.add(aLabel);
		
		JTextArea underTest = new JTextArea();
		// Read-only, so the host name can be selected and copied but not changed.
		underTest.setEditable( false);
		
		StringBuffer infoBuffer = new StringBuffer();
		try {
				infoBuffer.append("hostname:\n");
				infoBuffer.append(InetAddress.getLocalHost().getHostName() + "\n" );
		} catch( UnknownHostException uhe) {
				// Clears the "hostname:" heading already appended, so only the error line is
				// shown.
				infoBuffer.setLength(0);
				infoBuffer.append("Unable to get host info, please contact Example Vendor.\n" ); 
		}

		underTest.setText(infoBuffer.toString());
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout( new BorderLayout());
		bottomPanel.setBorder( BorderFactory.createLoweredBevelBorder());
		bottomPanel.add( underTest );

		JPanel aPanel = new JPanel();
		aPanel.setLayout( new BoxLayout(aPanel,BoxLayout.X_AXIS));
		JButton okButton = new JButton("Ok");
		   okButton.addActionListener(new ActionListener() {
												 public void actionPerformed(ActionEvent e)
												 {System.exit(0);
												}
			});
			// Glue on both sides of the button centres it in the row.
			aPanel.add(Box.createHorizontalGlue());
			aPanel.add(okButton);
			aPanel.add(Box.createHorizontalGlue());
			theMainPanel.add(headerPanel);
			theMainPanel.add(bottomPanel);
			theMainPanel.add(aPanel);
			getContentPane().add(theMainPanel);
	}
 
	public static void main( String[] args )
	{ LMInfo lmInfoFrame = new LMInfo();
	  lmInfoFrame.setSize(new Dimension(350,250));
	  
	  Toolkit theKit = Toolkit.getDefaultToolkit();
	  Dimension screenSize  = theKit.getScreenSize();
	  Dimension frameSize = lmInfoFrame.getSize();
	  // Centres by halving the leftover space: on a 1920x1080 screen the 350x250 frame goes to
	  // (785, 415).
	  lmInfoFrame.setLocation((int)((screenSize.getWidth()-frameSize.getWidth())/2),(int)((screenSize.getHeight()-frameSize.getHeight())/2));
	  lmInfoFrame.setVisible(true);
	}

	/**
	 * Ends the process just as the OK button does; the other listener methods do nothing.
	 */
	public void windowClosing( WindowEvent we) {System.exit(0);}
	public void windowClosed(WindowEvent we) {}
	public void windowActivated(WindowEvent we) {}
	public void windowDeactivated(WindowEvent we) {}
	public void windowDeiconified(WindowEvent we) {}
	public void windowIconified(WindowEvent we) {}
	public void windowOpened(WindowEvent we) {}

}
