/*
 * Looks up localized strings for this package from the named resource bundle, which is loaded once
 * when the class is initialized; if the bundle cannot be found, ResourceBundle.getBundle throws
 * and class initialization fails.
 */
package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * Localized messages for this package
 * 
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Vendor 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
class Messages extends MessageBase {

    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.work.template.messages";
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private so the class is used only through its static lookups.
     */
    private Messages() {
    }
    
    static String getString(String key) {
        return MessageBase.getString(RESOURCE_BUNDLE, key);
    }

    /**
     * Passes the substitution values along with the bundle to MessageBase, which does the lookup
     * and the filling in.
     */
    static String getString(String key, Object[] substitutions) {
        return MessageBase.getString(RESOURCE_BUNDLE, key, substitutions);
    }
}
