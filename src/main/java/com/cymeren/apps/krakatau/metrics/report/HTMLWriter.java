/*
 * Writes one category's HTML page, in one of two modes. With a model, it copies the model's header
 * and rows, marking each cell that the model reports as out of bounds. Without a model, it queries
 * each symbol of the category in the current project database and reads its values through
 * Metrics. It then writes one row for each metric type that has a value, skipping in-bound rows
 * when only violations are wanted. cell does all the marking, and escape guards the names.
 */
package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Writes the page &lt;category&gt;.html of a category into the report folder, beside pslogo.gif:
 * a table of the model's rows, or, without a model, each symbol of the category with its metric
 * values. Values outside their bounds are marked; with violations only, no other value is listed.
 */
public class HTMLWriter {
    protected String theFolder;
    protected MetricReportModel theModel;
    protected int theCategory;
    protected boolean theViolOnly;

    public HTMLWriter(String folder, MetricReportModel model, int category, boolean violOnly) {
        theFolder = folder;
        theModel = model;
        theCategory = category;
        theViolOnly = violOnly;
    }

    /**
     * The category's index picks the name; for example, catID 6 gives method.html. An existing
     * file of that name in the folder is overwritten.
     */
    protected String getFileName() {
        return MetricInformation.METRIC_TYPE_NAMES[theCategory] + ".html";
    }

    public void writeMetrics() throws SQLException, IOException {
        PrintWriter pw = new PrintWriter(new FileOutputStream(new File(theFolder, getFileName())));
        // For example, category 4 with violations only gives the title "FILE violations".
        String title = MetricInformation.METRIC_TYPE_NAMES[theCategory].toUpperCase() + (theViolOnly ? " violations" : " metrics");
        pw.println("<html><head><title>" + title + "</title></head><body>");
        pw.println("<img src=\"pslogo.gif\"><h1>" + title + "</h1>");
        pw.println("<table border=\"1\">");
        if(theModel != null) {
            pw.print("<tr>");
            for(int c = 0; c < theModel.getColumnCount(); c++) pw.print("<th>" + escape(theModel.getColumnName(c)) + "</th>");
            pw.println("</tr>");
            for(int r = 0; r < theModel.getRowCount(); r++) {
                // Column 0 of the model is the symbol name, so it is the one cell that is escaped
                // and never marked.
                pw.print("<tr><td>" + escape((String)theModel.getValueAt(r, 0)) + "</td>");
                for(int c = 1; c < theModel.getColumnCount(); c++) {
                    Object v = theModel.getValueAt(r, c);
                    // A missing value becomes an empty cell. Whether it is marked depends on the
                    // model, which for a change matrix checks this project's values.
                    pw.print(cell(v == null ? "" : v.toString(), theModel.isOutOfBounds(r, c)));
                }
                pw.println("</tr>");
            }
        } else {
            pw.println("<tr><th>Symbol</th><th>Metric</th><th>Value</th><th>Lower</th><th>Upper</th></tr>");
            // Every metric type of the category is taken, whatever its ID.
            State s[] = MetricInformation.getStates(theCategory, 0, Long.MAX_VALUE);
            PreparedStatement ps = OurSQL.prepareStatement("select symID, symName from symbol where catID=? order by symName");
            try {
                ps.setInt(1, theCategory);
                ResultSet rs = ps.executeQuery();
                while(rs.next()) {
                    // One query per symbol reads all of its values at once, so the inner loop only
                    // looks them up.
                    Metrics m = new Metrics(rs.getLong("symID"), 0, Long.MAX_VALUE);
                    for(int j = 0; j < s.length; j++) {
                        MetricDetails d = m.getMetricDetails(s[j].getID());
                        // A symbol with no value for this metric type gets no row for it.
                        if(d == null) continue;
                        boolean out = s[j].checkBounds(d.value) != 0;
                        if(theViolOnly && !out) continue;
                        pw.println("<tr><td>" + escape(rs.getString("symName")) + "</td><td>" + s[j].getCode() + "</td>"
                            + cell("" + d.value, out) + "<td>" + s[j].getLower() + "</td><td>" + s[j].getUpper() + "</td></tr>");
                    }
                }
            } finally {
                // The statement is closed even when a query fails.
                ps.close();
            }
        }
        pw.println("</table></body></html>");
        pw.close();
    }

    protected static String cell(String text, boolean outOfBounds) {
        // A marked cell gets a red background and bold text.
        return outOfBounds ? "<td bgcolor=\"#ff9999\"><b>" + text + "</b></td>" : "<td>" + text + "</td>";
    }

    protected static String escape(String s) {
        // "&" is replaced first so that the "&" of "&lt;" is not escaped again; for example,
        // "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
