/*
 * Extends the Swing file chooser so that approving a choice goes through its own listeners, and
 * showDialog reports the result those listeners record. The constructor walks the component tree
 * built by the look and feel. It gives the button whose text equals the approve text a
 * SpecialListener, gives each file list a MyDoubleClickListener in place of its double-click
 * handling, and gives the file name field a MyApproveActionListener. Those listeners resolve the
 * typed name, may append a default extension in open dialogs, and then set realResponse to
 * APPROVE_OPTION and call approveSelection. changeLayout relabels the dialog for directory
 * selection once, and FileChooserFactory reads that state through isLayoutChanged.
 */
package com.cymeren.framework.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class MyJFileChooser extends JFileChooser
{
   /**
    * Value returned by showDialog: reset to CANCEL_OPTION on each call and set to APPROVE_OPTION
    * only by the inner listeners just before they approve.
    */
   private int realResponse;
   private boolean openButtonArmed = false;
   /**
    * Text used to find the approve button during the one walk in the constructor; later changes to
    * the button text do not update it.
    */
   private String theApproveText;
   /**
    * True once setDefaultExtension has been called, even with an empty extension, which then gives
    * a name ending in a bare dot.
    */
   private boolean theDefaultExtensionSet;
   private String theDefaultExtension;
   /**
    * Field found by findTextField; when several text fields exist, the last one met in the
    * depth-first walk is used.
    */
   private JTextComponent theFilenameTextComponent;
   /**
    * Set by changeLayout and never cleared within this class.
    */
   private boolean theLayoutChanged = false;
   /**
    * Both label texts are matched exactly in relabelForDirectories; labels with any other text are
    * left untouched.
    */
   private static final String LABEL_FILENAME = "File name:";
   private static final String LABEL_FILETYPE = "Files of type:";

   /**
    * @param theApproveButtonText String to set in the dialog for the label of the Accept button
    */
   public MyJFileChooser( String theApproveButtonText )
   {
      super();
      setApproveButtonText( theApproveButtonText );
      // The approve button is found by comparing against this field, so it must be set before the
      // walk below.
      theApproveText = theApproveButtonText;
      theDefaultExtensionSet = false;
      theDefaultExtension = "";
      // A new instance always has this flag false, so each chooser rewires its components exactly
      // once.
      if ( ! openButtonArmed )
      {
         armApproveButton();
         findTextField( this );
      }
   }

   /**
    * @param parent Parent component for the dialog
    * @param approveButtonText Text on the approve button.
    * @return int indicating the user's selection or lack thereof
    * @see javax.swing.JFileChooser#showDialog
    */
   public int showDialog( java.awt.Component parent, String approveButtonText )
   {
      // Starts as CANCEL_OPTION, so closing the window or pressing Cancel reports a cancel; the
      // superclass result is ignored because approval runs through the replaced listeners.
      realResponse = JFileChooser.CANCEL_OPTION;
      setApproveButtonText( approveButtonText );
      super.showDialog( parent, approveButtonText );
      return realResponse;
   }

   private void armApproveButton()
   {
      attachActionListener( this );
      openButtonArmed = true;
   }

   /**
    * Replaces the listeners of the approve button with a SpecialListener.
    */
   private void attachActionListener( Container theContainer )
   {
      // Depth-first walk that descends only into JPanels, so buttons inside other container types
      // are not reached.
      Component[] childComponents = theContainer.getComponents();

      int spot = 0;

      while ( spot < childComponents.length )
      {
         final Component theChild = childComponents[ spot ];

         if ( theChild instanceof JPanel )
         {
            attachActionListener(( Container ) theChild );
         }
         else if ( theChild instanceof AbstractButton )
         {
            if ( theApproveText.equals((( AbstractButton ) theChild ).getText()))
            {
               // All existing listeners are removed, so the look and feel's own approve handling
               // never runs for this button.
               ActionListener[] listeners = (( AbstractButton ) theChild ).getListeners( ActionListener.class );
               for ( int i = 0; i < listeners.length; i++ )
               {
                  (( AbstractButton ) theChild ).removeActionListener( listeners[ i ] );
               }
               (( AbstractButton ) theChild ).addActionListener( new SpecialListener());
            }
         }
         spot++;
      }
   }

   /**
    * Replaces the double click handling of the file lists and the action listeners of the file name field.
    */
   private void findTextField( Container theContainer )
   {
      Component[] cList = theContainer.getComponents();

      int j = 0;

      while ( j < cList.length )
      {
         final Component tmp = cList[ j ];
         // For each JList, only mouse listeners whose toString contains "DoubleClick" are removed;
         // all others stay in place.
         if (( tmp instanceof JComponent ) && ( tmp instanceof JList ))
         {
            MouseListener[] mListeners = (( JComponent ) tmp ).getListeners( MouseListener.class );
            for ( int i = 0; i < mListeners.length; i++ )
            {
               if ( mListeners[ i ].toString().indexOf( "DoubleClick" ) > -1 )
               {
                  (( JComponent ) tmp ).removeMouseListener( mListeners[ i ] );
               }
            }
            (( JComponent ) tmp ).addMouseListener( new MyDoubleClickListener( this ));
         }
         // Unlike attachActionListener, this walk descends into every JComponent, not just
         // JPanels.
         if ( tmp instanceof JComponent )
         {
            findTextField(( Container ) tmp );
            if ( tmp instanceof JTextField )
            {
               theFilenameTextComponent = ( JTextComponent ) tmp;
               ActionListener[] aListeners = (( JComponent ) tmp ).getListeners( ActionListener.class );
               for ( int k = 0; k < aListeners.length; k++ )
               {
                  (( JTextField ) tmp ).removeActionListener( aListeners[ k ] );
               }
               (( JTextField ) tmp ).addActionListener( new MyApproveActionListener());
            }
         }
         j++;
      }
   }

   /**
    * @param theExtension is the extension appended to a typed file name in an open dialog when that file does not exist.
    */
   public void setDefaultExtension( String theExtension )
   {
      // For example, with extension "txt", a typed name "report" that does not exist is retried as
      // "report.txt" in open dialogs.
      theDefaultExtensionSet = true;
      theDefaultExtension = theExtension;
   }

   /**
    * @return the defaultExtension that has been set, or if none then the empty string
    */
   public String getDefaultExtension()
   {
      return theDefaultExtension;
   }

   /**
    * This method is used by the FileChooserFactory to determine if the layout has been changed for directory selection.
    */
   public boolean isLayoutChanged()
   {
      return theLayoutChanged;
   }

   /**
    * This method changes the layout for directory selection, relabelling the file name field and removing the file type controls.
    */
   public void changeLayout()
   {
      // Guarded by the flag so that relabelling and control removal happen only once.
      if ( ! theLayoutChanged )
      {
         relabelForDirectories( this );
         theLayoutChanged = true;
      }
   }
   /**
    * Static nested class, so it reaches the chooser's private fields through the reference passed
    * in.
    */
   static class MyDoubleClickListener extends MouseAdapter
   {
      private final MyJFileChooser chooser;

      public MyDoubleClickListener( MyJFileChooser chooser )
      {
         this.chooser = chooser;
      }
      public void mouseClicked( MouseEvent e )
      {
         // The entry under the pointer, not the chooser's selection: in files-only mode a clicked
         // directory is not selected. A click on no entry does nothing.
         JList theList = ( JList ) e.getSource();
         int theIndex = theList.locationToIndex( e.getPoint());
         // locationToIndex returns the nearest cell even when the pointer is below the last entry,
         // so the cell bounds are checked as well.
         if ( theIndex == -1 || ! theList.getCellBounds( theIndex, theIndex ).contains( e.getPoint()))
         {
            return;
         }
         File theFile = ( File ) theList.getModel().getElementAt( theIndex );
         if ( e.getClickCount() == 1 )
         {
            // A single click only copies the name into the field; a double click also fires this
            // branch first.
            chooser.theFilenameTextComponent.setText( theFile.getName());
         }
         else if ( e.getClickCount() == 2 )
         {
            // Double-clicking a directory navigates into it; double-clicking a file approves it at
            // once.
            if ( theFile.isDirectory())
            {
               chooser.setCurrentDirectory( theFile );
            }
            else
            {
               chooser.realResponse = JFileChooser.APPROVE_OPTION;
               chooser.approveSelection();
            }
            chooser.theFilenameTextComponent.setText( "" );
         }
      }
   }
   /**
    * The file named in the file name field; a relative name is resolved against the current directory.
    */
   private File typedFile()
   {
      String fname = theFilenameTextComponent.getText();
      // With current directory /home/u, typing "a.txt" gives /home/u/a.txt, while an absolute path
      // such as /tmp/b is used as typed.
      return new File( fname ).isAbsolute() ? new File( fname ) : new File( getCurrentDirectory(), fname );
   }
   class SpecialListener implements ActionListener
   {
      public SpecialListener()
      {
         super();
      }
      public void actionPerformed( ActionEvent e )
      {
         switch ( getFileSelectionMode())
         {
            case JFileChooser.DIRECTORIES_ONLY:
            {
               // An open dialog needs the typed name to exist; a save dialog accepts any name.
               File ftmp = typedFile();
               // An open dialog needs the typed directory to exist, and a missing one leaves the
               // dialog open; a save dialog accepts any name.
               if ( getDialogType() == JFileChooser.OPEN_DIALOG )
               {
                  if ( ! ftmp.exists())
                  {
                     return;
                  }
               }
               setSelectedFile( ftmp );
               realResponse = JFileChooser.APPROVE_OPTION;
               approveSelection();
               break;
            }
            default:
            {
               File ftmp = typedFile();
               // In open dialogs a missing name is retried with the default extension; if that
               // also fails, or no extension is set, nothing happens.
               if ( getDialogType() == JFileChooser.OPEN_DIALOG )
               {
                  if ( ! ftmp.exists())
                  {
                     if ( theDefaultExtensionSet )
                     {
                        // For example, /home/u/report becomes /home/u/report.txt.
                        ftmp = new File( ftmp.getAbsolutePath() + "." + theDefaultExtension );
                        if ( ! ftmp.exists())
                        {
                           return;
                        }
                     }
                     else
                     {
                        return;
                     }
                  }
               }
               // A name that resolves to a directory navigates there instead of approving; in save
               // dialogs a name that does not exist falls through and is approved.
               if ( ftmp.isDirectory())
               {
                  setCurrentDirectory( ftmp );
                  theFilenameTextComponent.setText( "" );
               }
               else
               {
                  setSelectedFile( ftmp );
                  theFilenameTextComponent.setText( "" );
                  realResponse = JFileChooser.APPROVE_OPTION;
                  approveSelection();
                  break;
               }
            }
         }
      }
   }
   class MyApproveActionListener implements ActionListener
   {
      public MyApproveActionListener()
      {
         super();
      }
      public void actionPerformed( ActionEvent e )
      {
         // Runs when Enter is pressed in the file name field.
         File ftmp = typedFile();
         // In directory mode Enter only selects the name and does not approve, so the dialog stays
         // open; in open dialogs a missing directory is ignored.
         if ( getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY )
         {
            if ( ftmp.exists())
            {
               setSelectedFile( ftmp );
               theFilenameTextComponent.setText( "" );
            }
            else if ( getDialogType() == JFileChooser.SAVE_DIALOG )
            {
               setSelectedFile( ftmp );
               theFilenameTextComponent.setText( "" );
            }
            else
            {
               return;
            }
         }
         else
         {
            // In file modes a directory name navigates there, and other names follow the same
            // existence and extension rules as SpecialListener before approving.
            if ( ftmp.isDirectory())
            {
               setCurrentDirectory( ftmp );
               theFilenameTextComponent.setText( "" );
               return;
            }
            if ( getDialogType() == JFileChooser.OPEN_DIALOG )
            {
               if ( ! ftmp.exists())
               {
                  if ( theDefaultExtensionSet )
                  {
                     ftmp = new File( ftmp.getAbsolutePath() + "." + theDefaultExtension );
                     if ( ! ftmp.exists())
                     {
                        return;
                     }
                  }
                  else
                  {
                     return;
                  }
               }
            }
            setSelectedFile( ftmp );
            theFilenameTextComponent.setText( "" );
            realResponse = JFileChooser.APPROVE_OPTION;
            approveSelection();
         }
      }
   }
   /**
    * Recursive walk that handles each container on its own: matches are collected per container
    * and removed only from the container that directly holds them.
    */
   private static void relabelForDirectories( Container theContainer )
   {
      int numberOfUIComponents = theContainer.getComponentCount();
      // Placeholders stand in when this container has no match: an empty label fails the text
      // checks below, and this combo is removed only if the flag is set.
      JLabel theFileNameLabel = new JLabel();
      JLabel theFileTypeLabel = new JLabel();
      JComboBox theFileTypeCombo = new JComboBox();
      boolean theFileTypeComboFound = false;
      for ( int i = 0; i < numberOfUIComponents; i++ )
      {
         Component theUIComponent = theContainer.getComponent( i );
         if ( theUIComponent instanceof JLabel )
         {
            JLabel theLabel = ( JLabel ) theUIComponent;
            if ( theLabel.getText().equals( LABEL_FILENAME ))
            {
               theFileNameLabel = theLabel;
            }
            else if ( theLabel.getText().equals( LABEL_FILETYPE ))
            {
               theFileTypeLabel = theLabel;
            }
         }
         else if ( theUIComponent instanceof JComboBox )
         {
            theFileTypeCombo = ( JComboBox ) theUIComponent;
            // The model's toString must contain "FilterComboBoxModel" at a position after the
            // first character for the combo to count as the file type control.
            if ( theFileTypeCombo.getModel().toString().indexOf( "FilterComboBoxModel" ) > 0 )
            {
               theFileTypeComboFound = true;
            }
         }
         // Labels and combo boxes are containers too, so every child is descended into.
         if ( theUIComponent instanceof Container )
         {
            relabelForDirectories(( Container ) theUIComponent );
         }
      }
      if ( theFileNameLabel.getText().equals( LABEL_FILENAME ))
      {
         theFileNameLabel.setText( "Directory:" );
      }
      if ( theFileTypeLabel.getText().equals( LABEL_FILETYPE ))
      {
         theContainer.remove( theFileTypeLabel );
      }
      // The combo removed is the last JComboBox seen in this container.
      if ( theFileTypeComboFound )
      {
         theContainer.remove( theFileTypeCombo );
      }
   }
}
