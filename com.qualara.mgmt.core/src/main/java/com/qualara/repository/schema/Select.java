/*
 * Holds a custom property's selectable values and whether more than one may be chosen. Values go
 * in and out as arrays but live in a list owned by this object.
 */
package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A custom property whose values are chosen from a list.
 */
public class Select implements Serializable
{
	private static final long serialVersionUID = 1L;
	private boolean i_multipleSelect;
	private List<String> i_selectionValue = new ArrayList<String>();

	public boolean getMultipleSelect() { return i_multipleSelect; }
	public void setMultipleSelect(boolean multipleSelect) { i_multipleSelect = multipleSelect; }
	public String[] getSelectionValue() { return i_selectionValue.toArray(new String[i_selectionValue.size()]); }
	/**
	 * Copies the array's elements into a new list, so later changes to the caller's array do not
	 * reach this object; a null array throws NullPointerException.
	 */
	public void setSelectionValue(String[] selectionValue) { i_selectionValue = new ArrayList<String>(Arrays.asList(selectionValue)); }
}
