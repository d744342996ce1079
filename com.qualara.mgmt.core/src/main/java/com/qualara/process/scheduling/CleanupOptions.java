package com.qualara.process.scheduling;

public class CleanupOptions
{
}
