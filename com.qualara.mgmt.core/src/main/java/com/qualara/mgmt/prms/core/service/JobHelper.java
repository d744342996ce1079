package com.qualara.mgmt.prms.core.service;

public class JobHelper
{
}
