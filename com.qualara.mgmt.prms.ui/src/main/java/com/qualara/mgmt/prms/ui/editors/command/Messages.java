/*
 * Looks up externalized strings for the editor command classes from the command package's message
 * bundle, passing each lookup to the inherited MessageBase methods.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * Used to externalize strings for the command package.
 */

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class Messages extends MessageBase
{

    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.editors.command.messages";

    /**
     * Loaded once when the class initializes. If the bundle cannot be found, getBundle throws
     * MissingResourceException and the class fails to load.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Not instantiable; only the static lookups are used.
     */
    private Messages()
    {
    }

    static String getString(String key)
    {
        return getString(RESOURCE_BUNDLE, key);
    }

    /**
     * Sends the bundle, the key and the substitution values to the inherited lookup.
     */
    static String getString(String key, Object[] substitutions)
    {
        return getString(RESOURCE_BUNDLE, key, substitutions);
    }
}
