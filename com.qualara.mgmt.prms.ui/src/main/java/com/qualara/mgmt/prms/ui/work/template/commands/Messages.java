/*
 * Loads this package's message bundle once and looks up localized strings by key, with an overload
 * that fills in substitution values through MessageBase.
 */
package com.qualara.mgmt.prms.ui.work.template.commands;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

@PRMSuiCopyright
class Messages extends MessageBase
{
    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.work.template.commands.messages"; //$NON-NLS-1$
    
    /**
     * Loaded at class initialization; a missing bundle makes getBundle throw
     * MissingResourceException, so the class fails to initialize.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    
    private Messages()
    {
        // enforce non-instantiability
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
