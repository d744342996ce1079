package com.qualara.process.scheduling;

import java.io.Serializable;

/**
 * Base of the references a flow holds to its steps.
 */
public class ReferenceObject implements Serializable
{
	private static final long serialVersionUID = 1L;
}
