package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.Schedule;

/**
 * This class exists so that we can differentiate between "no schedule
 * information", and a state of "can occur, but has no set schedule".
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NeverSchedule extends Schedule
{
	/**
	 * Adds no state; the subclass type alone marks a job that can occur but has no set schedule.
	 */
	private static final long serialVersionUID = 1L;


}
