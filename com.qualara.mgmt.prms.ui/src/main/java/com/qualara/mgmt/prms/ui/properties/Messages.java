/*
 * Resolves localized strings for this package against the properties bundle named below, using the
 * lookup helpers inherited from MessageBase.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class Messages extends MessageBase
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.properties.messages"; //$NON-NLS-1$

	/**
	 * The bundle is loaded when the class initializes, so if it is missing, the first use of
	 * Messages fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Only static methods are used, so instances are not allowed.
	 */
	private Messages()
	{
	}

	static String getString(String key)
	{
        return getString(RESOURCE_BUNDLE, key);
	}

    static String getString(String key, Object[] substitutions)
    {
        // The substitutions are passed to the inherited helper, which fills them into the keyed
        // pattern.
        return getString(RESOURCE_BUNDLE, key, substitutions);
    }
}
