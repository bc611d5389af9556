package com.cymeren.framework.widgets;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;

/**
 * A window shown while an application starts: an image with a message written over it. The
 * image may be missing (or name a folder); the window then shows the message alone.
 */
public class SplashWindow extends JWindow
{
   JLabel theImage;
   JLabel theMessage;

   public SplashWindow(String theImageName)
   {
      ImageIcon anIcon = null;
      URL aURL = SplashWindow.class.getResource(theImageName);
      if(aURL != null)
      {
         anIcon = new ImageIcon(aURL);
         if(anIcon.getIconWidth() <= 0)
            anIcon = null;
      }

      theImage = new JLabel(anIcon);
      theMessage = new JLabel("");

      Dimension aSize = new Dimension(300, 100);
      if(anIcon != null)
         aSize = new Dimension(Math.max(anIcon.getIconWidth(), 300), Math.max(anIcon.getIconHeight(), 100));

      JLayeredPane aPane = getLayeredPane();
      theImage.setBounds(0, 0, aSize.width, aSize.height);
      aPane.add(theImage, JLayeredPane.DEFAULT_LAYER);
      aPane.add(theMessage, JLayeredPane.PALETTE_LAYER);
      setMessageAt(new Dimension(10, 10));

      setSize(aSize);
      Dimension aScreen = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation((aScreen.width - aSize.width) / 2, (aScreen.height - aSize.height) / 2);
   }

   /**
    * Places the message; the width is the x and the height the y of its top left corner.
    */
   public void setMessageAt(Dimension thePosition)
   {
      theMessage.setBounds(thePosition.width, thePosition.height, 280, 20);
   }

   public void setMessage(String theText)
   {
      theMessage.setText(theText);
      theMessage.paintImmediately(theMessage.getVisibleRect());
   }
}
