package com.qualara.search.schema.pager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A row of a page of search results: the values of its fields by field name.
 */
public class Row implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Map<String, Object> i_fields = new HashMap<String, Object>();

	/** The value of a field, null when the row has none. */
	public Object getFieldValue(String fieldName) { return i_fields.get(fieldName); }
}
