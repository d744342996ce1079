package com.qualara.mgmt.content.ui.actions;

public class CapabilityAwareActionDelegate
{
}
