/*
 * Creates new message driven jobstep events stamped with a fixed event type string, makes
 * field-by-field copies of existing ones, and hands out a fresh MessageDrivenProperties page
 * provider on each call to getPropertyPageProvider.
 */
package com.qualara.mgmt.prms.ui.event.messageDriven;

import com.qualara.mgmt.prms.core.event.IEventFactory;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.MessageDrivenJobstep;

/**
 * This class is responsible for creating message driven jobstep event triggers
 * It implements {@link IEventFactory}
 * 
 */
@PRMSuiCopyright("Copyright notice")
public class MessageDrivenFactory implements IEventFactory
{
    private static final String EVENT_TYPE_NAME = "ProcessManagement.MessageDrivenJobstep";  //$NON-NLS-1$

    public Event createNewEvent()
    {
        MessageDrivenJobstep event = new MessageDrivenJobstep();
        // Every event made here carries this type string, while makeCopy carries over whatever
        // type the source event holds.
        event.setEventType(EVENT_TYPE_NAME);
        return event;
    }

    public Event makeCopy(Event event)
    {
        // The cast throws ClassCastException if the event is not a MessageDrivenJobstep, and a
        // null event passes the cast but fails with NullPointerException on the first getter
        // below.
        MessageDrivenJobstep mdjs = (MessageDrivenJobstep) event;
        MessageDrivenJobstep mdjsCopy = new MessageDrivenJobstep();
        mdjsCopy.setEventType(mdjs.getEventType());
        mdjsCopy.setConsumeIterationList(mdjs.getConsumeIterationList());
        mdjsCopy.setFailureConsequences(mdjs.getFailureConsequences());
        mdjsCopy.setMessageDomainID(mdjs.getMessageDomainID());
        mdjsCopy.setMessageSelector(mdjs.getMessageSelector());
        mdjsCopy.setMessageText(mdjs.getMessageText());
        mdjsCopy.setTimeout(mdjs.getTimeout());
        mdjsCopy.setWaitForParents(mdjs.getWaitForParents());
        return mdjsCopy;
    }

    public IEventPropertyPageProvider getPropertyPageProvider()
    {
        return new MessageDrivenProperties();
    }
}
