package com.qualara.mgmt.content.ui.editors;

public class EditorManagementModelEventListener
{
}
