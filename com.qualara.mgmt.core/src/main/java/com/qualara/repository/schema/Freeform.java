/*
 * Gives the value type of a free-form custom property, the free-form branch of a Constraint.
 */
package com.qualara.repository.schema;

import com.qualara.repository.schema.types.FreeformType;

import java.io.Serializable;

/**
 * A free-form custom property of a type.
 */
public class Freeform implements Serializable
{
	private static final long serialVersionUID = 1L;
	private FreeformType i_type;

	public FreeformType getType() { return i_type; }
	public void setType(FreeformType type) { i_type = type; }
}
