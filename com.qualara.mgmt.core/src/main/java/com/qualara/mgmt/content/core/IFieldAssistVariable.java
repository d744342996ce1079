package com.qualara.mgmt.content.core;

public interface IFieldAssistVariable
{
}
