package com.qualara.mgmt.prms.core.work;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;

/**
 * Finds the iteration lists a job step can consume: those produced by the steps that run before it,
 * that is, the steps it can be reached from through flows.
 */
public class IterationStepsManager
{
	/**
	 * @return the names of the lists produced before the step, with repeats when two steps produce
	 *         lists of the same name
	 */
	public List<String> getAvailableListNamesAsList(WorkEventWrapper step)
	{
		List<String> names = new ArrayList<String>();
		for (IIterativeParticipant producer : getProducers(step))
		{
			String[] produced = producer.getListNamesProduced();
			if (produced != null)
			{
				for (String name : produced)
				{
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * @return the names of the lists produced before the step, each once
	 */
	public String[] getAvailableListNames(WorkEventWrapper step)
	{
		Set<String> names = new LinkedHashSet<String>(getAvailableListNamesAsList(step));
		return names.toArray(new String[names.size()]);
	}

	/**
	 * @return the list of that name produced before the step, or null
	 */
	public IterativeSourceList getList(WorkEventWrapper step, String listName)
	{
		for (IIterativeParticipant producer : getProducers(step))
		{
			IterativeSourceList list = producer.getListProduced(listName);
			if (list != null)
			{
				return list;
			}
		}
		return null;
	}

	private List<IIterativeParticipant> getProducers(WorkEventWrapper step)
	{
		Set<EventWrapper> ancestors = new LinkedHashSet<EventWrapper>();
		collectAncestors(step, ancestors);
		List<IIterativeParticipant> producers = new ArrayList<IIterativeParticipant>();
		for (EventWrapper ancestor : ancestors)
		{
			if (ancestor instanceof WorkEventWrapper)
			{
				IIterativeParticipant participant = ((WorkEventWrapper) ancestor).getIterativeParticipant();
				if (participant != null && participant.isIterativeProducer())
				{
					producers.add(participant);
				}
			}
		}
		return producers;
	}

	private void collectAncestors(EventWrapper step, Set<EventWrapper> ancestors)
	{
		for (EventFlowWrapper flow : step.getTargetConnections())
		{
			if (ancestors.add(flow.getParentEvent()))
			{
				collectAncestors(flow.getParentEvent(), ancestors);
			}
		}
	}
}
