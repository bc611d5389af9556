/*
 * Writes an HTML page to the given file listing every value of the current project database's
 * metric table that lies outside its metric type's bounds. Bounds come from the States loaded into
 * MetricInformation, and values whose type is not loaded there are skipped. An SQLException is
 * printed, and the page is still closed off.
 */
package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Writes one HTML page that lists each metric value of the current project database lying
 * outside its bounds: category, symbol, metric code, value and bounds.
 */
public class AlarmWriter {
    String theFileName;

    public AlarmWriter(String fileName) {
        theFileName = fileName;
    }

    public void write() throws IOException {
        PrintWriter pw = new PrintWriter(new FileOutputStream(theFileName));
        pw.println("<html><head><title>Alarms</title></head><body><h1>Values outside their bounds</h1>");
        pw.println("<table border=\"1\"><tr><th>Category</th><th>Symbol</th><th>Metric</th><th>Value</th><th>Lower</th><th>Upper</th></tr>");
        try {
            // Ordering by category, symbol name and then metric type ID keeps each symbol's alarms
            // together on the page.
            ResultSet rs = OurSQL.executeQuery("select s.catID, s.symName, m.mttID, m.metValue from metric m inner join "
                + "symbol s on m.symID=s.symID order by s.catID, s.symName, m.mttID");
            while(rs.next()) {
                State s = MetricInformation.getState(rs.getLong("mttID"));
                double v = rs.getDouble("metValue");
                // With lower 0 and upper 50, a value of 50 is skipped and 51 is listed, since
                // checkBounds returns 0 only within the closed range.
                if(s == null || s.checkBounds(v) == 0) continue;
                // Only the symbol name is escaped; the category, code and numbers are written as
                // they are.
                pw.println("<tr><td>" + MetricInformation.METRIC_TYPE_NAMES[rs.getInt("catID")] + "</td><td>"
                    + HTMLWriter.escape(rs.getString("symName")) + "</td><td>" + s.getCode() + "</td><td>" + v
                    + "</td><td>" + s.getLower() + "</td><td>" + s.getUpper() + "</td></tr>");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached after a caught SQLException too, so the page always ends with a closed table.
        pw.println("</table></body></html>");
        pw.close();
    }
}
