package com.qualara.mgmt.prms.core.model;

/**
 * A variable of an iteration list: has a value for each item the consuming step iterates over.
 */
public class IterativeVariable extends RecurrentVariable
{
}
