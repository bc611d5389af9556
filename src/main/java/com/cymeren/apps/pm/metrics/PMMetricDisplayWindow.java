package com.cymeren.apps.pm.metrics;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.report.MetricReportModel;
import com.cymeren.apps.pm.information.PMInformation;
import com.cymeren.apps.pm.metrics.abstraction.PMContainerNode;
import com.cymeren.apps.pm.metrics.abstraction.PMNode;
import com.cymeren.apps.pm.metrics.report.PMReport;
import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.framework.project.Project;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Window that shows the comparison of the current project with the old one: a tree of the current
 * project's symbols, where the symbols the old project lacks are added (green) and the old
 * project's symbols without a counterpart are deleted (red), and the four file matrices: the
 * change, this project's values, the old project's values and the percentage change. Its Reports
 * menu writes them in each of PMReport's formats.
 */
public class PMMetricDisplayWindow extends JFrame {

	private static final String[] MATRIX_NAMES = {"Change", "This Project", "Old Project", "% Change"}; //$NON-NLS-1$

	private static final String[] REPORT_NAMES = {"CSV Report", "HTML Report", "Violations HTML Report"}; //$NON-NLS-1$

	private static final int FILE = 4;

	private PMProject theCurrent;

	private PMProject theOld;

	/* IDs of the current project's symbols that have no counterpart in the old project */
	private HashSet theAdded = new HashSet();

	public PMMetricDisplayWindow(String appName, PMProject current, PMProject old, String name) {
		super(appName + " - " + name + " / " + old.getNeatName()); //$NON-NLS-1$
		theCurrent = current;
		theOld = old;

		JMenu reports = new JMenu("Reports"); //$NON-NLS-1$
		reports.setMnemonic('R');
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				final int format = Integer.parseInt(ae.getActionCommand());
				new Thread() {
					public void run() {
						try {
							theCurrent.openDatabase();
							PMReport.createReport(format, Project.progressHandler);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		};
		int[] formats = {PMReport.CDF_FORMAT, PMReport.HTML_FORMAT, PMReport.VIOL_HTML_FORMAT};
		for (int i = 0; i < formats.length; i++) {
			JMenuItem item = new JMenuItem(REPORT_NAMES[i]);
			item.setActionCommand(String.valueOf(formats[i]));
			item.addActionListener(listener);
			reports.add(item);
		}
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(reports);
		setJMenuBar(menuBar);
		setSize(700, 450);
	}

	/**
	 * Builds the file matrices in the current project's database, then the tree and the tables. The
	 * categories in use are read again from that database, which the reports use.
	 */
	public void buildMetricsInfo() {
		theCurrent.openDatabase();
		MetricInformation.buildMetricsUsedMap();
		JTree tree = new JTree(new Object[0]);
		JTabbedPane matrices = new JTabbedPane();
		try {
			Connection con = theCurrent.getConnection();
			Map current = symbolKeys(con, theCurrent.getDbName(), PMInformation.getNewBaseDirLen());
			Map old = symbolKeys(con, theOld.getDbName(), PMInformation.getOldBaseDirLen());
			Iterator it = current.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				if (!old.containsKey(key))
					theAdded.add(current.get(key));
			}
			buildResultTables(con, current, old);

			Long rootID = (Long) current.get("1"); //$NON-NLS-1$
			if (rootID != null) {
				tree = new JTree(new DefaultTreeModel(new PMContainerNode(rootID.longValue(), null, false)));
				tree.setCellRenderer(new DefaultTreeCellRenderer() {
					public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
						super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
						if (value instanceof PMNode && ((PMNode) value).isDeleted())
							setForeground(Color.red);
						else if (value instanceof PMNode && theAdded.contains(Long.valueOf(((PMNode) value).getID())))
							setForeground(new Color(0, 128, 0));
						return this;
					}
				});
			}
			for (int m = 0; m < MATRIX_NAMES.length; m++) {
				matrices.addTab(MATRIX_NAMES[m], new JScrollPane(new JTable(new MetricReportModel(
						"resultfile" + m, -100, "SORT_ASCENDING", FILE, false, m)))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), matrices);
		split.setDividerLocation(250);
		getContentPane().add(split);
	}

	/**
	 * Keys every symbol of a project's database by what matches it with its counterpart in the other
	 * project: the project itself by "1", a file by its path below the base directory, any other
	 * symbol by its parent's key, its category and its name.
	 *
	 * @return the map from each key to the symbol's ID.
	 */
	private static Map symbolKeys(Connection con, String db, int baseDirLen) throws SQLException {
		HashMap rows = new HashMap();
		PreparedStatement ps = con.prepareStatement(
				"select symID, symName, catID, symParentID from " + db + ".symbol"); //$NON-NLS-1$ //$NON-NLS-2$
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			rows.put(Long.valueOf(rs.getLong("symID")), new Object[] {rs.getString("symName"), //$NON-NLS-1$ //$NON-NLS-2$
					Integer.valueOf(rs.getInt("catID")), Long.valueOf(rs.getLong("symParentID"))}); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ps.close();
		HashMap keys = new HashMap();
		HashMap result = new HashMap();
		Iterator it = rows.keySet().iterator();
		while (it.hasNext()) {
			Long id = (Long) it.next();
			result.put(key(id, rows, keys, baseDirLen), id);
		}
		return result;
	}

	private static String key(Long id, Map rows, Map keys, int baseDirLen) {
		String key = (String) keys.get(id);
		Object[] row = (Object[]) rows.get(id);
		if (key != null || row == null)
			return key == null ? "" : key; //$NON-NLS-1$
		String name = (String) row[0];
		int cat = ((Integer) row[1]).intValue();
		if (cat == 1)
			key = "1"; //$NON-NLS-1$
		else if (cat == FILE)
			key = FILE + ":" + (name.length() > baseDirLen ? name.substring(baseDirLen) : name); //$NON-NLS-1$
		else
			key = key((Long) row[2], rows, keys, baseDirLen) + "\n" + cat + ":" + name; //$NON-NLS-1$ //$NON-NLS-2$
		keys.put(id, key);
		return key;
	}

	/**
	 * Builds resultfile0..3 in the current database: one row for each file of the current project,
	 * named by its path below the base directory, and one column for each file metric. A file that
	 * the old project lacks has no old values.
	 */
	private void buildResultTables(Connection con, Map current, Map old) throws SQLException {
		Vector ids = new Vector();
		Vector codes = new Vector();
		PreparedStatement ps = con.prepareStatement("select mttID, mttCode from metrictype where catID=? order by mttID"); //$NON-NLS-1$
		ps.setInt(1, FILE);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			ids.addElement(Long.valueOf(rs.getLong("mttID"))); //$NON-NLS-1$
			codes.addElement(rs.getString("mttCode")); //$NON-NLS-1$
		}
		ps.close();
		Map thisValues = fileValues(con, theCurrent.getDbName(), ids);
		Map oldValues = fileValues(con, theOld.getDbName(), ids);

		String columns = "", marks = ""; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < codes.size(); i++) {
			columns += ", " + codes.elementAt(i) + " double"; //$NON-NLS-1$ //$NON-NLS-2$
			marks += ", ?"; //$NON-NLS-1$
		}
		PreparedStatement[] inserts = new PreparedStatement[MATRIX_NAMES.length];
		Statement st = con.createStatement();
		for (int m = 0; m < MATRIX_NAMES.length; m++) {
			st.executeUpdate("drop table if exists resultfile" + m); //$NON-NLS-1$
			st.executeUpdate("create table resultfile" + m //$NON-NLS-1$
					+ " (symID int, symName varchar(255)" + columns + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			inserts[m] = con.prepareStatement("insert into resultfile" + m + " values (?, ?" + marks + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		st.close();
		Iterator it = current.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (!key.startsWith(FILE + ":") || key.indexOf('\n') >= 0) //$NON-NLS-1$
				continue;
			Long id = (Long) current.get(key);
			double[] now = (double[]) thisValues.get(id);
			double[] before = (double[]) oldValues.get(old.get(key));
			for (int m = 0; m < MATRIX_NAMES.length; m++) {
				inserts[m].setLong(1, id.longValue());
				inserts[m].setString(2, key.substring(2));
				for (int i = 0; i < codes.size(); i++) {
					double n = now == null ? 0 : now[i], b = before == null ? 0 : before[i];
					double[] value = {n - b, n, b, b != 0 ? (n - b) * 100 / b : (n != 0 ? 100 : 0)};
					if (m == 2 && before == null)
						inserts[m].setNull(i + 3, Types.DOUBLE);
					else
						inserts[m].setDouble(i + 3, value[m]);
				}
				inserts[m].executeUpdate();
			}
		}
		for (int m = 0; m < MATRIX_NAMES.length; m++)
			inserts[m].close();
	}

	/**
	 * @return the map from the ID of each file of a database to its values of the given metrics.
	 */
	private static Map fileValues(Connection con, String db, Vector ids) throws SQLException {
		HashMap values = new HashMap();
		PreparedStatement ps = con.prepareStatement("select m.symID, m.mttID, m.metValue from " + db //$NON-NLS-1$
				+ ".metric m inner join " + db + ".symbol s on m.symID=s.symID where s.catID=?"); //$NON-NLS-1$ //$NON-NLS-2$
		ps.setInt(1, FILE);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			Long id = Long.valueOf(rs.getLong("symID")); //$NON-NLS-1$
			int i = ids.indexOf(Long.valueOf(rs.getLong("mttID"))); //$NON-NLS-1$
			if (i < 0)
				continue;
			if (!values.containsKey(id))
				values.put(id, new double[ids.size()]);
			((double[]) values.get(id))[i] = rs.getDouble("metValue"); //$NON-NLS-1$
		}
		ps.close();
		return values;
	}
}
