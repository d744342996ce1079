/*
 * Looks up localized strings for this package from one property bundle, which is loaded once when
 * the class initializes. Both lookups hand that bundle to MessageBase.
 */
package com.qualara.mgmt.prms.ui.editors.actions;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * Provides access to localized message strings defined in a property
 * bundle.
 */
@PRMSuiCopyright
public class Messages
extends MessageBase
{
	private static final String    BUNDLE_NAME      = "com.qualara.mgmt.prms.ui.editors.actions.messages";
	/**
	 * getBundle throws MissingResourceException when the bundle cannot be found, and class
	 * initialization then fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE  = 
	  ResourceBundle.getBundle(BUNDLE_NAME);


	private Messages()
	{
		// Prevent instantiation
	}


	static
	String getString(String key)
	{
		return getString(RESOURCE_BUNDLE, key);
	}


	/**
	 * Passes substitution arguments along with the key, as PasteAction does with the current event
	 * name.
	 */
	static
	String getString(String key, Object[] substitutions){
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
}
