package com.qualara.mgmt.prms.ui.work.command;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * Helper class to retrieve internationalized messages from a resource bundle 
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Vendor Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Corp.\r\n\r\n")
class Messages extends MessageBase {
    
    /**
     * Base name of the properties bundle. Locale variants are found by the standard ResourceBundle
     * suffix rules, for example a _de suffix.
     */
    private static final String BUNDLE_NAME = 
        "com.qualara.mgmt.prms.ui.work.command.messages"; //$NON-NLS-1$
    
    /**
     * Loaded once, when the class is initialized. If the bundle is absent, getBundle throws
     * MissingResourceException and the class cannot be used.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);
    
    private Messages() {
        // prevent instantiation
    }
    /**
     * returns a resource string given a key.
     * 
     * @param key key for the string to return
     * @return a string for the given key
     */
    static String getString(String key) {
        // The lookup, including what happens for an unknown key, is done by MessageBase.
        return getString(RESOURCE_BUNDLE, key);
    }
    /**
     * returns a formatted resource string given a key. numbered argument(s)
     * <code>{&lt;index&gt;}</code> of the format string will be replaced with
     * the argument(s) passed to the method. <code>{0}</code> is the first
     * argument, <code>{1}</code> the second, and so on.
     * 
     * @param key key for the string to return
     * @param arguments array containing any number of arguments
     * @return a formatted string for the given key
     */
    static String getString(String key, Object[] arguments) {
        // Under the rule above, a value "Step {0} of {1}" with arguments {2, 5} gives "Step 2 of
        // 5".
        return getString(RESOURCE_BUNDLE, key, arguments);
    }
}
