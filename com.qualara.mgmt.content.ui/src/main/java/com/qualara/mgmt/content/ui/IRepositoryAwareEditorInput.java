package com.qualara.mgmt.content.ui;

public interface IRepositoryAwareEditorInput
{
}
