package com.qualara.mgmt.content.ui.properties;

public class MultiSelectionValue
{
}
