/*
 * Shows a project's metric results as tabs, one table for each category that has values, and
 * offers a Reports menu. The constructor only builds the menu and an empty tabbed pane.
 * buildMetricsInfo must be called afterwards to fill the tabs: it opens the project database,
 * rebuilds its result tables, then gives each tab a table model that reads one result table. Each
 * report menu item carries its format number as its action command. One shared listener parses
 * that number back and runs Report.createReport on a new thread.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.report.MetricReportModel;
import com.cymeren.apps.krakatau.metrics.report.Report;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The results of a project: one table for each category in use, and a Reports menu that writes
 * them in each of Report's formats, with the application as progress handler.
 */
public class MetricDisplayWindow extends JFrame {
	/**
	 * REPORT_NAMES and REPORT_FORMATS are parallel arrays: item i is labelled REPORT_NAMES[i] and
	 * writes format REPORT_FORMATS[i], so both must keep the same length and order.
	 */
	static final String[] REPORT_NAMES = {"CSV Report", "HTML Report", "Violations HTML Report",
		"Violations CSV Report", "Alarm Report"};
	static final int[] REPORT_FORMATS = {Report.CDF_FORMAT, Report.HTML_FORMAT, Report.VIOL_HTML_FORMAT,
		Report.VIOL_CDF_FORMAT, Report.ALARM_FORMAT};

	KrakatauProject theProject;
	JTabbedPane theTables;

	public MetricDisplayWindow(KrakatauProject theProject) {
		this(KrakatauInformation.getApplicationName(), theProject);
	}

	public MetricDisplayWindow(String theAppName, KrakatauProject theProject) {
		super(theAppName + " - " + theProject.getNeatName());
		this.theProject = theProject;

		JMenu reports = new JMenu("Reports");
		reports.setMnemonic('R');
		ActionListener aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The format arrives as the item's action command string, set in the loop below,
				// so one listener serves every item.
				final int format = Integer.parseInt(e.getActionCommand());
				// The report asks for its file and is written off the event thread.
				new Thread() {
					public void run() {
						try {
							// Each click opens the project's database again before the report is
							// created, on the same worker thread.
							MetricDisplayWindow.this.theProject.openDatabase();
							Report.createReport(format, Project.progressHandler);
						} catch(IOException ioe) {
							ioe.printStackTrace();
						}
					}
				}.start();
			}
		};
		for(int i = 0; i < REPORT_FORMATS.length; i++) {
			JMenuItem anItem = new JMenuItem(REPORT_NAMES[i]);
			anItem.setActionCommand(String.valueOf(REPORT_FORMATS[i]));
			anItem.addActionListener(aListener);
			reports.add(anItem);
		}
		JMenuBar aMenuBar = new JMenuBar();
		aMenuBar.add(reports);
		setJMenuBar(aMenuBar);

		theTables = new JTabbedPane();
		getContentPane().add(theTables);
		// Disposing on close makes the frame fire windowClosed, which
		// KrakatauApplicationWindow.listenFor uses to turn the tool bars and menus back on.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(600, 400);
	}

	/**
	 * Builds the project's result tables in its database and shows one table a category in use.
	 */
	public void buildMetricsInfo() {
		theProject.openDatabase();
		try {
			// The categories in use must be read first: buildResultTables and the loop below both
			// walk getNoOfMetricTypes and getMappedType.
			MetricInformation.buildMetricsUsedMap();
			MetricInformation.buildResultTables(theProject);
		} catch(SQLException e) {
			e.printStackTrace();
		}
		for(int i = 0; i < MetricInformation.getNoOfMetricTypes(); i++) {
			// Tab i shows the i-th category in use. For example, used catIDs 4 and 5 give tabs
			// "file" and "class", reading the tables resultfile and resultclass.
			int catID = MetricInformation.getMappedType(i);
			String aName = MetricInformation.METRIC_TYPE_NAMES[catID];
			// The model sorts rows on the symbol name and keeps all of them (false). Matrix 1
			// checks each value against the bounds of that same row.
			theTables.addTab(aName, new JScrollPane(new JTable(
				new MetricReportModel("result" + aName, -100, "SORT_ASCENDING", catID, false, 1))));
		}
	}
}
