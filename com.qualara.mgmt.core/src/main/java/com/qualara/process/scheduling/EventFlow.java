/*
 * A process object that links a parent and a child step through reference objects, with a flow
 * type and an expression string; all fields start null and are stored as given.
 */
package com.qualara.process.scheduling;

import com.qualara.process.scheduling.types.FlowType;

/**
 * A flow from a parent step to a child step.
 */
public class EventFlow extends ProcessObject
{
	private static final long serialVersionUID = 1L;
	private FlowType i_flowType;
	private String i_evaluationExpression;
	/**
	 * The class does not check that these references name steps of the same job, or that the
	 * parent and child differ.
	 */
	private ReferenceObject i_referencedParentEvent;
	private ReferenceObject i_referencedChildEvent;

	public FlowType getFlowType() { return i_flowType; }
	public void setFlowType(FlowType flowType) { i_flowType = flowType; }
	public String getEvaluationExpression() { return i_evaluationExpression; }
	public void setEvaluationExpression(String evaluationExpression) { i_evaluationExpression = evaluationExpression; }
	public ReferenceObject getReferencedParentEvent() { return i_referencedParentEvent; }
	public void setReferencedParentEvent(ReferenceObject referencedParentEvent) { i_referencedParentEvent = referencedParentEvent; }
	public ReferenceObject getReferencedChildEvent() { return i_referencedChildEvent; }
	public void setReferencedChildEvent(ReferenceObject referencedChildEvent) { i_referencedChildEvent = referencedChildEvent; }
}
