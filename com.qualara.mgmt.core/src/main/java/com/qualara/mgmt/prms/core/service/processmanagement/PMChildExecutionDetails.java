package com.qualara.mgmt.prms.core.service.processmanagement;

public class PMChildExecutionDetails
{
}
