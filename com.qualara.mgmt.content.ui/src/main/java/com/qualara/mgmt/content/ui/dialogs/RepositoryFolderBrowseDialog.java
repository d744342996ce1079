package com.qualara.mgmt.content.ui.dialogs;

public class RepositoryFolderBrowseDialog
{
}
