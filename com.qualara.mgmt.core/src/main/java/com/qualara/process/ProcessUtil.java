package com.qualara.process;

public class ProcessUtil
{
}
