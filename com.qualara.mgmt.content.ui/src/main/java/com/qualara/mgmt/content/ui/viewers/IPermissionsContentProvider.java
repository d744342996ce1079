package com.qualara.mgmt.content.ui.viewers;

public interface IPermissionsContentProvider
{
}
