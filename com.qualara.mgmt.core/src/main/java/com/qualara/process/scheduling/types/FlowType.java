package com.qualara.process.scheduling.types;

/**
 * Kind of a flow between two job steps: when the child step runs after its parent.
 */
public enum FlowType
{
	SUCCESS, FAILURE, COMPLETION, EXPRESSION;
}
