package com.qualara.mgmt.content.core;

public class FieldAssistVariableType
{
}
