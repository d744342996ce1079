package com.qualara.mgmt.prms.core.event;

public interface IEventFactory
{
}
