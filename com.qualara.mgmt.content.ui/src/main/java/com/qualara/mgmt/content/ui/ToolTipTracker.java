package com.qualara.mgmt.content.ui;

public class ToolTipTracker
{
}
