package com.cymeren.framework.information;

import com.cymeren.framework.system.PSSystem;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.Font;
import java.awt.Image;

import javax.swing.UIManager;

/**
 * A class of static functions that give information about an application
 * such as a set of file extensions that the application is likely to manage.
 * <p>
 * A method is provided to select a "current language" for the application
 * and this information is utilised a number of places, for example in the
 * setting the default file open, save as extensions.
 */
public class ApplicationInformation {

	// Useful constants
	public static final int      CPP                     = 0;
	public static final int      JAVA                    = 1;
	public static final int      MULTI                   = 2;  // all of those above
	/**
	 * Indexed by the language constants CPP, JAVA and MULTI, so this order must match their values
	 * 0, 1 and 2.
	 */
	public static final String[] LANGUAGE_STRING         = {"cpp", "java", "multi"};


	/**
	 * Values returned by getPlatform, which returns -1 when the OS name matches none of them.
	 */
	public static final int      WINDOWS                 = 0;
	public static final int      SOLARIS                 = 1;
	public static final int      HPUX                    = 2;

	/** The name of the file containing history information              */
	public static final String HISTORY_FILE            = "etc/history.dat";

	/** The name of the image to be used in title bars and dialogs etc.  */
	public static       String ICON_IMAGE_NAME         = "";

	/** The extension used for saving project files.                     */
	public static       String PROJECT_EXTENSION       = "prj";

	/** A secret number                                                  */
	public static final int   SECRET_NUMBER            = 1009;

	/** A contact email used for information about the program           */
	public static final String EMAIL                   = "objects@vendor.example";

	// Util strings
	private static final String WIN_STRING      = "win";
	private static final String SOLARIS_STRING  = "solaris";
	private static final String HPUX_STRING     = "hpux";

	/* Current selected programming language    */
	private static int currentLanguage = MULTI;

	// Default Values
	private static final String[]  DEFAULT_CPP_EXTENSIONS = 
	{ "cc", "cpp", "cxx", "c", "h", "hpp", "hxx"};

	private static final String[]  DEFAULT_JAVA_EXTENSIONS = 
	{ "java", "jav" };
	
	/**
	 * Must stay the union of the C++ and Java lists, since MULTI covers both languages.
	 */
	private static final String[]  DEFAULT_MULTI_EXTENSIONS = 
	{ "cc", "cpp", "cxx", "c", "h", "hpp", "hxx", "java", "jav"};

	private static final ExtensionFileFilter DEFAULT_CPP_FILEFILTER;
	private static final ExtensionFileFilter DEFAULT_JAVA_FILEFILTER;
	private static final ExtensionFileFilter DEFAULT_MULTI_FILEFILTER;


	/**
	 * While this is null, getApplicationExtensions and getFileFilter use the defaults for the
	 * current language.
	 */
	private static String[] APPLICATION_EXTENSIONS = null;

	protected static String VERSION = "";
	protected static String RELEASE = "";
	protected static String CODE    = "";
	protected static String NAME    = "";
	protected static String EVAL_CODE = "";

	static { new PSSystem();

			 // Look and Feel defaults for awt and swing
			 UIManager.put("Menu.font",     new Font( "Helvetica",
			 													Font.PLAIN, 12 ));
			 UIManager.put("MenuItem.font", new Font( "Helvetica", 
															   Font.PLAIN, 12 ));
			 UIManager.put("Tree.font",     new Font( "Helvetica", 
						  								   Font.PLAIN, 12 ));


			 // Setup default filefilters for open, save dialogs
			 DEFAULT_CPP_FILEFILTER   = new ExtensionFileFilter();
			 // Each default filter is built once, when the class loads, and getFileFilter returns
			 // that same shared instance.
			 for( int i = 0; i < DEFAULT_CPP_EXTENSIONS.length; i++ )
			 DEFAULT_CPP_FILEFILTER.addExtension( DEFAULT_CPP_EXTENSIONS[i] );
			 
			DEFAULT_JAVA_FILEFILTER   = new ExtensionFileFilter();
			 for( int i = 0; i < DEFAULT_JAVA_EXTENSIONS.length; i++ )
			 DEFAULT_JAVA_FILEFILTER.addExtension( DEFAULT_JAVA_EXTENSIONS[i] );
			 
			 
			 DEFAULT_MULTI_FILEFILTER   = new ExtensionFileFilter();
			 for( int i = 0; i < DEFAULT_MULTI_EXTENSIONS.length; i++ )
			 DEFAULT_MULTI_FILEFILTER.addExtension( DEFAULT_MULTI_EXTENSIONS[i] );

		}

	public static int getPlatform() {
									// Matching ignores case and looks for a substring, so "Windows
									// XP" gives WINDOWS. The checks run in order and the first
									// match wins.
									String osName = System.getProperty("os.name"); 
									if(osName.toLowerCase().indexOf( WIN_STRING ) != -1) {
																						  return WINDOWS;
									} else {
											if(osName.toLowerCase().indexOf( SOLARIS_STRING ) 
													!= -1) return SOLARIS;
											
											if(osName.toLowerCase().indexOf( HPUX_STRING ) 
													!= -1) return HPUX;
									}    
									return -1;
	}							


	/**
	 * lang must be CPP, JAVA or MULTI, because getApplicationCode indexes LANGUAGE_STRING with it.
	 */
	public static void setLanguage( int lang ) { currentLanguage = lang; }
	public static int getLanguage() { return currentLanguage; }

	public static void setEvalCode(String s)
	{ EVAL_CODE = s; }

	public static String getEvalCode()
	{ return EVAL_CODE; }

	public static void setVersion( String s )
	{ VERSION = s; }

	public static String getVersion()
	{ return VERSION; }

	/** Sets the application name */
	public static void setApplicationName( String name ) 
	{ NAME = name; }


	/** Gets the application name */
	public static String getApplicationName()
	{ return NAME; }

	/**
	 * An application's code: name, language and version without its last
	 * part, in lower case and without spaces.
	 */
	public static String getApplicationCode()
	{
		String tmpVersion;
		// Drops the last dotted part of the version. For example, NAME "My Tool", language JAVA
		// and VERSION "2.1.3" give "my tooljava2.1", then "mytooljava2.1". A version with no '.'
		// is used whole.
		int lastPoint =  VERSION.lastIndexOf('.');
		if( lastPoint > -1 )
		tmpVersion = VERSION.substring(0, lastPoint);
		else
		tmpVersion = VERSION;

		StringBuffer theCode = new StringBuffer(NAME 
												+ LANGUAGE_STRING[currentLanguage] 
												+ tmpVersion);
		String tmp = theCode.toString().toLowerCase();
		StringBuffer newTmp = new StringBuffer();
		// remove any spaces
		
		int index = tmp.indexOf(' ');
		// Each pass joins the text on either side of the first space, so the loop ends once no ' '
		// is left. Tabs and other whitespace are kept.
		while( index > -1 ) {
							 newTmp.append( tmp.substring(0,index));
							 newTmp.append( tmp.substring(index+1) );
							 tmp = new StringBuffer(newTmp.toString()).toString();
							 newTmp.delete(0,newTmp.length());
							 index = tmp.indexOf(' ');
		}
		return tmp;
	} 

	/**
	 * Returns the same value as getEvalCode.
	 */
	public static String getEvalApplicationCode() {return EVAL_CODE; }
	
	/**
	 * Gets the image usually used as the icon in dialogs' and frames'
	 * title bars, as named by the <code> ICON_IMAGE_NAME </code> variable.
	 */
	public static Image getIconImage()
	{ return PUtilities.findImage( ICON_IMAGE_NAME ).getImage(); }

	/** 
	 * Sets the name of the image to be used for dialog and application 
	 * title-bars and buttons etc.
	 */
	public static void setIconImageName( String s )
	{ ICON_IMAGE_NAME = s; }

	/** Gets the file extensions managed by the application */
	public static String[] getApplicationExtensions()
	{ 
		// if no application extensions
		// have been set, use the defaults
		// for the current language

		// The default arrays are returned themselves, not copies, so changing an element changes
		// the defaults for every later caller.
		if(APPLICATION_EXTENSIONS == null)
		switch (currentLanguage )
		{
			case CPP: return DEFAULT_CPP_EXTENSIONS;
			 
			case JAVA: return DEFAULT_JAVA_EXTENSIONS;
			
			case MULTI: return DEFAULT_MULTI_EXTENSIONS;
		}

		return APPLICATION_EXTENSIONS;

	} 


	/** Gets a filefilter for use in JFileChooser */
	public static ExtensionFileFilter getFileFilter()
	{ 
		ExtensionFileFilter tmp  = new ExtensionFileFilter();

		// When the defaults apply, the shared static filter is returned. Otherwise a new filter is
		// built from APPLICATION_EXTENSIONS on every call.
		if(APPLICATION_EXTENSIONS == null)
		switch (currentLanguage )
		{
			case CPP: return DEFAULT_CPP_FILEFILTER;
			 
			case JAVA: return DEFAULT_JAVA_FILEFILTER;
			
			case MULTI: return DEFAULT_MULTI_FILEFILTER;
		}

			for( int i = 0; i < APPLICATION_EXTENSIONS.length; i++ )
			tmp.addExtension( APPLICATION_EXTENSIONS[i] );
 
		return tmp;
	}
}
