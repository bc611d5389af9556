package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.report.Report;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.RootKrakatauProject;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.licensing.LicenseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.StringTokenizer;

class KrakaBatch  {

	public static final String SPECIFY_FILES_OPTION ="-files";
	public static final String HTML_OPTION ="-html";
	public static final String VIOL_OPTION ="-viol";
	public static final String CDF_OPTION ="-cdf";
	public static final String BOUNDS_OPTION ="-bounds";
	public static final String STARTPATH_OPTION ="-p";
	
	boolean files_Specified = false;
	String files_File = null;		
	
	boolean HTML_Report = false;
	String HTML_Dir = null;	
	
	boolean VIOL_Report = false;
	String VIOL_Dir = null;		
	
	boolean CDF_Report = false;
	String CDF_Filename = null;	

	String boundsFilename = null;
	
	String projectFilename = null;
	boolean project_Specified = false;
	KrakatauProject project;
	
	boolean theHasStartDir = false;
	File    theStartDir = null;
	
	
	/**
	 * KrakaBatch Constructor.
	 */
	public KrakaBatch(String[] args)
	{
	}
	
	/**
	 * Parses the command line arguments.
	 */
	private boolean parseArguments(String[] someArgs) 
	{
		String arg;
		File dir;
		System.out.println(" ");

		if (someArgs.length == 0)
		{
			return false;
		}

		int last = someArgs.length;
		for (int i =0; i < someArgs.length; i++)
		{
			arg = someArgs[i];
			// Every option takes a value, so one given last gives the usage.
			if (arg.charAt(0) == '-' && i == last - 1)
			{
				return false;
			}

			if (arg.equalsIgnoreCase(SPECIFY_FILES_OPTION))
			{
				files_Specified = true;
				files_File = someArgs[++i];	
			}			
			else
			if (arg.equalsIgnoreCase(HTML_OPTION))
			{
				HTML_Report = true;
				HTML_Dir = someArgs[++i];
			}			
			else
			if (arg.equalsIgnoreCase(VIOL_OPTION))
			{
				VIOL_Report = true;
				VIOL_Dir = someArgs[++i];
			}			
			else
			if (arg.equalsIgnoreCase(CDF_OPTION))
			{
				CDF_Report = true;
				CDF_Filename = someArgs[++i];
			}
			else
			if (arg.equalsIgnoreCase(BOUNDS_OPTION))
			{	
				boundsFilename = new String(someArgs[++i]);
			}
			else
			if (arg.equalsIgnoreCase(STARTPATH_OPTION))
			{	
				theHasStartDir = true;
				String aStartDirectory = someArgs[++i];
				
				// The separator is appended so theStartDir always ends with one, for example
				// "/work" becomes "/work/".
				if(aStartDirectory.endsWith(File.separator) == false)
				{
					aStartDirectory = aStartDirectory + File.separator;
				}
				
				theStartDir = new File(aStartDirectory);
			}			
			else
			if (arg.charAt(0) != '-')
			{
				projectFilename = arg;
				project_Specified = true;
			}
		}
		
		// The report folders are checked once the loop has read -p, wherever it stands.
		if (HTML_Report)
		{
			// Check we can write it out
			dir = absoluteFile(HTML_Dir);
			// mkdir creates only the last directory level, so the parent must already exist.
			if (!dir.exists() && (!dir.mkdir()))
			{
				System.out.println("Unable to create output directory.");
				return false;
			}
		}

		if (VIOL_Report)
		{
			// Check we can write it out
			dir = absoluteFile(VIOL_Dir);
			if (!dir.exists() && (!dir.mkdir()))
			{
				System.out.println("Unable to create output directory.");
				return false;
			}
		}

		// A project name is required, with -files too: the new project is written to it.
		if (!project_Specified)
		{
			System.out.println("You must specify a project name."+"\n");				
			return false;
		}
		
		System.out.println("Project filename: "+projectFilename);
		
		return true;
	}
	
	/**
	 * Prints the command line usage.
	 */
	public static void outputInstructions()
	{
		System.out.println("usage: krakabatch [-html <report_dir>] [-cdf <report_file>]");
		System.out.println("                  [-files <filename>] <project_filename>\n");	
		System.out.println(" html   <report_dir>   - Create a standard HTML in <report_dir>");
		System.out.println(" cdf    <report_file>  - Create a comma-delimited report in <report_file>");
		System.out.println(" files  <filename>     - <filename> contains a list of the files to be added");
		System.out.println("                         to the project.");
	}

	/**
	 * Prints the licence error message.
	 */	
	public static void outputLicenseError()
	{
		System.out.println("\n"+"Please install a valid license, you can purchase a valid license key from Example Vendor.");
		System.out.println();
		System.out.println("Phone: +44 (0)1632 960001\nFax: +44 (0)1632 960002\nemail: licensing@vendor.example");
		System.out.println();
	}
	/**
	 * Split a string (text) into substrings on a given delimiter (delim)
	 * and return the substrings in a String array.
	 * @param text <code>String</code> containing a string to split.
	 * @param delim <code>String</code> containing a delimiter character(s).
	 * @return <code>String[]</code> containing an array of substrings.
	 */
	private String[] splitBy(String text, String delim) {
		// StringTokenizer treats each character of delim as a separate delimiter and skips empty
		// tokens, so splitBy("a,,b", ",") returns {"a", "b"}.
		String[] token_array;
		int i = 0;

		StringTokenizer st = new StringTokenizer(text, delim);

		token_array = new String[st.countTokens()];

		while (st.hasMoreTokens()) {
			token_array[i++] = st.nextToken();
		}


		return token_array;
	}
	
	/**
	 * Resolves a non-absolute path against theStartDir, so "src/a.cpp" with -p "/work" becomes
	 * "/work/src/a.cpp". When -p is absent, theStartDir is null and java.io.File keeps the path as
	 * given.
	 */
	private File absoluteFile(String path)
	{
		File toReturn = new File(path); //to avoid null warnings
		File test = new File(path);
		boolean resolved = false;
		switch(ApplicationInformation.getPlatform())
		{
			// On Windows, a ':' as the second character marks a drive-letter path, and such a
			// path keeps its drive. A relative drive path on the start directory's drive has its
			// drive prefix replaced by the start directory.
			case ApplicationInformation.WINDOWS:
			{
				// Without -p there is no start directory: the path is kept as given.
				if(theStartDir == null) break;
				resolved = true;
		        // win stuff
		        // find drive letter frst
		        if(path.substring(1,2).compareTo(":")==0)
		        {
		        	//is absolute in theory
		        	if(test.isAbsolute())
		        	{
		        		toReturn = new File(path);
		        	}
		        	else
		        	{
		        		if(test.getAbsolutePath().substring(0,2).compareTo(theStartDir.getAbsolutePath().substring(0,2)) == 0)
		        		{
		        			//same drive 
		        			//that was the drive letter
		        			String dirPath = path.substring(2,path.length());
		        			toReturn = new File(theStartDir,dirPath);	        			
		        		}
		        		else
		        		{
		        			//different drives - the path is kept as given
		        		}
		        	}
		        }
		        else
		        {
		        	// An absolute path without a drive letter takes the start directory's drive.
		        	if(test.isAbsolute())
		        	{
		        		//sitting on current path
		        		File drive = new File(theStartDir.getAbsolutePath().substring(0,2));
		        		toReturn = new File(drive,path);
		        		
		        	}
		        	else
		        	{
		        		//relative
		        		toReturn = new File (theStartDir,path);
		        	}
		        }		        
			}
		}
		if(!resolved)
		{
			if(!test.isAbsolute())
			{
				toReturn = new File(theStartDir,path);
			}
		}
		return toReturn;
	}
	
	/**
	 * Opens or creates the project, applies the metrics and writes the requested reports.
	 */
	private void go(int anLanguage,int anEdition) 
	{
		String line;
		BufferedReader in;
				
		try {	
			
				RootKrakatauProject rootKrakatauProject = new RootKrakatauProject();
							
				KrakatauProject krakatauProject = new KrakatauProject();
				
				// Create from a files file.
				if (files_Specified) 
				{	
					krakatauProject.setProjectFile(this.absoluteFile(projectFilename));
					File fileOfProjectFiles = this.absoluteFile(files_File);
					if (fileOfProjectFiles.exists() == false)
					{
						System.out.println(files_File + " does not exist.");
						// A missing list file ends the process with status 0, the same status as
						// success.
						System.exit(0);
					}
					in =  new BufferedReader(new FileReader(fileOfProjectFiles));
					line = in.readLine();
					while (line != null) 
					{
						// Every line is trimmed and added, blank lines included.
						krakatauProject.addFile(line.trim());
						line = in.readLine();
					}
												
					in.close();		
					
					krakatauProject.openDatabase();
					krakatauProject.writeToProjectFile();
					krakatauProject.writeToDatabase();
				} 
				else 
				{							
					// Open an existing project.
					System.out.println("Attempting to open "+projectFilename);
					
					if (this.absoluteFile(projectFilename).exists() == false)
					{
						System.out.println(projectFilename + " does not exist.");
						System.exit(0);
					}					
					else
					{						
						KrakatauApplication krakatauApplication;

						krakatauApplication = new KrakatauApplication(rootKrakatauProject);
						krakatauApplication.openProject(this.absoluteFile(projectFilename).getPath());
							
						krakatauProject = (KrakatauProject)krakatauApplication.getCurrentProject();
					}
				}

				krakatauProject.applyMetrics();

				try 
				{	
					//Metric results table booted with correct metrics
					MetricInformation.initialise("metric");
					// The metric maps and result tables are built from the applied project before
					// either report is written.
					MetricInformation.buildMetricsUsedMap();
					MetricInformation.buildResultTables(krakatauProject);
					
					if (CDF_Report) 
					{
						Report.createCDFReport(absoluteFile(CDF_Filename).getAbsolutePath());
					}			
					
					if (HTML_Report) 
					{
						Report.createHTMLReport(absoluteFile(HTML_Dir).getAbsolutePath(), false );
					}			

					if (VIOL_Report) 
					{
						Report.createHTMLReport(absoluteFile(VIOL_Dir).getAbsolutePath(), true );
					}
			
				} 
				catch (SQLException sqlex) 
				{			
					// An SQL failure is only printed, so main still prints "Done." and exits with
					// 0.
					sqlex.printStackTrace();
				}
		} 
		catch (IOException ioex) 
		{
			// An I/O failure is printed and go returns normally.
			System.out.println("Unable to perform action.");
			ioex.printStackTrace();
		}
	}
	
	
	/**
	 * Entry point of the batch tool.
	 * @param args <code>String[]</code> containing the command line arguments.
	 */
	public static void main (String[] args)
	{
		String[] remainingArgs;
		OurSQL.open();		
		int anLanguage = 0; // default is C++
		int anEdition = 2; // default is Lite
		
		// With two or more arguments, the first two are always taken as language and edition flags
		// and dropped, even if unrecognised. For example, "-java -pro proj.kp" gives language 1,
		// edition 0 and leaves ["proj.kp"].
		if(args.length>1)
		{
			remainingArgs = new String[args.length - 2];
			System.arraycopy(args, 2, remainingArgs, 0, args.length-2);
			
			if(args[0].equalsIgnoreCase("-cpp"))
			{
				if(args[1].equalsIgnoreCase("-pro"))
				{
					anLanguage = 0;
					anEdition = 0;
				}
				else if(args[1].equalsIgnoreCase("-pu"))
				{
					anLanguage = 0;
					anEdition = 1;
				}	
				else if(args[1].equalsIgnoreCase("-lite"))
				{
					anLanguage = 0;
					anEdition = 2;
				}
				else
				{
					//invalid - not specifying edition
					//do nothing here as assumption made above
				}
			}	
			else if(args[0].equalsIgnoreCase("-java"))	
			{
				if(args[1].equalsIgnoreCase("-pro"))
				{
					anLanguage = 1;
					anEdition = 0;
				}
				else if(args[1].equalsIgnoreCase("-pu"))
				{
					anLanguage = 1;
					anEdition = 1;
				}
				else if(args[1].equalsIgnoreCase("-lite"))
				{
					anLanguage = 1;
					anEdition = 2;
				}
				else
				{
					//invalid - not specifying edition
					//assumed to be C++ and Lite here
				}
			}
		}
		else
		{
			remainingArgs = args;
		}
		
		
		KrakaBatch krakaBatch = new KrakaBatch(args);
		
		if (remainingArgs.length == 0) 
		{
			outputInstructions();	
			System.exit(0);
		}
		else
		{
			if (!krakaBatch.parseArguments(remainingArgs))
			{	
				outputInstructions();
				System.exit(0);
			}
		}
		
		//Check with License manager
		LicenseManager licenseManager = new LicenseManager();
		boolean isValidLic = false;
		String alternateFilename = "license.dat";
		int timeLimit = 1009;
		//initialise the application information for the chosen language and edition
		new KrakatauInformation(anLanguage,anEdition);		
		if(KrakatauInformation.isUsingFlex())
		{			
			isValidLic = true;
		}
		else
		{
			System.err.println("code:"+ApplicationInformation.getApplicationCode());							
			// Only a licence accepted here clears the evaluation flag.
			boolean isValid=licenseManager.isValidLicense(ApplicationInformation.getApplicationCode(),alternateFilename,timeLimit);
			if(isValid)
			{
				isValidLic = true;
				//Krakatau is a valid license and not an evaluation
				KrakatauInformation.setEvaluation(false);								
			}
		}
		
		if (!isValidLic) 
		{
			outputLicenseError();
			System.exit(0);
		}
		// Batch mode is set only after a licence has been accepted, just before the project work
		// starts.
		KrakatauInformation.setBatchMode(true);
		krakaBatch.go(anLanguage, anEdition);
		System.out.println("Done.\n");
		System.exit(0);
	}

}
