package com.qualara.repository.schema.types;

public class HierarchyType
{
}
