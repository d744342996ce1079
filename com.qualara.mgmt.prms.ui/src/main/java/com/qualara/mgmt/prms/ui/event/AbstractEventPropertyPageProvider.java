package com.qualara.mgmt.prms.ui.event;

/**
 * Subclasses get a notification page unless they override needsNotificationPage.
 */
public abstract class AbstractEventPropertyPageProvider 
implements IEventPropertyPageProvider {

	/**
	 * checks if notification page is needed or not.
	 */
	@Override
	public boolean needsNotificationPage() {
		return true;
	}

}
