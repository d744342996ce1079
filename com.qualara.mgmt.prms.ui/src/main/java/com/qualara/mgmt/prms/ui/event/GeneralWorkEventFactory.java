/*
 * Event factory for the work type named ModelManagement.ExecutableContentWork; all creating and
 * copying is inherited unchanged.
 */
package com.qualara.mgmt.prms.ui.event;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public class GeneralWorkEventFactory extends AbstractEventFactory
{
	private static final String WORK_TYPE_NAME = "ModelManagement.ExecutableContentWork";
	
	public GeneralWorkEventFactory()
	{
		super(WORK_TYPE_NAME);
	}
	
}
