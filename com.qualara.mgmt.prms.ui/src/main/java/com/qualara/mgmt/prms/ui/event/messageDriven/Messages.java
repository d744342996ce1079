package com.qualara.mgmt.prms.ui.event.messageDriven;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * This class holds localizable message string constants for the package
 * 
 */
@PRMSuiCopyright("Copyright notice")
class Messages extends MessageBase
{
    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.event.messageDriven.messages"; //$NON-NLS-1$

    /**
     * Loaded once, when the class is initialised. A missing bundle makes class initialisation
     * fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Constructor
     */
    private Messages()
    {
    }

    /**
     * Looks up the localized string for the given key.
     */
    static String getString(final String key)
    {
        // Lookup and missing-key handling are left to MessageBase.
        return getString(RESOURCE_BUNDLE, key);
    }

    /**
     * Looks up the localized string for the given key and applies the substitutions.
     */
    static String getString(final String key, final Object[] substitutions)
    {
        // The substitutions are applied by MessageBase to the looked-up pattern.
        return getString(RESOURCE_BUNDLE, key, substitutions);
    }
}
