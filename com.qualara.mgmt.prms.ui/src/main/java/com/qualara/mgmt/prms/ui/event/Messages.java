/*
 * Looks up localized text for this package from one resource bundle, which is loaded when the
 * class is first used.
 */
package com.qualara.mgmt.prms.ui.event;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public class Messages 
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.event.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() 
	{
	}

	public static String getString(String key) 
	{
		try 
		{
			return RESOURCE_BUNDLE.getString(key);
		} 
		catch (MissingResourceException e) 
		{
			// A missing key yields the key wrapped in exclamation marks, so key a.b becomes !a.b!,
			// instead of an exception.
			return '!' + key + '!';
		}
	}
}
