package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

/**
 * internationalized messages and their ids for this package (literally) <br>
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class Messages extends MessageBase {
	
	private static final String BUNDLE_NAME	= "com.qualara.mgmt.prms.ui.editors.messages"; //$NON-NLS-1$
	
	/**
	 * Loaded when the class initializes; a missing bundle makes the class fail to load with
	 * MissingResourceException.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	/**
	 * Prevent external instantiation of this class
	 */
	private Messages(){
		// empty constructor
	}
	
	/**
	 * @param key the resource bundle key
	 * @return the corresponding value from the resource bundle
	 */
	static String getString(String key) {
		return getString(RESOURCE_BUNDLE, key);
	}

	/**
	 * @param key the resource bundle key
	 * @param substitutions the objects to be placed into the message placeholders
	 * @return the corresponding value from the resource bundle
	 */
	static String getString(String key, Object[] substitutions) {
		// FlowTypeHelper uses this form, passing the flow type label as the single substitution.
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}
}
