package com.qualara.mgmt.prms.ui.wizards;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 *	Package-local message resolution/fetching
 */
@PRMSuiCopyright
(
"\r\n" +
"\r\n" +
"Licensed Materials - Property of IBM\r\n" +
"\r\n" +
"IBM SPSS Products: Collaboration and Deployment Services\r\n" +
"\r\n" +
"© Copyright IBM Corp. 2000, 2011\r\n" +
"\r\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
"Schedule Contract with IBM Corp.\r\n" +
"\r\n" 
)
class Messages extends MessageBase
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.wizards.messages"; //$NON-NLS-1$

	// Loaded once at class initialization; a missing bundle makes getBundle throw
	// MissingResourceException, so no message from this package can be fetched.
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	// Private so callers use only the static methods; the class itself is package-private,
	// limiting lookups to this package.
	private Messages()
	{
	}

	/**
	 * Will return message for given key
	 * @param key
	 * @return the message
	 */
	static String getString(String key)
	{
		return getString(RESOURCE_BUNDLE, key);
	}	
	
	/**
	 * Will return substituted message for given key
	 * @param key
	 * @param substitutions
	 * @return the message
	 */
	static String getString(String key, Object[]substitutions)
	{
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
}
