/*
 * Gives this package static lookups of localized strings from its messages bundle. The bundle is
 * loaded once, when the class is initialized, and plain and substituted lookups are delegated to
 * MessageBase.
 */
package com.qualara.mgmt.prms.ui.dialogs;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

@PRMSuiCopyright
public class Messages extends MessageBase
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.dialogs.messages"; //$NON-NLS-1$

	/**
	 * If the bundle cannot be found, getBundle throws MissingResourceException during class
	 * initialization.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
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
