package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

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
public class Messages extends MessageBase
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.status.messages"; //$NON-NLS-1$

	// The bundle is loaded once, when the class initializes; if it cannot be found, getBundle
	// throws MissingResourceException and every later use of Messages fails.
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	// Private so the class is used only through its static lookups.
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
