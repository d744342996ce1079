package com.qualara.process.scheduling;

public class MonthlySchedule
{
}
