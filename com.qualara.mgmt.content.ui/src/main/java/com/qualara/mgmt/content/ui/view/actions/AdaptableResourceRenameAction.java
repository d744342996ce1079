package com.qualara.mgmt.content.ui.view.actions;

public class AdaptableResourceRenameAction
{
}
