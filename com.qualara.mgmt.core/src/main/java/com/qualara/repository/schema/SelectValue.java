/*
 * Carries the values of a selection property, each with its selected flag, appended one at a time
 * in the order given.
 */
package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The selection values of a custom property with the selected ones marked.
 */
public class SelectValue implements Serializable
{
	private static final long serialVersionUID = 1L;
	private boolean i_multipleSelect;
	private List<SelectionValue> i_selectionValue = new ArrayList<SelectionValue>();

	public void setMultipleSelect(boolean multipleSelect) { i_multipleSelect = multipleSelect; }
	/**
	 * Builds a new array on each call, so changes to it leave the list untouched; elements come
	 * back in add order, duplicates and nulls included.
	 */
	public SelectionValue[] getSelectionValue() { return i_selectionValue.toArray(new SelectionValue[i_selectionValue.size()]); }
	public void addSelectionValue(SelectionValue selectionValue) { i_selectionValue.add(selectionValue); }
}
