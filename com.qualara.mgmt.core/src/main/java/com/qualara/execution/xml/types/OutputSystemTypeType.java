package com.qualara.execution.xml.types;

/**
 * Where a job step output may go.
 */
public enum OutputSystemTypeType
{
	ANY, FILESYSTEM, REPOSITORY;
}
