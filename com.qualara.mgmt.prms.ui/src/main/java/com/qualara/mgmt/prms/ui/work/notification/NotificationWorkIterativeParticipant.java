/*
 * Records, for a notification step, whether it consumes an iteration list and that list's name; it
 * never produces lists and hands out no list objects. initialize reads the consumed name from the
 * wrapped event and marks the step a consumer when that name is non-null. The setters let the
 * property page change both values afterwards.
 */
package com.qualara.mgmt.prms.ui.work.notification;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;
import com.qualara.mgmt.prms.core.work.IIterativeParticipant;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n© Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class NotificationWorkIterativeParticipant implements IIterativeParticipant
{
    private boolean i_isConsumer;
    private String i_listNameConsumed;

    /**
     * Default Constructor
     */
    public NotificationWorkIterativeParticipant()
    {
        // do nothing
    }

    /**
     * Returns null even when a list name is set; only the name is available, through
     * getListNameConsumed.
     */
    public IterativeSourceList getListConsumed()
    {
        return null;
    }

    public String getListNameConsumed()
    {
        return i_listNameConsumed;
    }

    public void setListNameConsumed(String listName)
    {
        i_listNameConsumed = listName;
    }

    /**
     * Null rather than an empty array, in line with isIterativeProducer returning false.
     */
    public String[] getListNamesProduced()
    {
        return null;
    }

    public IterativeSourceList getListProduced(String name)
    {
        return null;
    }

    /**
     * A null list name leaves i_isConsumer as it was rather than clearing it.
     */
    public void initialize(WorkEventWrapper eventWrapper, BaseManagementServer server)
    {
        i_listNameConsumed = eventWrapper.getPrmsEvent().getConsumeIterationList();

        if (i_listNameConsumed != null)
        {
            // consumer is set to true as the PRMSEvent has specified the iteration list to be consumed
            i_isConsumer = true;
        }
    }

    public boolean isIterativeConsumer()
    {
        return i_isConsumer;
    }

    public void setIsIteratativeConsumer(boolean isIterativeConsumer)
    {
        i_isConsumer = isIterativeConsumer;
    }

    public boolean isIterativeProducer()
    {
        return false;
    }

    /**
     * Builds a new instance through the setters instead of Object.clone, so no
     * CloneNotSupportedException can arise.
     */
    public Object clone()
    {
        NotificationWorkIterativeParticipant genParticipant = new NotificationWorkIterativeParticipant();
        genParticipant.setIsIteratativeConsumer(i_isConsumer);
        genParticipant.setListNameConsumed(i_listNameConsumed);
        return genParticipant;
    }

}
