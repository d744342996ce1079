package com.qualara.mgmt.content.ui.properties;

import com.qualara.mgmt.common.core.MessageBase;

import java.util.ResourceBundle;

/**
 * Texts of the property pages and dialogs of this package.
 */
public class Messages extends MessageBase
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.content.ui.properties.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	static String getString(String key)
	{
		return getString(RESOURCE_BUNDLE, key);
	}
}
