package com.qualara.mgmt.prms.ui.popup.actions;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class holds localizable message string constants for the package
 * 
 */
@PRMSuiCopyright("Copyright notice")
public class Messages
{
    private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.popup.actions.messages"; //$NON-NLS-1$

    /**
     * Loaded when the class is initialised. A missing bundle fails initialisation.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Constructor
     */
    private Messages()
    {
    }

    /**
     * Looks up the localized string for the given key, or returns the key wrapped in '!' if it is missing.
     */
    public static String getString(final String key)
    {
        // A missing key does not throw. It returns the key between '!' marks, for example "!a.b!",
        // so the gap shows up in the UI.
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            return '!' + key + '!';
        }
    }
}
