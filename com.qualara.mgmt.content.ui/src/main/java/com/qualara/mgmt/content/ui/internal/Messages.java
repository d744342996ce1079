/*
 * Looks up the texts of this package in a resource bundle loaded once at class initialisation,
 * delegating the lookup and the optional substitution to MessageBase.
 */
package com.qualara.mgmt.content.ui.internal;

import com.qualara.mgmt.common.core.MessageBase;

import java.util.ResourceBundle;

/**
 * The texts of the repository explorer and content UI, from internal/messages.properties.
 */
public class Messages extends MessageBase
{
	private static final String BUNDLE_NAME = "com.qualara.mgmt.content.ui.internal.messages"; //$NON-NLS-1$

	/**
	 * ResourceBundle.getBundle throws when the bundle is missing, which fails initialisation of
	 * this class.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static String getString(String key)
	{
		return getString(RESOURCE_BUNDLE, key);
	}

	public static String getString(String key, Object[] substitutions)
	{
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
}
