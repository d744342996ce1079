package com.qualara.mgmt.content.ui;

import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;

/**
 * Context help of the client: HELP_LOC + "idh_..." is the id of a help context.
 */
public class ContentContextHelp
{
	public static final String HELP_LOC = ContentUIPlugin.PLUGIN_ID + "."; //$NON-NLS-1$
}
