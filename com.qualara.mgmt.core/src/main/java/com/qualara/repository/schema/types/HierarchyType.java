package com.qualara.repository.schema.types;

/**
 * The hierarchy a repository resource lives in; getType() is its numeric code.
 */
public enum HierarchyType
{
	FOLDER, SUBMITTED;

	/** The numeric code of this value: its position in the declaration. */
	public int getType() { return ordinal(); }
}
