/*
 * Supplies localized text for this package's dialogs from one resource bundle, loaded once when
 * the class initializes. Both static getString methods pass that bundle and the key, plus any
 * substitutions, to the inherited MessageBase lookup.
 */
package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * Messages
 *
 * This class handles locating text in the properties file.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class Messages extends MessageBase
{
    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.work.generic.messages"; //$NON-NLS-1$

    /**
     * ResourceBundle.getBundle throws MissingResourceException here if no bundle matches
     * BUNDLE_NAME, so class initialization fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private so that access goes only through the static methods.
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
        return getString(RESOURCE_BUNDLE, key, substitutions);
    }
}
