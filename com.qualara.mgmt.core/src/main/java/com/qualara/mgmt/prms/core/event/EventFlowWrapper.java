package com.qualara.mgmt.prms.core.event;

import com.qualara.mgmt.prms.core.work.BaseModel;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.ReferenceObject;
import com.qualara.process.scheduling.types.FlowType;

/**
 * A flow between two steps in the job editor: wraps the event flow of the job's event cluster.
 * While attached, the flow is in the cluster and in the parent's source and the child's target
 * connections.
 */
public class EventFlowWrapper extends BaseModel
{
	private static final String FLOW_TYPE = "EventFlowWrapper.FlowType"; //$NON-NLS-1$
	private static final String EVALUATION_EXPRESSION = "EventFlowWrapper.EvaluationExpression"; //$NON-NLS-1$

	private EventFlow i_eventFlow;
	private EventWrapper i_parentEvent;
	private EventWrapper i_childEvent;
	private EventCluster i_eventCluster;

	/**
	 * Creates a new flow of the type from parent to child and attaches it.
	 */
	public EventFlowWrapper(EventWrapper parent, EventWrapper child, EventCluster cluster, FlowType flowType)
	{
		i_eventFlow = new EventFlow();
		i_eventFlow.setFlowType(flowType);
		i_eventFlow.setReferencedParentEvent(createReference(parent.getPrmsEvent()));
		i_eventFlow.setReferencedChildEvent(createReference(child.getPrmsEvent()));
		i_parentEvent = parent;
		i_childEvent = child;
		i_eventCluster = cluster;
		attach();
	}

	/**
	 * Wraps a flow the cluster already holds and connects the two steps with it.
	 */
	EventFlowWrapper(EventFlow flow, EventWrapper parent, EventWrapper child, EventCluster cluster)
	{
		i_eventFlow = flow;
		i_parentEvent = parent;
		i_childEvent = child;
		i_eventCluster = cluster;
		parent.addSourceConnection(this);
		child.addTargetConnection(this);
	}

	/**
	 * A saved event is referred to by its id, a new one by the object itself.
	 */
	private static ReferenceObject createReference(Event event)
	{
		if (event.getUuid() != null)
		{
			ReferenceById reference = new ReferenceById();
			reference.setUuid(event.getUuid());
			return reference;
		}
		ReferenceByObject reference = new ReferenceByObject();
		reference.setObjectReference(event);
		return reference;
	}

	/**
	 * Puts the flow back into the cluster and between its two steps.
	 */
	public void attach()
	{
		i_eventCluster.addEventFlow(i_eventFlow);
		i_parentEvent.addSourceConnection(this);
		i_childEvent.addTargetConnection(this);
	}

	/**
	 * Takes the flow out of the cluster and from between its two steps.
	 */
	public void detach()
	{
		i_eventCluster.removeEventFlow(i_eventFlow);
		i_parentEvent.removeSourceConnection(this);
		i_childEvent.removeTargetConnection(this);
	}

	public EventFlow getPrmsEventFlow()
	{
		return i_eventFlow;
	}

	public EventWrapper getParentEvent()
	{
		return i_parentEvent;
	}

	public EventWrapper getChildEvent()
	{
		return i_childEvent;
	}

	public FlowType getFlowType()
	{
		return i_eventFlow.getFlowType();
	}

	public void setFlowType(FlowType flowType)
	{
		FlowType oldType = i_eventFlow.getFlowType();
		i_eventFlow.setFlowType(flowType);
		firePropertyChange(FLOW_TYPE, oldType, flowType);
	}

	public String getEvaluationExpression()
	{
		return i_eventFlow.getEvaluationExpression();
	}

	public void setEvaluationExpression(String expression)
	{
		String oldExpression = i_eventFlow.getEvaluationExpression();
		i_eventFlow.setEvaluationExpression(expression);
		firePropertyChange(EVALUATION_EXPRESSION, oldExpression, expression);
	}

	@Override
	public String toString()
	{
		return i_parentEvent.getName() + " -> " + i_childEvent.getName() + " [" + getFlowType() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
