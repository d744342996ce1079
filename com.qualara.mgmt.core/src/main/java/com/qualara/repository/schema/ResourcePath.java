package com.qualara.repository.schema;

import com.qualara.repository.schema.types.HierarchyType;

/**
 * Identifies a repository resource by its path in a hierarchy.
 */
public class ResourcePath extends Identifier
{
	private static final long serialVersionUID = 1L;
	private HierarchyType i_hierarchyType;

	public HierarchyType getHierarchyType() { return i_hierarchyType; }
	public void setHierarchyType(HierarchyType hierarchyType) { i_hierarchyType = hierarchyType; }
}
