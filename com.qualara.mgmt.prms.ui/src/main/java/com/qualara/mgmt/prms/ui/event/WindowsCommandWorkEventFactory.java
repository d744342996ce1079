/*
 * Event factory for the work type named ProcessManagement.WindowsCommandWork; all creating and
 * copying is inherited unchanged.
 */
package com.qualara.mgmt.prms.ui.event;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public class WindowsCommandWorkEventFactory extends AbstractEventFactory{
	
	private static final String WORK_TYPE_NAME = "ProcessManagement.WindowsCommandWork";
	
	public WindowsCommandWorkEventFactory()
	{
		super(WORK_TYPE_NAME);
	}
}
