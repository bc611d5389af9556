/*
 * Builds a modal About dialog with no owner, showing an icon above product and version lines, with
 * an OK button that disposes it. The content pane holds one BorderLayout panel whose north, center
 * and south rows each use a horizontal BoxLayout with glue on both sides, so each row's content is
 * centered horizontally. The dialog is sized to 250 by 150 and placed in the middle of the default
 * screen; the constructor does not show it, so callers must make it visible.
 */
package com.cymeren.framework.widgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog
{
   public AboutDialog( Icon theIcon, String theProduct, String theVersion,
                       String theTMSVersion )
   {
      // The cast to JFrame picks the JDialog constructor that takes a Frame owner and a title, so
      // the dialog gets no owner window.
      super(( JFrame ) null, "About" );
      getContentPane().setLayout( new BorderLayout());

      // Top image section
      JPanel top = new JPanel();
      top.setLayout( new BoxLayout( top, BoxLayout.X_AXIS ));
      top.add( Box.createHorizontalGlue());

      JPanel imagePanel = new JPanel();
      imagePanel.setLayout( new BoxLayout( imagePanel, BoxLayout.Y_AXIS ));
      // Minimum, preferred and maximum sizes are all 0 by 5, so the icon always sits exactly 5
      // pixels below the top edge.
      imagePanel.add( new Box.Filler( new Dimension( 0, 5 ),
                                      new Dimension( 0, 5 ),
                                      new Dimension( 0, 5 )));
      imagePanel.add( new JLabel( theIcon ));
      top.add( imagePanel );

      top.add( Box.createHorizontalGlue());
      JPanel center = new JPanel( new BorderLayout());
      center.add( top, BorderLayout.NORTH );

      // Center text section
      JPanel point = new JPanel();
      point.setLayout( new BoxLayout( point, BoxLayout.X_AXIS ));
      point.add( Box.createHorizontalGlue());

      JPanel textPanel = new JPanel();
      textPanel.setLayout( new BoxLayout( textPanel, BoxLayout.Y_AXIS ));
      // JLabel.CENTER only aligns the text inside each label; the glue around textPanel is what
      // centers the block in the dialog.
      textPanel.add( new JLabel( "Product: " + theProduct, JLabel.CENTER ));
      textPanel.add( new JLabel( "Version: " + theVersion, JLabel.CENTER ));

      point.add( textPanel );
      point.add( Box.createHorizontalGlue());
      center.add( point, BorderLayout.CENTER );

      // Bottom button section
      JPanel bottom = new JPanel();
      bottom.setLayout( new BoxLayout( bottom, BoxLayout.X_AXIS ));
      bottom.add( Box.createHorizontalGlue());

      JButton okButton = new JButton( "OK" );
      okButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent ae )
         {
            // Because the dialog is modal, disposing it also lets the call that made it visible
            // return.
            AboutDialog.this.dispose();
         }
      }
                                );
      bottom.add( okButton );
      bottom.add( Box.createHorizontalGlue());
      center.add( bottom, BorderLayout.SOUTH );

      getContentPane().add( center );

      setModal( true );
      setSize( new Dimension( 250, 150 ));

      // Center on screen using half of the fixed 250x150 size
      Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension mydimension = getSize();
      // On a 1920 by 1080 screen this places the top-left corner at 835, 465.
      setBounds( screenDim.width / 2 - 125,
                 screenDim.height / 2 - 75,
                 mydimension.width, mydimension.height );
   }
}
