/*
 * Looks up this package's localized strings in one resource bundle, loaded once, and passes each
 * lookup to the shared MessageBase helpers.
 */
package com.qualara.mgmt.prms.ui.work.notification;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 *	Message helper class for this package.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n© Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
class Messages extends MessageBase
{
    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.work.notification.messages"; //$NON-NLS-1$

    /**
     * Loaded during class initialization; if the bundle is missing, getBundle throws
     * MissingResourceException and Messages cannot be used at all.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private, so the class is reached only through its static methods.
     */
    private Messages()
    {
        // not used
    }

    static String getString(String key)
    {
        return getString(RESOURCE_BUNDLE, key);
    }
    
    /**
     * Passes the values array along with the key to the inherited helper.
     */
    static String getString(String key, Object[] values)
    {
        return getString(RESOURCE_BUNDLE, key, values);
    }
}
