package com.cymeren.apps.pm.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.report.MetricReportModel;
import com.cymeren.framework.application.progress.ProgressHandler;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.utilities.FileCopy;
import com.cymeren.framework.widgets.MyJFileChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JFileChooser;

/**
 * Static helpers that write the metric reports; the class is never instantiated.
 */
public class PMReport {

	public	static final int	CDF_FORMAT = 0, HTML_FORMAT = 1, VIOL_HTML_FORMAT = 2;
	
	private static final long FIRST_TIME = -1;

	protected	static	final	String		CDF_EXT = "csv",	//$NON-NLS-1$
										HTML_EXT = "html";	//$NON-NLS-1$

	protected	static	final	String	DIR_BUTTON_TEXT = "Select";	//$NON-NLS-1$
	protected	static	final	char	DIR_BUTTON_MNEMONIC = 'S';


	// Prevent instantiation.
	private PMReport() {
	}

	/**
	 * create a report of the metrics for the current project
	 */
	public static void createReport(int aFormat, ProgressHandler progHandle) throws IOException {
		// Each format prompts for a destination. Cancelling writes nothing, and an unknown format
		// does nothing.
		switch (aFormat) {
			case CDF_FORMAT				:	// Comma Delimited format
			// Prompt for output file of .csv file type
			JFileChooser fileChooser = FileChooserFactory.getFileChooser(FileChooserFactory.CDF_REPORT_DIALOG_ID);
			fileChooser.setFileFilter(new ExtensionFileFilter(CDF_EXT));
			if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
				progHandle.startProgress();
				try {
					createCDFReport(fileChooser.getSelectedFile().getAbsolutePath());
				} finally {
					progHandle.stopProgress();
				}
			}
			break;
			
			case HTML_FORMAT :
				// Prompt for output drirectory
				MyJFileChooser dirChooser = FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID);
				// Allow the user to select only directories.
				dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// Show the chooser and get the user's response.  If the user does
				// not OK the choice, no report is written.
				if (dirChooser.showDialog(null, DIR_BUTTON_TEXT) == JFileChooser.APPROVE_OPTION) {
					// Start the progress indicator
					progHandle.startProgress();
					try {
						createHTMLReport(dirChooser.getSelectedFile().getAbsolutePath(), false /*isViolation*/);
					} finally {
						// Stop the progress indicator
						progHandle.stopProgress();
					}
				}
				break;
				
			case VIOL_HTML_FORMAT :
				// Prompt for output drirectory
				dirChooser = FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID);
				// Allow the user to select only directories.
				dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// Show the chooser and get the user's response.  If the user does
				// not OK the choice, no report is written.
				if (dirChooser.showDialog(null, DIR_BUTTON_TEXT) == JFileChooser.APPROVE_OPTION) {
					// Start the progress indicator
					progHandle.startProgress();
					try {
						createHTMLReport(dirChooser.getSelectedFile().getAbsolutePath(), true /*isViolation*/);
					} finally {
						// Stop the progress indicator
						progHandle.stopProgress();
					}
				}
				break;
		}
	}

	/**
	 * Create a report of the project's metrics in comma delimited format
	 */
	public static void createCDFReport(String fileName) throws IOException {
		System.err.println("Report file"+fileName);
		PrintWriter pw = new PrintWriter(new FileOutputStream(fileName));
		
		int n;
		int firstID = 10, lastID = 99;
		// For each metric type with IDs from 10 to 99, writes a header row of metric codes, then
		// one row per symbol, then a blank line.
		for(n=0; n<MetricInformation.getNoOfMetricTypes(); n++) {
			try {
				// Build a String representing a mySQL comma delimited List of
				// metric IDs which represent the list of metrics of type
				String metricIDs = MetricInformation.buildMetricIDString(n, firstID, lastID);
				// A bare ")" means the ID list holds no IDs, so this type is skipped.
				if (metricIDs.equals(")")) //$NON-NLS-1$
					continue;	//There are no metrics of this type

				// Construct a query to get the list of metric codes for the metrics
				String query =
					"select mttCode from metrictype where " +				 //$NON-NLS-1$
					"mttID in "+metricIDs+ 	//Select Metrics from the list	 //$NON-NLS-1$
					" order by mttID";//Order the metrics                   //$NON-NLS-1$
				
				String metricType=MetricInformation.METRIC_TYPE_NAMES[MetricInformation.getMappedType(n)].toUpperCase();	 
				
				// Construct a String from the results containing the Metric Names
				String outString = "\""+metricType+"\","; //$NON-NLS-1$
				ResultSet rs = OurSQL.executeQuery(query);	
				while(rs.next()){
					outString+="\""+rs.getString("mttCode")+"\",";      //$NON-NLS-1$
				}
				rs.getStatement().close();
				// Drops the trailing comma left by the loop.
				outString = withoutLast(outString, 1);
				// Emit it to the file as a row
				pw.println(outString);

				// Build a query to get the values of of the metrics for useful
				// symbols, along with their symIDs
				String metricQuery = 
		//Select the metric values and their symIDs from the 'symbol' table
					"select m.symID, s.symName, m.metValue from metric m inner join " + //$NON-NLS-1$
					"symbol s on m.symID = s.symID where mttID in "+metricIDs+ //$NON-NLS-1$
					" order by m.symID, m.mttID";//Order the metrics and symbols //$NON-NLS-1$

				// Get a ResultSet of the query results
				long	lastSymID = -1; // set to a symID that does not exist
				// Rows are ordered by symID, so a change of ID closes the previous symbol's row.
				// The -1 sentinel stops a row from being printed before the first symbol.
				long	symID;
				rs = OurSQL.executeQuery(metricQuery);
				outString = "";                                     //$NON-NLS-1$
				// Step through the results assembling string representing a row
				// in the CSV file for each symbol, writing the string out
				// as it changes, and then moving on to the next one
				while(rs.next()){
					symID = rs.getLong("symID");                    //$NON-NLS-1$
					if (symID != lastSymID){
						if(lastSymID != -1)
							pw.println(withoutLast(outString,1));
						// New symbol - set up first part of next string
						outString = "\""+rs.getString("symName")+"\","; //$NON-NLS-1$
						lastSymID=symID;
					}
					outString+=rs.getDouble("metValue")+","; //$NON-NLS-1$
				}
				rs.getStatement().close();
				// Flushes the last symbol's row. With no rows, withoutLast returns "" and an empty line
				// is written.
				pw.println(withoutLast(outString,1));
			} catch (SQLException e) {
				// An SQL error for one type is only printed. The blank separator line is still
				// written and the loop goes on.
				e.printStackTrace();
			}
			pw.println();
		}
		pw.close();
	}

	/**
	 * Removes the last n characters. For example, withoutLast("\"A\",\"B\",", 1) gives "\"A\",\"B\"". A
	 * string shorter than n is returned unchanged.
	 */
	private static String withoutLast(String outString, int n) {
		if(outString.length()>=n)
			return outString.substring(0,outString.length()-n);
		else
			return outString;
	}

	/**
	 * Creates a report of all the metrics data.
	 * 
	 */
	public static void createHTMLReport(String outDir, boolean isViolation) throws IOException {
		File file;
		int n,m;
		// Copy the logo to the output directory
		file = new File(outDir, "pslogo.gif"); //$NON-NLS-1$
		// The logo is copied first so the HTML pages written below can refer to it.
		FileCopy.copy("etc/pslogo.gif", file.getAbsolutePath());	 //$NON-NLS-1$

		// Loop through the different types of metrics
		for(n=0; n<MetricInformation.getNoOfMetricTypes(); n++) {
			// Mapped type 1 gets one text page, and type 4 gets four graphical matrices numbered 0
			// to 3. Other types produce no HTML.
			int mappedType = MetricInformation.getMappedType(n);
			// Text format
			if(mappedType == 1) {
				PMHTMLWriter child = new PMHTMLWriter(outDir, null, mappedType, isViolation, 0);
				try {
					child.writeMetrics();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else 
			// Graphical format
			if(mappedType == 4) {
				for(m=0; m<=3; m++) {
					// Build a MetricReportModel which contains the details
					// of the MatrixReportPanel and MatrixTableModel which this
					// object recreates in Graphical Display mode
					MetricReportModel childModel
						= new MetricReportModel(
								"result" + //$NON-NLS-1$
								MetricInformation.METRIC_TYPE_NAMES[mappedType] +
								m,	// A 'result name'  		
						-100,
						"SORT_ASCENDING",	// Sort order //$NON-NLS-1$
						mappedType,				// Matrix type
						isViolation,
						m);
					// Create a HTML writer for this matrix and get it to write
					// out the HTML Representation
					PMHTMLWriter child = new PMHTMLWriter(outDir, childModel, mappedType, isViolation, m);
					try {
						child.writeMetrics();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} 
			}
		}
	}
}
