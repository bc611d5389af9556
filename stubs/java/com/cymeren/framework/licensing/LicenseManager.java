// STAND-IN: the vendor's licence check cannot be had here. This class only stands in for it so
// the programs' own code can run up to their licence check. It accepts no licence at all: every
// call refuses and says why on standard error. No key exists for it and nothing may pass it.
package com.cymeren.framework.licensing;

import java.io.File;

/**
 * Stand-in for the licence manager: isValidLicense always returns false.
 */
public class LicenseManager {

	/**
	 * Always refuses. Says why: no licence file, or a licence file that cannot be checked here.
	 */
	public boolean isValidLicense(String theCode, String theFileName, int theTimeLimit) {
		if(!new File(theFileName).exists())
			System.err.println("Licence refused (" + LicenseConstants.PLM_FILE_NOT_FOUND + "): no licence file " + theFileName);
		else
			System.err.println("Licence refused (" + LicenseConstants.PLM_UNKNOWN + "): the licence in " + theFileName
				+ " cannot be checked, the vendor's licence check is not available");
		return false;
	}
}
