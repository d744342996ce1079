package com.qualara.mgmt.prms.core.model;

public class IterativeVariable
{
}
