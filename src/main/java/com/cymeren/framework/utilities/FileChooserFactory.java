package com.cymeren.framework.utilities;

import com.cymeren.framework.widgets.MyJFileChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

/**
 * This class hands out MyFileChoosers to dialogs that need them for selecting files.  These FileChoosers
 * will be in the currently selected directory from the last time a file was selected in a FileChooser
 * with the same dialogId as on the previous selection.  The current directories of the FileChoosers are saved
 * when the method writeToFile() is called with the name of the file passed in.  The current directories
 * can be restored by a call to readFromFile() with a file passed in.  The same file passed into
 * writeToFile() can be passed into readFromFile() to restore the same FileChoosers.
 */
public class FileChooserFactory
{
   /**
    * One chooser shared by the no-argument getFileChooser, the browse buttons and the setters
    * below. It is never put in theFileChoosers, so writeToFile does not save it.
    */
   private static MyJFileChooser customFileChooser = new MyJFileChooser("Open");
   private static TreeMap theFileChoosers = new TreeMap();

   public static final String PROJECT_DIALOG_ID = "1";
   public static final String SOURCE_DIALOG_ID = "2";
   public static final String CDF_REPORT_DIALOG_ID = "3";
   public static final String HTML_REPORT_DIALOG_ID = "4";
   public static final String IMPORT_DIALOG_ID = "5";

   /**
    * Do not allow construction of this class
    */
   private FileChooserFactory()
   {
   }

   /**
    * This saves the current directories of all the different FileChoosers so that the same directories will be visited when the dialog it is for is pulled up.
    * @param theFileName is the full path of the file to write to.
    * @exception Exception any errors that occur during writing.
    */
   public static void writeToFile( String theFileName ) throws Exception
   {
      TreeMap savedFileChoosers = new TreeMap();
      // The keySet and values of one TreeMap iterate in the same key order, so the two iterators
      // stay paired.
      Iterator keys = theFileChoosers.keySet().iterator();
      Iterator vals = theFileChoosers.values().iterator();
      while ( keys.hasNext() )
      {
         String key = ( String ) keys.next();
         String lPath = "";
         if ( vals.hasNext() )
         {
            // Only the absolute path of the current directory is saved. Selection, filters and
            // mode are not.
            lPath = (( MyJFileChooser ) vals.next()).getCurrentDirectory().getAbsolutePath();
         }
         savedFileChoosers.put(  key, lPath );
      }
      FileOutputStream fos = new FileOutputStream( theFileName );
      ObjectOutputStream oos = new ObjectOutputStream( fos );
      // The file holds a serialized TreeMap from dialog id to path String, which is the form
      // readFromFile expects.
      oos.writeObject( savedFileChoosers );
      oos.close();
      fos.close();
   }

   /**
    * This is used to restore saved FileChoosers from a file written by writeToFile.
    * @param theFileName is the full path to the file to read from.
    * @exception Exception any errors that occur while reading.
    */
   public static void readFromFile( String theFileName ) throws Exception
   {
      Object restoredFileChoosers;
      try ( FileInputStream fis = new FileInputStream( theFileName ); ObjectInputStream ois = new ObjectInputStream( fis ))
      {
         restoredFileChoosers = ois.readObject();
      }

      // Anything other than a TreeMap of String to String fails with a ClassCastException here or
      // at the casts below.
      Iterator keys = (( TreeMap ) restoredFileChoosers ).keySet().iterator();
      Iterator vals = (( TreeMap ) restoredFileChoosers ).values().iterator();
      while ( keys.hasNext() )
      {
         String key = ( String ) keys.next();
         // Each restored id gets a new Open chooser in file layout, replacing any existing chooser
         // for that id. Ids absent from the file keep their current choosers.
         JFileChooser fch = new MyJFileChooser( "Open" );
         if ( vals.hasNext() )
         {
            fch.setCurrentDirectory( new File(( String ) vals.next()));
         }
         theFileChoosers.put(  key, fch );
      }
   }

   /**
    * Replaces the chooser stored for the key with a fresh one that keeps the previous selection.
    */
   private static MyJFileChooser  resetFileChooser( String theKey, MyJFileChooser thePartialFileChooser )
   {
      // The old current directory is kept; a selected directory becomes the new current directory,
      // and a selected file stays selected. Filters, dialog type and button text of the old chooser
      // are not carried over.
      File lFileSelection = thePartialFileChooser.getSelectedFile();
      MyJFileChooser fc = new MyJFileChooser( "Open" );
      fc.setCurrentDirectory( thePartialFileChooser.getCurrentDirectory());
      if ( lFileSelection != null )
      {
         if ( lFileSelection.isDirectory())
         {
            fc.setCurrentDirectory( lFileSelection );
            fc.setSelectedFile( null );
         }
         else
         {
            fc.setSelectedFile( lFileSelection );
         }
      }
      // The map now holds the new chooser, so callers must use the returned instance. The old one
      // is no longer handed out.
      theFileChoosers.remove( theKey );
      theFileChoosers.put( theKey, fc );
      return fc;
   }

   /**
    * Use this method to hand out a fresh FileChooser with the current directory reset to the last one used for that id.  The dialogId
    * passed in is used to identify the Filechooser so that the same one can be used again with it.
    * @param theDialogId is the id of the FileChooser that is needed.
    * @return the FileChooser that is for the id passed in and it is currently in the last currently selected folder for that dialog.
    */
   public static MyJFileChooser getFileChooser( String theDialogId )
   {
      MyJFileChooser dialogFileChooser;

      // The same instance comes back for an id on every call, so its directory, selection, dialog
      // type and button text carry over from the last use.
      if ( theFileChoosers.containsKey( theDialogId ))
      {
         dialogFileChooser = ( MyJFileChooser ) theFileChoosers.get( theDialogId );
      }
      else
      {
         dialogFileChooser = new MyJFileChooser( "Open" );
         theFileChoosers.put( theDialogId, dialogFileChooser );
      }
      // Filters added by an earlier caller are dropped, so each caller starts from the default
      // filter set.
      dialogFileChooser.resetChoosableFileFilters();
      return dialogFileChooser;
   }

   /**
    * Use this method to hand out a fresh FileChooser with the current directory reset to the last one used for that id.  The dialogId
    * passed in is used to identify the Filechooser so that the same one can be used again with it.  The dialogType passed in determines
    * if it will be a Save or Open dialog.  The selectionMode will allow both files and directories to be selected.
    * @param theDialogId is the id of the FileChooser that is needed.
    * @param theDialogType is the type of the FileChooser either saveType or openType.
    * @return the FileChooser that is for the id and type passed in and it is currently in the last currently selected folder for that dialog.
    */
   public static MyJFileChooser getFileChooser( String theDialogId, int theDialogType )
   {
      MyJFileChooser fc = getFileChooser( theDialogId );
      // Once changeLayout has relabelled and stripped the controls, nothing undoes it. A chooser
      // in directory layout is therefore swapped for a fresh one before it is used for files and
      // directories.
      if ( fc.isLayoutChanged()) // This chooser was last used in directory selection mode
      {
         fc = resetFileChooser( theDialogId, fc );
      }
      // The type is applied whatever it is, so a chooser last used for saving opens as asked.
      if ( theDialogType == JFileChooser.SAVE_DIALOG )
      {
         fc.setApproveButtonText( "Save" );
      }
      fc.setDialogType( theDialogType );
      fc.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
      return fc;
   }

   /**
    * Use this method to hand out a fresh FileChooser with the current directory reset to the last one used for that id.  The dialogId
    * passed in is used to identify the Filechooser so that the same one can be used again with it.  The dialogType passed in determines
    * if it will be a Save or Open dialog.  The selectionMode passed in determines what can be selected.
    * @param theDialogId is the id of the FileChooser that is needed.
    * @param theDialogType is the type of the FileChooser either saveType or openType.
    * @param theSelectionMode is the files_only or directories_only.
    * @return the FileChooser that is for the id and type passed in and it is currently in the last currently selected folder for that dialog.
    */
   public static MyJFileChooser getFileChooser( String theDialogId, int theDialogType, int theSelectionMode )
   {
      MyJFileChooser fc = getFileChooser( theDialogId );
      // A chooser already in directory layout is kept only when directories are wanted again. Any
      // other mode needs a fresh chooser from resetFileChooser.
      if ( fc.isLayoutChanged())
      {
         //If this chooser was last used in directories_only mode and now we want directories_only, keep latest selection
         if ( theSelectionMode != JFileChooser.DIRECTORIES_ONLY )
         {
            fc = resetFileChooser( theDialogId, fc );
         }
      }
      else //If we are currently in files mode and switching to directories only then preserve the selection's directory
      {
         if ( theSelectionMode == JFileChooser.DIRECTORIES_ONLY )
         {
            fc.changeLayout();
            File lFileSelection = fc.getSelectedFile();
            if (( lFileSelection != null ) && ( ! lFileSelection.isDirectory()))
            {
               // A selected plain file is replaced by its parent. With /data/report.txt selected,
               // the chooser opens in /data with nothing selected. If the parent is not an
               // existing directory, it becomes the selection instead.
               File lNewDirectory = lFileSelection.getParentFile();
               if ( lNewDirectory != null )
               {
                  if ( lNewDirectory.isDirectory())
                  {
                     fc.setCurrentDirectory( lNewDirectory );
                     fc.setSelectedFile( null );
                  }
                  else
                  {
                     fc.setSelectedFile( lNewDirectory );
                  }
               }
            }
         }
      }
      if ( theDialogType == JFileChooser.SAVE_DIALOG )
      {
         fc.setApproveButtonText( "Save" );
      }
      fc.setDialogType( theDialogType );
      // This is set after any reset, so the mode lands on the chooser that is stored and returned.
      fc.setFileSelectionMode( theSelectionMode );
      return fc;
   }

   /**
    * This method sets the type of the dialog to save or open.
    * @param theDialogType is the type of the dialog either JFileChooser.SAVE_DIALOG or JFileChooser.OPEN_DIALOG.
    */
   public static void setFileChooserType( int theDialogType )
   {
      // This affects only the shared chooser, not the ones kept per dialog id.
      customFileChooser.setDialogType( theDialogType );
   }

   /**
    * This method sets the file selection mode to select files only or  directories only.
    * @param theSelectionMode is the type of what can be selected by this FileChooser either JFileChooser.FILES_ONLY or JFileChooser.DIRECTORIES_ONLY
    */
   public static void setFileSelectionMode( int theSelectionMode )
   {
      customFileChooser.setFileSelectionMode( theSelectionMode );
   }

   /**
    * This returns the shared MyJFileChooser.
    * @return the shared FileChooser with its selection mode set to files and directories.
    */
   public static JFileChooser getFileChooser()
   {
      // This overrides any mode set through setFileSelectionMode, so that call must come after
      // this one to take effect.
      customFileChooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
      return customFileChooser;
   }

   /**
    * This will create a new Browse JButton that uses the shared MyJFileChooser to fill in the text component passed in.
    */
   public static JButton createBrowseButton( JTextComponent theHttpTrackTextField )
   {
      JButton theBrowseButton = new JButton( "Browse" );
      // Every browse button gets the same shared chooser, so an extension or mode set on it
      // affects them all.
      theBrowseButton.addActionListener( new BrowseListener( theHttpTrackTextField, customFileChooser ));
      return theBrowseButton;
   }

   /**
    * This sets the default extension of the shared MyJFileChooser.
    * @param theExtension is the extension that the FileChoosers default is to be set for.
    */
   public static void setDefaultExtension( String theExtension )
   {
      customFileChooser.setDefaultExtension( theExtension );
   }
}
