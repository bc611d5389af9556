package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a result table of the current project database: column 0 is the symbol
 * name, the others are the table's metric codes. Rows are sorted on the symbol name, the order
 * every caller asks for (-100, "SORT_ASCENDING"). With violations only, just the rows that hold a
 * value outside its bounds are kept. The matrix (1 this project, or a comparison's 0 change,
 * 1 this project, 2 old project, 3 percentage change) decides which values are checked against
 * the bounds: a change matrix is checked through the values of this project's matrix 1.
 */
public class MetricReportModel extends AbstractTableModel {
    Vector theColumns = new Vector();
    State theStates[] = new State[0];
    /** Object[] per row: Long symID, String symName, then a Double (or null) per metric code */
    Vector theRows = new Vector();
    /** symID to the row whose values are checked against the bounds */
    Hashtable theBoundsRows = new Hashtable();

    public MetricReportModel(String table, int sortColumn, String sortOrder, int category, boolean violOnly, int matrix) {
        try {
            ResultSet rs = OurSQL.executeQuery("select * from " + table);
            ResultSetMetaData md = rs.getMetaData();
            theColumns.addElement(MetricInformation.METRIC_TYPE_NAMES[category]);
            theStates = new State[md.getColumnCount()-2];
            State all[] = MetricInformation.getStates(category, 0, Long.MAX_VALUE);
            for(int c = 3; c <= md.getColumnCount(); c++) {
                theColumns.addElement(md.getColumnLabel(c));
                for(int j = 0; j < all.length; j++)
                    if(all[j].getCode().equalsIgnoreCase(md.getColumnLabel(c))) theStates[c-3] = all[j];
            }
            theRows = readRows(rs);
            if(matrix == 0 || matrix == 3) {
                Vector v = readRows(OurSQL.executeQuery("select * from " + table.substring(0, table.length()-1) + "1"));
                for(int i = 0; i < v.size(); i++) theBoundsRows.put(((Object[])v.elementAt(i))[0], v.elementAt(i));
            } else {
                for(int i = 0; i < theRows.size(); i++) theBoundsRows.put(((Object[])theRows.elementAt(i))[0], theRows.elementAt(i));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(violOnly) {
            for(int i = theRows.size()-1; i >= 0; i--) {
                boolean viol = false;
                for(int c = 1; c < getColumnCount(); c++) viol |= isOutOfBounds(i, c);
                if(!viol) theRows.removeElementAt(i);
            }
        }
        Collections.sort(theRows, new Comparator() {
            public int compare(Object a, Object b) {
                return ((String)((Object[])a)[1]).compareTo((String)((Object[])b)[1]);
            }
        });
    }

    static Vector readRows(ResultSet rs) throws SQLException {
        Vector rows = new Vector();
        int n = rs.getMetaData().getColumnCount();
        while(rs.next()) {
            Object row[] = new Object[n];
            row[0] = Long.valueOf(rs.getLong(1));
            row[1] = rs.getString(2);
            for(int c = 3; c <= n; c++) {
                double d = rs.getDouble(c);
                row[c-1] = rs.wasNull() ? null : Double.valueOf(d);
            }
            rows.addElement(row);
        }
        return rows;
    }

    public int getRowCount() {
        return theRows.size();
    }

    public int getColumnCount() {
        return theColumns.size();
    }

    public String getColumnName(int column) {
        return (String)theColumns.elementAt(column);
    }

    public Object getValueAt(int row, int column) {
        return ((Object[])theRows.elementAt(row))[column+1];
    }

    /**
     * The metric type of a value column, null for the name column.
     */
    private State getState(int column) {
        return column < 1 ? null : theStates[column-1];
    }

    /**
     * True when the value checked for this cell lies outside the bounds of its metric type.
     */
    public boolean isOutOfBounds(int row, int column) {
        State s = getState(column);
        Object r[] = (Object[])theBoundsRows.get(((Object[])theRows.elementAt(row))[0]);
        if(s == null || r == null || r[column+1] == null) return false;
        return s.checkBounds(((Double)r[column+1]).doubleValue()) != 0;
    }
}
