/*
 * Builds the application's About box: its only constructor looks up the framework icon image and
 * passes it, the Krakatau application name and the framework version to the AboutDialog
 * superclass.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.utilities.PUtilities;
import com.cymeren.framework.widgets.AboutDialog;

/**
 *  Krakatau's About dialog.
 *
 */
public class KrakatauAboutDialog extends AboutDialog {


	public KrakatauAboutDialog()
	{

	  super(PUtilities.findImage(ApplicationInformation.ICON_IMAGE_NAME),
		KrakatauInformation.getApplicationName(),
		ApplicationInformation.getVersion(),
		"");
	}
}
