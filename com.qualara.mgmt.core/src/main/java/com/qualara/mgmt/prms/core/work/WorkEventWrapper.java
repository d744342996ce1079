package com.qualara.mgmt.prms.core.work;

public class WorkEventWrapper
{
}
