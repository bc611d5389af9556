/*
 * Keeps a list of chosen files for a Swing list, storing File objects in its own Vector rather
 * than in the DefaultListModel storage, and overriding getSize and getElementAt so the view shows
 * absolute paths. Files enter through addFileToRHS or addListOfFiles, which filter by the file
 * chooser's current filter, so setFileChooser must be called before any add.
 */
package com.cymeren.framework.information;

import com.cymeren.framework.utilities.ExtensionFileFilter;

import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

public class fileListModel 
extends DefaultListModel
{
	/**
	 * Backing store of File objects; getSize, getElementAt and every fire call index into it.
	 */
	Vector filenames;
    JFileChooser fileChooser;

	public fileListModel()
	{ super();
	 filenames = new Vector();
	}

	public void setFileChooser( JFileChooser j )
	{ fileChooser = j; }

	public fileListModel(Vector v)
	{ filenames = v; }

	public boolean containsFile( File f )
	{ return filenames.contains(f); }

	/**
	 * Skips files already held (Vector.contains compares with File.equals); a directory is never
	 * added itself, and its filtered entries are passed back through this method instead. The cast
	 * needs the chooser's current filter to be an ExtensionFileFilter.
	 */
	public void addFileToRHS(File f)
	{
		 if( !filenames.contains(f) )
		 {
		   ExtensionFileFilter tmpFilter = 
		 			(ExtensionFileFilter) fileChooser.getFileFilter();

		   if( f.isDirectory() ) {
									 File[] dirfiles = f.listFiles(tmpFilter);
									 // listFiles gives null for unreadable directories
									 if( dirfiles != null )
									 for( int i = 0; i < dirfiles.length; i++ )
									 if( tmpFilter.accept(dirfiles[i]) ) 
									 addFileToRHS(dirfiles[i]);
									 return;
		   }
		   else
		   if( tmpFilter.accept(f) ){
									 filenames.addElement(f);
									 // The new element is last, so with 2 files held the append
									 // makes 3 and the event covers index 2 to 2.
									 fireIntervalAdded(this,getSize()-1,getSize()-1);
		   }
		 }
	}
	public void removeFile(int i)
	{
		 filenames.removeElementAt(i);
		 fireIntervalRemoved(this,i,i);
	}
	public int getSize()
	{ return  filenames.size(); }
	public Vector getFilenames()
	{
		 Vector temp = new Vector();
		 for( int i = 0; i < filenames.size(); i++ )
		 temp.addElement(((File)filenames.elementAt(i)).getAbsolutePath());
		 return temp;
	}
	public Vector getFiles()
	{ return filenames; }

	public Object getElementAt(int i)
	{ return ((File)filenames.elementAt(i)).getAbsolutePath(); }

	public Object getFileAt(int i)
	{ return filenames.elementAt(i); }

	public void removeAll()
	{ 
		int size = this.getSize()-1;
		filenames.removeAllElements();
		fireIntervalRemoved(this,0,size ); 
    }

	public void addListOfFiles(File[] f)
	{  // add a list of files to the filenames model
		for(int i = 0; i < f.length; i++ )
		addFileToRHS(f[i]);
	}

	/**
	 * Removes from the last listed index down, so earlier indices stay valid when the array is
	 * ascending: for [1,3], index 3 goes first, then 1.
	 */
	public void removeListOfFiles(int[] list)
	{ // remove a list of files from the RHS list
	  // of selected files.
	  for( int i = list.length-1; i >= 0; i-- )
	  { filenames.removeElementAt(list[i]);
	    fireIntervalRemoved(this, list[i], list[i] );
	  }
	}
}
