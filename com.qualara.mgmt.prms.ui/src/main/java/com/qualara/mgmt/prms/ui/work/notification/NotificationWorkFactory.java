package com.qualara.mgmt.prms.ui.work.notification;

import com.qualara.mgmt.prms.core.work.IWorkFactory;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;
import com.qualara.process.scheduling.AttributeValuePair;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.Work;

/**
 * Work factory class that handles the creation of {@link Work} objects. Work objects are created
 * under the assumption that {@link AttributeValuePair} array objects are used to encode attribute
 * information for the work.
 * 
 * 
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n© Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class NotificationWorkFactory implements IWorkFactory
{

    private static final String WORK_TYPE_NAME = "ProcessManagement.NotificationWork";

    /**
     * Default Constructor
     */
    public NotificationWorkFactory()
    {
        // do nothing
    }

    /**
     * Every new work object gets the notification work type name, so a copy made through makeCopy
     * keeps that type.
     */
    public Work createNewWork()
    {
        Work work = new GenericWork();
        work.setWorkType(WORK_TYPE_NAME);
        return work;
    }

    public Work createNewWork(String fileName)
    {
        return null;
    }

    public Work makeCopy(Work original)
    {
        // The cast means any Work that is not a GenericWork throws ClassCastException here.
        AttributeValuePair[] orgPairs = ((GenericWork) original).getAttributeValuePair();
        // Must create a new AttributeValuePair[] otherwise all attributes of the new will be the same as original.
        AttributeValuePair[] newPairs = new AttributeValuePair[orgPairs.length];
        for (int i = 0; i < orgPairs.length; i++)
        {
            // A fresh pair object per attribute means renaming or re-valuing a pair on the copy
            // leaves the original's pair untouched.
            AttributeValuePair pair = new AttributeValuePair();
            pair.setAttributeName(orgPairs[i].getAttributeName());
            pair.setValue(orgPairs[i].getValue());

            newPairs[i] = pair;
        }

        // The copy comes from createNewWork, so it carries the work type but only the attributes
        // set below.
        GenericWork copy = (GenericWork) createNewWork();
        copy.setAttributeValuePair(newPairs);
        return copy;
    }

    /**
     * Create a {@link NotificationWorkProperties} object to provide the properties page
     * for {@link GenericWork} objects.
     */
    public IEventPropertyPageProvider getPropertyPageProvider()
    {
        return new NotificationWorkProperties();
    }
}
