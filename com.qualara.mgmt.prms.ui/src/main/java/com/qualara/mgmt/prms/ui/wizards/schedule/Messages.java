package com.qualara.mgmt.prms.ui.wizards.schedule;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
* Provides an interface to retrieve internationalized strings for
* the package.
*/
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class Messages extends MessageBase {
	/** Name of the resource bundle for this package */
	private static final String BUNDLE_NAME = 
		"com.qualara.mgmt.prms.ui.wizards.schedule.messages"; //$NON-NLS-1$

	/** Resource bundle that contains the string data for this package */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);
        
    /** Private Constructor to prevent instantiation */
	private Messages() {}

	/**
	 * Get the internationalized string that corresponds to the given key
	 * in this package's resource bundle.  This string may contain substitution
	 * characters.
	 * @param key A String key into the resource bundle.
	 * @return String value from the resource bundle.
	 */
	static String getString(String key) 
        {
		// Looks the key up in this package's bundle only, so keys must be defined in the schedule
		// messages file.
		return getString(RESOURCE_BUNDLE, key);
	}

	/**
	 * Get the internationalized string that corresponds to the given key
	 * in this package's resource bundle.  The values contained in the
	 * <code>substitutions</code> array substituted for any substitution
	 * characters
	 * in the retrieved String.
	 * @param key A String key into the resource bundle.
	 * @param substitutions An array of Objects whose string representations
	 * are substituted in any substitution characters in the retrieved
	 * String.
	 * @return String value from the resource bundle with all substitution
	 * characters replaced.
	 */
	static String getString(String key, Object[] substitutions) 
        {
		// Each substitutions element replaces the matching substitution character in the retrieved
		// string; passing an empty array leaves the string unchanged.
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
        
}
