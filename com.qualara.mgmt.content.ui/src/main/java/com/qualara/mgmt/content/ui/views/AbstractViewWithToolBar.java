package com.qualara.mgmt.content.ui.views;

public class AbstractViewWithToolBar
{
}
