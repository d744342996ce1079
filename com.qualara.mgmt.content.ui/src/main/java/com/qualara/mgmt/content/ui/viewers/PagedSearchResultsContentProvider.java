package com.qualara.mgmt.content.ui.viewers;

public class PagedSearchResultsContentProvider
{
}
