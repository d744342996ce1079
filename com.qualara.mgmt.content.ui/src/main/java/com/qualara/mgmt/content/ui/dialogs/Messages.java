/*
 * Looks up the texts of this package's dialogs by key in one resource bundle, which is loaded once
 * when the class is initialized, and passes each lookup, with or without substitutions, to the
 * inherited helpers.
 */
package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.mgmt.common.core.MessageBase;

import java.util.ResourceBundle;

/**
 * Texts of the dialogs of this package.
 */
public class Messages extends MessageBase
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.content.ui.dialogs.messages"; //$NON-NLS-1$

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
