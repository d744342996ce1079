package com.qualara.mgmt.content.ui.viewers;

import com.qualara.search.schema.pager.Row;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of a table of search hits, the rows of a page of search results (its input, a Row[]).
 */
public class PagedSearchResultsContentProvider extends ArrayContentProvider
{
	/**
	 * @return the value of the named field of the hit, null when it has none
	 */
	public Object getHitFieldValue(Row hit, String fieldName)
	{
		return hit.getFieldValue(fieldName);
	}
}
