/*
 * Gives the classes of this package their localized UI strings by looking each key up in one
 * resource bundle, loaded once when the class initializes, through the inherited MessageBase
 * lookup; the second variant also passes substitution values.
 */
package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

@PRMSuiCopyright
    (
    "\r\n\r\n" +
    "Licensed Materials - Property of Example Vendor\r\n\r\n" +
    "Example Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n" +
    "© Copyright Example Vendor 2000, 2011\r\n\r\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
    "Schedule Contract with Example Vendor.\r\n\r\n"
    )
class Messages extends MessageBase
    {
    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.actions.messages"; //$NON-NLS-1$
    // Loaded in the static initializer; if the bundle is missing, getBundle throws
    // MissingResourceException and the class fails to initialize.
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    // Private constructor, so no instances are created; only the static methods are used.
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
