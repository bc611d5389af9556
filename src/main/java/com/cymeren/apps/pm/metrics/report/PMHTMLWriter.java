package com.cymeren.apps.pm.metrics.report;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.report.HTMLWriter;
import com.cymeren.apps.krakatau.metrics.report.MetricReportModel;

/**
 * Writes the page of one matrix of a comparison, &lt;category&gt;&lt;matrix&gt;.html, so that the
 * four file matrices (change, this project, old project, percentage change) get a page each.
 */
public class PMHTMLWriter extends HTMLWriter {
	protected int theMatrix;

	public PMHTMLWriter(String folder, MetricReportModel model, int category, boolean violOnly, int matrix) {
		super(folder, model, category, violOnly);
		theMatrix = matrix;
	}

	protected String getFileName() {
		return MetricInformation.METRIC_TYPE_NAMES[theCategory] + theMatrix + ".html";
	}
}
