package com.cymeren.apps.krakatau.metrics.information;

/**
 * A metric type, as a row of the metrictype table, with the bounds its values should keep.
 */
public class State {
	long theID;
	String theCode;
	String theName;
	int theCategory;
	double theLower;
	double theUpper;

	public State(long id, String code, String name, int category, double lower, double upper) {
		theID = id;
		theCode = code;
		theName = name;
		theCategory = category;
		theLower = lower;
		theUpper = upper;
	}

	public long getID() {
		return theID;
	}

	public String getCode() {
		return theCode;
	}

	public double getLower() {
		return theLower;
	}

	public double getUpper() {
		return theUpper;
	}

	/**
	 * 0 when the value lies within the bounds, -1 below them and 1 above them.
	 */
	public int checkBounds(double value) {
		if(value < theLower) return -1;
		if(value > theUpper) return 1;
		return 0;
	}
}
