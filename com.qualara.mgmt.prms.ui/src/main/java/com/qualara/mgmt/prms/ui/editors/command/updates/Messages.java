/*
 * Looks up localized strings for this package from a single resource bundle loaded when the class
 * is first initialized. Both lookups delegate to MessageBase with that bundle, and the second also
 * passes substitution values. The constructor is private and the methods are package-private, so
 * they are used statically from within this package.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.common.core.MessageBase;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ResourceBundle;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class Messages extends MessageBase {

	private static final String BUNDLE_NAME = "com.qualara.mgmt.prms.ui.editors.command.updates.messages";
	/**
	 * ResourceBundle.getBundle throws MissingResourceException when no bundle matches the name,
	 * which would make initialization of this class fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {}

	static String getString(String key) {
		return getString(RESOURCE_BUNDLE, key);
	}

	static String getString(String key, Object[] substitutions) {
		return getString(RESOURCE_BUNDLE, key, substitutions);
	}

}
