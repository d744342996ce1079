package com.qualara.mgmt.prms.core.event;

public class EventWrapper
{
}
