package com.qualara.repository.schema.types;

/**
 * The type of a free-form custom property; getType() is its numeric code.
 */
public enum FreeformType
{
	NUMBER(0), DATE(2), STRING(3), BOOLEAN(4);

	private final int i_type;

	private FreeformType(int type) { i_type = type; }

	public int getType() { return i_type; }
}
