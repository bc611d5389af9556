/*
 * Writes metric reports for each metric category in one of several formats: a comma-delimited file
 * of every symbol's values, a comma-delimited file holding only values whose bounds check is
 * nonzero, a set of HTML pages in a chosen folder, or an alarm HTML page. createReport picks the
 * target through a Swing save dialog and adds the expected extension. It wraps the chosen writer
 * in the progress handler's start and stop calls, so the progress display ends even if the writer
 * throws. The CSV writers loop over the mapped metric types, query the database through OurSQL and
 * write one block per category. HTMLWriter and AlarmWriter produce the HTML output.
 */
package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.framework.application.progress.ProgressHandler;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.utilities.FileCopy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JFileChooser;

/**
 *  Class to handle the production of metric reports in the required output
 * format (cdf or html)
 *
 */
public class Report {
    /**
     * Format codes passed to createReport; each picks a dialog and a writer, and a code that
     * matches no case does nothing at all.
     */
    public final static int CDF_FORMAT = 0;
    public final static int HTML_FORMAT = 1;
    public final static int VIOL_HTML_FORMAT = 2;
    public final static int VIOL_CDF_FORMAT = 3;
    public final static int ALARM_FORMAT = 4;
    /**
     * Sentinel for lLastSymID meaning no symbol row has been read yet, so the first change of
     * symID does not flush an empty record; it relies on no real symID being -1.
     */
    private static final long FIRST_TIME = -1;
    /**
     * Appended to a chosen file name that lacks it; the check ignores case.
     */
    protected static final String CDF_EXT = "csv";
    protected static final String CDF_DESCRIPTION = "Comma Delimited Format";
    protected static final String HTML_EXT = "html";
    protected static final String HTML_DESCRIPTION = "HTML format";

    /**
     * Private so the class is used only through its static methods.
     */
    private Report() {

    }

    /**
     *  Method to control the production of required format of report.
     */
    public static void createReport(int format, ProgressHandler progress) throws

    IOException {
        String fileName;
        JFileChooser fiChooser;
        // Each case opens its own dialog; a cancelled dialog skips the writer and the progress
        // calls.
        switch (format) {
            case CDF_FORMAT:
                fiChooser = FileChooserFactory.getFileChooser(FileChooserFactory.CDF_REPORT_DIALOG_ID);
                fiChooser.setFileFilter(new ExtensionFileFilter(CDF_EXT,
                        CDF_DESCRIPTION));
                // A null parent centres the dialog on the screen instead of an owner window.
                if (fiChooser.showSaveDialog(null) == fiChooser.APPROVE_OPTION) {
                    fileName = fiChooser.getSelectedFile().getAbsolutePath();
                    // For example "out" becomes "out.csv", while "OUT.CSV" is kept as it is.
                    if (!fileName.toLowerCase().endsWith("." + CDF_EXT)) {
                        fileName += "." + CDF_EXT;
                    }
                    // The finally block stops progress even when the writer throws, and the
                    // IOException still reaches the caller.
                    progress.startProgress();
                    try {
                        createCDFReport(fileName);
                    } finally {
                        progress.stopProgress();
                    }
                }
                break;
            case HTML_FORMAT:
                fiChooser = FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID);
                // The HTML writer creates several files, so the user picks a folder rather than a
                // file, and its absolute path is passed on.
                fiChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (fiChooser.showSaveDialog(null) == fiChooser.APPROVE_OPTION) {
                    progress.startProgress();
                    try {
                        createHTMLReport(fiChooser.getSelectedFile().
                                getAbsolutePath(), false);
                    } finally {
                        progress.stopProgress();
                    }
                }
                break;
            // Same flow as HTML_FORMAT, but the true flag asks the writers for violating values
            // only.
            case VIOL_HTML_FORMAT:
                fiChooser = FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID);
                fiChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (fiChooser.showSaveDialog(null) == fiChooser.APPROVE_OPTION) {
                    progress.startProgress();
                    try {
                        createHTMLReport(fiChooser.getSelectedFile().
                                getAbsolutePath(), true);
                    } finally {
                        progress.stopProgress();
                    }
                }
                break;
            case VIOL_CDF_FORMAT:
                fiChooser = FileChooserFactory.getFileChooser(FileChooserFactory.CDF_REPORT_DIALOG_ID);
                fiChooser.setFileFilter(new ExtensionFileFilter(CDF_EXT,
                        CDF_DESCRIPTION));
                if (fiChooser.showSaveDialog(null) == fiChooser.APPROVE_OPTION) {
                    fileName = fiChooser.getSelectedFile().getAbsolutePath();
                    if (!fileName.toLowerCase().endsWith("." + CDF_EXT)) {
                        fileName += "." + CDF_EXT;
                    }
                    progress.startProgress();
                    try {
                        createViolCDFReport(fileName);
                    } finally {
                        progress.stopProgress();
                    }
                }
                break;
            // Uses the CDF dialog id but filters for and appends the html extension before handing
            // the name to AlarmWriter.
            case ALARM_FORMAT:
                fiChooser = FileChooserFactory.getFileChooser(FileChooserFactory.CDF_REPORT_DIALOG_ID);
                fiChooser.setFileFilter(new ExtensionFileFilter(HTML_EXT,
                        HTML_DESCRIPTION));
                if (fiChooser.showSaveDialog(null) == fiChooser.APPROVE_OPTION) {
                    fileName = fiChooser.getSelectedFile().getAbsolutePath();
                    if (!fileName.toLowerCase().endsWith("." + HTML_EXT)) {
                        fileName += "." + HTML_EXT;
                    }
                    System.err.println("Starting AlarmWriter...");
                    progress.startProgress();
                    try {
                        new AlarmWriter(fileName).write();
                    } finally {
                        progress.stopProgress();
                    }
                }
                break;
        }
    }

    /**
     *  Product the CDF file for the given file name
     */
    public static void createCDFReport(String fileName) throws IOException {
        // Opening the stream truncates any existing file of that name.
        System.err.println("Report file " + fileName);
        // Open up the output file
        PrintWriter iOut = new PrintWriter(new FileOutputStream(fileName));

        String strLine;
        System.err.println("Start of create report");

        // Loop though each type of stock category and produce the report for it
        for (int i = 0; i < MetricInformation.getNoOfMetricTypes(); i++) {

            // A database error in one category is printed and the loop moves on, so the other
            // categories are still written.
            try {
                int iCatID = MetricInformation.getMappedType(i);

                // Get the metric details from the database
                State sState[] = MetricInformation.getStates(iCatID, 10, 99);
                // Header line, e.g. a category "class" with codes A and B gives "CLASS","A","B".
                strLine = "\"" + MetricInformation.METRIC_TYPE_NAMES[iCatID].
                        toUpperCase() + "\",";
                for (int j = 0; j < sState.length; j++) {
                    strLine += "\"" +
                            MetricInformation.getCodeFromID(sState[j].getID()) +
                            "\"";
                    if (j < sState.length - 1) {
                        strLine += ",";
                    }
                }
                iOut.println(strLine);
                // Create a sorted set of data using the tree structure
                TreeMap
                        iMap = new TreeMap();
                //retrieve data from the data base and enter into the sorted list
                String strSQL =
                    "select symID, symName from symbol where catID=" +
                    iCatID + " order by symName";
                // Keys join the name and the symID so symbols with equal names are not merged; the
                // TreeMap sorts them as text, so "foo\n12" comes before "foo\n7".
                ResultSet rst2 = OurSQL.executeQuery(strSQL);
                while (rst2.next()) {
                    // The symID keeps symbols of the same name apart, e.g. methods of two classes.
                    iMap.put(rst2.getString("symName") + "\n" + rst2.getString("symID"), rst2.getString("symID"));
                }

                // Print out each metric details for that category
                Iterator iKeys = iMap.keySet().iterator();
                // Both iterators walk the same map in key order, so each value read here is the
                // symID of the key read alongside it.
                Iterator iVals = iMap.values().iterator();
                while (iKeys.hasNext()) {
                    // Splitting at the newline drops the symID and prints only the quoted symbol
                    // name.
                    strLine = "\"" + ((String) iKeys.next()).split("\n")[0] + "\",";
                    // One Metrics object is built per symbol from its symID, and its details are
                    // looked up once per column.
                    Metrics
                            iMetrics = new Metrics(Long.parseLong( (String)
                            iVals.next()), 1, 99);
                    for (int j = 0; j < sState.length; j++) {
                        MetricDetails
                                mDetails = iMetrics.getMetricDetails(sState[j].
                                getID());
                        // A missing detail is written as 0, so every row has as many fields as the
                        // header.
                        if (mDetails == null) {
                            strLine += "0";
                        }
                        else {
                            // Values are written unquoted, unlike the name and the header codes.
                            strLine += mDetails.value;
                        }

                        if (j < sState.length - 1) {
                            strLine += ",";
                        }
                    }

                    iOut.println(strLine);
                }

            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            // The blank line separating categories is written even after a database error.
            iOut.println();
        } // Next category
        iOut.close();

    }

    /**
     * Writes one block per category, holding only symbols with at least one value whose state's
     * checkBounds result is nonzero; the header is printed only once such a row exists.
     */
    public static void createViolCDFReport(String fileName) throws IOException {
        System.err.println("Report file" + fileName);
        // Open up the output file
        PrintWriter iOut = new PrintWriter(new FileOutputStream(fileName));

        String strMetricIDs;
        String strSQL;
        String strLine;
        long lLastSymID;
        boolean firstLine = true;
        System.err.println("start of create report");
        // Loop though each type of stock category and produce the report for it
        for (int i = 0; i < MetricInformation.getNoOfMetricTypes(); i++) {

            try {
                // The returned text follows IN in the SQL below; a result of just ")" is taken as
                // no metric types, so the category is skipped without a blank line.
                strMetricIDs = MetricInformation.buildMetricIDString(i, 10, 99);

                if (strMetricIDs.equals(")")) {
                    continue;
                }

                // Work out how many metric codes we have so that we can set up the arrays accordingly
                strSQL =
                        "select count(distinct t.mttCode) as RecCount from metrictype t inner join " +
                        "metric m on m.mttID=t.mttID where t.mttID in " +
                        strMetricIDs;
                // Sizes the column arrays; if the count query returns no row it stays 0 and no
                // columns are built.
                int iMetricCount = 0;
                ResultSet rst = OurSQL.executeQuery(strSQL);
                if (rst.next()) {
                    iMetricCount = rst.getInt("RecCount");
                }
                // Work out the meta information.
                long[] iMetricIDs = new long[iMetricCount];
                // j first fills iMetricIDs; later it is reset to count the values stored for the
                // current symbol.
                int j = 0;
                String strMTTCodes;
                strSQL =
                        "select distinct t.mttID, t.mttCode from metrictype t inner join Metric m on " +
                        "m.mttID=t.mttID where t.mttID in " + strMetricIDs +
                        " order by t.mttID";
                // The header starts with the upper-cased category name and then lists one quoted
                // code per metric type in mttID order. It keeps a trailing comma, which withoutLast()
                // removes when it is printed.
                strMTTCodes = "\"" +
                        MetricInformation.METRIC_TYPE_NAMES[MetricInformation.
                        getMappedType(i)].toUpperCase() + "\",";
                rst = OurSQL.executeQuery(strSQL);
                // Header codes and iMetricIDs are filled together in mttID order, so column k of
                // the header belongs to iMetricIDs[k].
                while (rst.next()) {
                    strMTTCodes += "\"" + rst.getString("mttCode") + "\",";
                    iMetricIDs[j++] = rst.getLong("mttID");
                }

                // Ordering by symID keeps each symbol's rows together, which the change-of-symID
                // check below relies on to know when a record is complete.
                strSQL =
                        "select m.symID, m.mttID, s.symName, m.metValue from metric m inner join " +
                        "symbol s on m.symID = s.symID where mttID in " +
                        strMetricIDs + " order by m.symID, m.mttID";
                lLastSymID = FIRST_TIME;
                rst = OurSQL.executeQuery(strSQL);
                long[] iSingleMetricIDs;
                double[] iSingleMetricValues;
                strLine = "";
                boolean foundRecord = false;
                iSingleMetricIDs = new long[iMetricCount];
                iSingleMetricValues = new double[iMetricCount];
                // Reset per category so each category prints its own header before its first row.
                firstLine = true;
                while (rst.next()) {
                    // Get the metric details for this row
                    long lMTTID = rst.getLong("mttID");
                    long lSymID = rst.getLong("symID");
                    // A new symID means the previous symbol's stored values are complete and can
                    // be flushed.
                    if (lSymID != lLastSymID) {
                        // Don't do this the first time around
                        if (lLastSymID != FIRST_TIME) {
                            // For each header column, a stored value with the same metric ID and a
                            // nonzero checkBounds is written with a comma, otherwise an empty
                            // field; e.g. columns [3,5] with 3→1.5 (check 0) and 5→42.0 (check
                            // nonzero) give "foo",,42.0 after trimming.
                            for (int k = 0; k < iMetricCount; k++) {
                                boolean addField = false;
                                for (int iCount = 0; iCount < j; iCount++) {
                                    if (iMetricIDs[k] ==
                                        iSingleMetricIDs[iCount] &&
                                        MetricInformation.getState(
                                            iSingleMetricIDs[iCount]).
                                        checkBounds(iSingleMetricValues[iCount]) !=
                                        0) {
                                        strLine += iSingleMetricValues[iCount] +
                                                ",";
                                        addField = true;
                                        foundRecord = true;
                                    }
                                }
                                if (!addField) {
                                    strLine += ",";
                                }

                            }
                            // Symbols with no flagged value are dropped entirely rather than
                            // written as empty rows.
                            if (foundRecord) {
                                if (firstLine) {
                                    iOut.println(withoutLast(strMTTCodes, 1));
                                    firstLine = false;
                                }
                                iOut.println(withoutLast(strLine, 1));
                            }

                        }

                        // Add new record
                        strLine = "\"" + rst.getString("symName") + "\",";
                        // Starts the next record: the name field is already set, and the buffers
                        // and count are reset so the earlier symbol's values do not carry over.
                        lLastSymID = lSymID;
                        foundRecord = false;
                        iSingleMetricIDs = new long[iMetricCount];
                        iSingleMetricValues = new double[iMetricCount];
                        j = 0;
                    }

                    // Values are stored in row order, which is mttID order within a symbol.
                    iSingleMetricIDs[j] = lMTTID;
                    iSingleMetricValues[j] = rst.getDouble("metValue");
                    j++;
                }

                // The last symbol never sees a change of symID inside the loop, so it is flushed
                // here with the same rules.
                for (int k = 0; k < iMetricCount; k++) {
                    boolean addField = false;
                    for (int iCount = 0; iCount < j; iCount++) {
                        if (iMetricIDs[k] ==
                                iSingleMetricIDs[iCount] &&
                                MetricInformation.getState(iSingleMetricIDs[
                                iCount]).
                                checkBounds(iSingleMetricValues[iCount]) !=
                                0) {
                            strLine += iSingleMetricValues[iCount] +
                                    ",";
                            addField = true;
                            foundRecord = true;
                        }
                    }
                    if (!addField) {
                        strLine += ",";
                    }
                }

                // Prints the header first if this last row is the first flagged one in the
                // category.
                if (foundRecord) {
                    if (firstLine) {
                        iOut.println(withoutLast(strMTTCodes, 1));
                        firstLine = false;
                    }
                    iOut.println(withoutLast(strLine, 1));
                }
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            // The separating blank line is only written when this category printed a header.
            if (!firstLine) {
                iOut.println();
            }
        } // Next category
        // The writer is closed only after all categories are done.
        iOut.close();

    }

    /**
     * Drops the last iLength characters. For example, withoutLast("AAA,1.5,", 1) gives "AAA,1.5". Both report writers use it to strip the
     * trailing comma. A string shorter than iLength comes back unchanged.
     */
    private static String withoutLast(String strInput, int iLength) {
        if (strInput.length() >= iLength) {
            return strInput.substring(0, strInput.length() - iLength);
        }
        return strInput;
    }

    /**
     *  Produce the HTML report in the given folder
     */
    public static void createHTMLReport(String folderContainingHTML,
                                        boolean violOnly) throws IOException {
        // Copy the gif to the directory
        FileCopy.copy("etc/pslogo.gif",
                      new File(folderContainingHTML, "pslogo.gif").
                      getAbsolutePath());

        // Loop though each type of stock category and produce the report for it
        for (int i = 0; i < MetricInformation.getNoOfMetricTypes(); i++) {
            // Maps the loop index to the category ID used for names and queries.
            int iCatID = MetricInformation.getMappedType(i);
            HTMLWriter iHTML;
            // Category 1 gets a writer with no report model; every other category gets a model
            // named "result" plus the category name, built with -100, "SORT_ASCENDING", the
            // category, the violation flag and 1.
            if (iCatID == 1) {
                iHTML = new HTMLWriter(folderContainingHTML, null, iCatID,
                                       violOnly);
            }
            else {
                iHTML = new HTMLWriter(folderContainingHTML,
                                       new MetricReportModel("result" +
                        MetricInformation.METRIC_TYPE_NAMES[iCatID], -100,
                        "SORT_ASCENDING", iCatID, violOnly, 1), iCatID,
                                       violOnly);
            }
            // A database error while writing one category is printed and the remaining categories
            // are still produced.
            try {
                iHTML.writeMetrics();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }
}
