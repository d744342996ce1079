package com.qualara.mgmt.prms.core.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.work.BaseModel;
import com.qualara.mgmt.prms.core.work.IterationStepsManager;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.ReferenceObject;
import com.qualara.process.scheduling.WorkEvent;

/**
 * The job diagram of the job editor: wraps a job's event cluster, with one step wrapper per event
 * and one flow wrapper per event flow, and tells its listeners when a step is added or removed.
 */
public class EventClusterWrapper extends BaseModel
{
	private static final String CHILD_ADDED = "ChildAdded"; //$NON-NLS-1$
	private static final String CHILD_REMOVED = "ChildRemoved"; //$NON-NLS-1$

	/**
	 * Set when a step was removed; the details page reads and clears it so that the removed step's
	 * page is dropped without being validated.
	 */
	public boolean IS_CHILD_REMOVED_PROP;

	private EventCluster i_eventCluster;
	private BaseManagementServer i_server;
	private List<EventWrapper> i_children = new ArrayList<EventWrapper>();
	private IterationStepsManager i_iterationStepsManager = new IterationStepsManager();

	public EventClusterWrapper(EventCluster eventCluster, BaseManagementServer server)
	{
		i_eventCluster = eventCluster;
		i_server = server;
		Map<Object, EventWrapper> wrappers = new HashMap<Object, EventWrapper>();
		for (Event event : eventCluster.getEvent())
		{
			EventWrapper wrapper = event instanceof WorkEvent ? new WorkEventWrapper((WorkEvent) event, server) : new CustomEventWrapper((CustomEvent) event, server);
			i_children.add(wrapper);
			wrappers.put(event, wrapper);
			if (event.getUuid() != null)
			{
				wrappers.put(event.getUuid(), wrapper);
			}
		}
		for (EventFlow flow : eventCluster.getEventFlow())
		{
			EventWrapper parent = wrappers.get(getKey(flow.getReferencedParentEvent()));
			EventWrapper child = wrappers.get(getKey(flow.getReferencedChildEvent()));
			new EventFlowWrapper(flow, parent, child, eventCluster);
		}
	}

	/**
	 * @return the event a reference holds, or the id it refers to the event by
	 */
	private static Object getKey(ReferenceObject reference)
	{
		if (reference instanceof ReferenceById)
		{
			return ((ReferenceById) reference).getUuid();
		}
		return ((ReferenceByObject) reference).getObjectReference();
	}

	public EventCluster getEventCluster()
	{
		return i_eventCluster;
	}

	public BaseManagementServer getServer()
	{
		return i_server;
	}

	public IterationStepsManager getIterationStepsManager()
	{
		return i_iterationStepsManager;
	}

	/**
	 * @return the steps of the diagram
	 */
	public List<EventWrapper> getChildren()
	{
		return i_children;
	}

	/**
	 * Adds the step and its event to the job.
	 */
	public void addChild(EventWrapper child)
	{
		i_children.add(child);
		i_eventCluster.addEvent(child.getPrmsEvent());
		firePropertyChange(CHILD_ADDED, null, child);
	}

	/**
	 * Removes the step and its event from the job; its flows must have been detached first.
	 */
	public void removeChild(EventWrapper child)
	{
		i_children.remove(child);
		i_eventCluster.removeEvent(child.getPrmsEvent());
		IS_CHILD_REMOVED_PROP = true;
		firePropertyChange(CHILD_REMOVED, null, child);
	}
}
