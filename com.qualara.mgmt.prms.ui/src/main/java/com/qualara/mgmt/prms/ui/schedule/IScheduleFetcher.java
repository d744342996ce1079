package com.qualara.mgmt.prms.ui.schedule;

import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.Schedule;

/**
 * Defines the methods that a caller must implement to fetch a
 * Schedule object for a given row of data.
 *
 */
public interface IScheduleFetcher
{
    /**
     * Returns a Schedule object for the given row of data.
     *
     * @param row
     * @return the schedule
     */
    public Schedule getScheduleForRow(PMRow row);
    /**
     * Returns a MessageDrivenJob object for the given row of data.
     *
     * @param row
     * @return the MessageDrivenJob
     */
    public MessageDrivenJob getMessageDrivenJobForRow(PMRow row);
}
