package com.qualara.execution.xml;

public class Password
{
}
