package com.qualara.execution.xml.types;

/**
 * Where a job step input may come from.
 */
public enum InputSystemTypeType
{
	ANY, FILESYSTEM, REPOSITORY;
}
