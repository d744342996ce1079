/*
 * Holds a choice parameter as three independent lists: the selected values, the default values and
 * the offered items. Nothing here checks that a value or default matches the value of an item.
 */
package com.qualara.execution.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A parameter of a step template whose values are chosen from its items.
 */
public class Choice extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	/**
	 * The lists start empty, so before anything is added the count getters answer 0 and the array
	 * getters an empty array rather than null.
	 */
	private List<String> i_value = new ArrayList<String>();
	private List<String> i_default = new ArrayList<String>();
	private List<Item> i_item = new ArrayList<Item>();

	public String[] getValue() { return i_value.toArray(new String[i_value.size()]); }
	public String getValue(int index) { return i_value.get(index); }
	public int getValueCount() { return i_value.size(); }
	public void addValue(String value) { i_value.add(value); }
	/**
	 * Replaces the list with a copy of the array, so later changes to the caller's array do not
	 * reach it. Duplicates and null entries are kept, and a null array throws
	 * NullPointerException.
	 */
	public void setValue(String[] value) { i_value = new ArrayList<String>(Arrays.asList(value)); }
	public void removeAllValue() { i_value.clear(); }
	public String[] getDefault() { return i_default.toArray(new String[i_default.size()]); }
	public int getDefaultCount() { return i_default.size(); }
	public void addDefault(String defaultValue) { i_default.add(defaultValue); }
	public void setDefault(String[] defaultValue) { i_default = new ArrayList<String>(Arrays.asList(defaultValue)); }
	public Item[] getItem() { return i_item.toArray(new Item[i_item.size()]); }
	public Item getItem(int index) { return i_item.get(index); }
	public int getItemCount() { return i_item.size(); }
	public void addItem(Item item) { i_item.add(item); }
	public void setItem(Item[] item) { i_item = new ArrayList<Item>(Arrays.asList(item)); }
	public void removeAllItem() { i_item.clear(); }
}
