/*
 * Looks up localized UI strings in the com.qualara.mgmt.prms.ui.messages resource bundle by
 * delegating to the MessageBase helpers. The bundle is loaded once, when the class is initialized.
 * The private constructor leaves the class usable only through its static lookups, with or without
 * placeholder substitutions.
 */
package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.common.core.MessageBase;

import java.util.ResourceBundle;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class Messages extends MessageBase
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	static String getString(String key)
	{
		return getString(RESOURCE_BUNDLE, key);
	}

	static String getString(String key, Object[] substitutions)
	{
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
}
