package com.cymeren.apps.krakatau.information;

import com.cymeren.framework.information.ApplicationInformation;

/**
 * Information about the metrics tool: its flavour (0 C++, 1 Java), edition (0 Professional,
 * 1 PU, 2 Lite), evaluation and batch mode. Constructing it sets the application's name,
 * version, language and icon.
 */
public class KrakatauInformation extends ApplicationInformation {
	private static final String[] FLAVOUR_NAMES = {"C++", "Java"};
	private static final String[] EDITION_NAMES = {"Professional", "PU", "Lite"};

	private static int theFlavour = 0;
	private static boolean theEvaluation = false;
	private static boolean theBatchMode = false;

	public KrakatauInformation(int flavour, int edition) {
		theFlavour = flavour;
		setLanguage(flavour);
		NAME = FLAVOUR_NAMES[flavour]+" Metrics "+EDITION_NAMES[edition];
		VERSION = "2.0.1";
		EVAL_CODE = getApplicationCode()+"eval";
		ICON_IMAGE_NAME = "/images/toolbar/krakatau/largevolc.gif";
	}

	public static int getFlavour() {
		return theFlavour;
	}

	public static void setEvaluation(boolean b) {
		theEvaluation = b;
	}

	public static boolean isBatchMode() {
		return theBatchMode;
	}

	public static void setBatchMode(boolean b) {
		theBatchMode = b;
	}

	/**
	 * No licence server is used: the licence file is always checked.
	 */
	public static boolean isUsingFlex() {
		return false;
	}
}
