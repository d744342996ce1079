package com.qualara.mgmt.content.ui.internal;

public class ContentUIPlugin
{
}
