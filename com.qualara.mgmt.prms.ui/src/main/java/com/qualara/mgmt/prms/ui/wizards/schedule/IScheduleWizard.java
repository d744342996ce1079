package com.qualara.mgmt.prms.ui.wizards.schedule;

/**
 * Abstraction of the generic Scheduler wizard.
 */
public interface IScheduleWizard {

    /**
     * Get the ID of the default credential specified for use by the scheduled task.
     * 
     * @return the ID of the default credential specified for use by the scheduled task.
     */
    public String getCredential();

}
