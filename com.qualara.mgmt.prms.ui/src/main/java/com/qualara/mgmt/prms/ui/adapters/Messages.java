package com.qualara.mgmt.prms.ui.adapters;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * Message lookup for this package. The bundle is loaded once when the class initialises, so a
 * missing properties file makes the class fail to load.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
class Messages extends MessageBase
{
    /** Name of the property file of messages for this package. */
    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.adapters.messages"; //$NON-NLS-1$

    /** This instance's I18N resource bundle. */
    private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Non-public constructor to prevent instantiation.
     */
    private Messages ()
    {
    }

    /**
     * Return the String in this instance's ResourceBundle corresponding to the
     *  given key.
     * 
     * @param p_key The key of the String to be returned.
     * @return The resource bundle String value for the given key  or the key
     *  itself if no value could be retrieved.
     */
    static String getString(String p_key)
    {
        // The lookup itself lives in MessageBase. This only supplies this package's bundle.
        return getString(RESOURCE_BUNDLE, p_key);
    }
    
    /**
     * Return the String in this instance's ResourceBundle corresponding to the
     *  given key, substituting the given message arguments when this method
     *  retrieves the value from the resource bundle and formats it.
     * 
     * @param p_key The key of the String to be returned.
     * @param p_messageArguments The array of arguments to substitute into the
     *  message String from the ResourceBundle after retrieval. 
     * @return The resource bundle String value for the given key  or the key
     *  itself if no value could be retrieved.
     */
    static String getString(String p_key, Object[] p_messageArguments)
    {
        // Arguments are substituted into the text found under the key, so the order of
        // p_messageArguments must match the placeholders.
        return getString(RESOURCE_BUNDLE, p_key, p_messageArguments);
    }
}
