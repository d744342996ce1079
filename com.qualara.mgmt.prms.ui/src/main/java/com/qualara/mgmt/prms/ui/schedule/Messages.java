package com.qualara.mgmt.prms.ui.schedule;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * A very simple internationalization class.
 */
@PRMSuiCopyright("Copyright Example Corp.")
public class Messages extends MessageBase {

	//  The name of the bundle.
	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.schedule.messages"; //$NON-NLS-1$
	
	//  Use a resource bundle so the strings can be localized.
	private static final ResourceBundle RESOURCE_BUNDLE = 
		ResourceBundle.getBundle(BUNDLE_NAME);

	//  This class cannot be instantiated.
	private Messages() {
	}

	/**
	 * Returns the resource represented by the given key.
	 */
	static String getString(String key) {
		// The bundle is loaded once when the class initializes, and a missing bundle makes the
		// first use of Messages fail.
		return getString(RESOURCE_BUNDLE, key);

	}	
	
	/**
	 * Returns the formatted message represented by the given key and the given
	 * substitutions.
	 */
	static String getString(String key, Object [] substitutions) {
		// The substitutions fill the placeholders of the looked-up message, as updateStatusLine
		// does with the row count.
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
}
