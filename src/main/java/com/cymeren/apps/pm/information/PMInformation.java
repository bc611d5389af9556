package com.cymeren.apps.pm.information;

import com.cymeren.apps.krakatau.information.KrakatauInformation;

/**
 * Information about the PM application. Besides what KrakatauInformation holds, it keeps the
 * lengths of the base directories of the current (new) and the old project of a comparison, which
 * split a file symbol's name into its base directory and its path below it.
 */
public class PMInformation extends KrakatauInformation {

	private static int newBaseDirLen = 0;
	private static int oldBaseDirLen = 0;

	public PMInformation(int platform, int edition) {
		super(platform, edition);
	}

	public static void setBaseDirLens(int newLen, int oldLen) {
		newBaseDirLen = newLen;
		oldBaseDirLen = oldLen;
	}

	public static int getNewBaseDirLen() {
		return newBaseDirLen;
	}

	public static int getOldBaseDirLen() {
		return oldBaseDirLen;
	}
}
