package com.qualara.execution.xml.types;

public class InputSystemTypeType
{
}
