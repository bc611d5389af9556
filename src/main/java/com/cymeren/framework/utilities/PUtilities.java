package com.cymeren.framework.utilities;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Small helpers shared by the applications.
 */
public class PUtilities {

	/**
	 * Loads an image from the class path, e.g. "/images/symbols/file.gif". A name that is not
	 * found gives an empty icon.
	 */
	public static ImageIcon findImage(String name) {
		URL url = PUtilities.class.getResource(name);
		return (url == null) ? new ImageIcon() : new ImageIcon(url);
	}
}
