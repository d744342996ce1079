package com.qualara.mgmt.prms.core.model;

/**
 * An iteration list a step produces: its variables (IterativeVariable) have a value for each item
 * that a consuming step iterates over.
 */
public class IterativeSourceList extends RecurrentSourceList
{
}
