package com.cymeren.apps.krakatau.metrics.abstraction;

/**
 * One metric value of a symbol.
 */
public class MetricDetails {
	public double value;

	public MetricDetails(double v) {
		value = v;
	}
}
