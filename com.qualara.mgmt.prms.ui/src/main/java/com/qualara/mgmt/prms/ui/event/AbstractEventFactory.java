/*
 * Base event factory that creates work events whose work comes from the factory registered for one
 * named work type. Subclasses supply only that name. Both creating and copying resolve the work
 * type through WorkTypeManager on every call.
 */
package com.qualara.mgmt.prms.ui.event;

import com.qualara.mgmt.prms.core.event.IEventFactory;
import com.qualara.mgmt.prms.core.work.IWorkFactory;
import com.qualara.mgmt.prms.core.work.WorkType;
import com.qualara.mgmt.prms.core.work.WorkTypeManager;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.Work;
import com.qualara.process.scheduling.WorkEvent;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;

public abstract class AbstractEventFactory implements IEventFactory
{
	private static final Logger c_logger = Logger.getLogger(AbstractEventFactory.class);
	
	String i_workTypeStr;
	
	public AbstractEventFactory(String workTypeStr)
	{
		i_workTypeStr = workTypeStr;
	}
	
	@Override
	public Event createNewEvent()
	{
		WorkType workType    = WorkTypeManager.getWorkTypeManager().getWorkType(i_workTypeStr);
		IWorkFactory workFactory = null;
		
		// If the work factory cannot be obtained, the error is logged and an event without work is
		// returned instead of an exception.
		try
		{
			workFactory = workType.getWorkFactory();
		}
		catch (CoreException e)
		{
			c_logger.error("Error creating WorkFactory for " + i_workTypeStr, e);
		}
		
		WorkEvent workEvent = new WorkEvent();
		
		if (workFactory != null)
		{
			workEvent.setWork(workFactory.createNewWork());
		}
		
		return workEvent;
	}
	
	public Event makeCopy(Event event)
	{
		WorkEvent workEvent = null;
		Work copyWork = null;
		WorkEvent workEventCopy = null;
		
		if( event instanceof WorkEvent)
		{
			workEvent = (WorkEvent)event;
		}
		else
		{
			c_logger.error("Error creating copy of WorkEvent for " + i_workTypeStr);
		}
		
		// A non-WorkEvent input is logged and the method returns null.
		if( workEvent != null)
		{
			Work work = workEvent.getWork();
			copyWork = WorkTypeManager.getWorkTypeManager().copyWork(work);
			// The fresh event's own newly created work is replaced with the copy of the source
			// event's work.
			workEventCopy = (WorkEvent) createNewEvent();
			workEventCopy.setWork(copyWork);
		}
		
		return workEventCopy;
	}
}
