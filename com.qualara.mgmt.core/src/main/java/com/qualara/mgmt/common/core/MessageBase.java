package com.qualara.mgmt.common.core;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the client's Messages classes: looks a key up in the subclass's resource bundle and fills
 * in substitutions. A missing key comes back as !key! so that it shows in the user interface.
 */
public class MessageBase
{
	protected static String getString(ResourceBundle bundle, String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}

	protected static String getString(ResourceBundle bundle, String key, Object[] substitutions)
	{
		return MessageFormat.format(getString(bundle, key), substitutions);
	}
}
