package com.qualara.process.scheduling.types;

public class CleanupType
{
}
