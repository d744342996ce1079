/*
 * Keeps preference values in insertion order. getValue reads by index from 0 to getValueCount() -
 * 1 and throws IndexOutOfBoundsException outside that range.
 */
package com.qualara.userpref.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of preference values.
 */
public class ValueArray implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<Value> i_value = new ArrayList<Value>();

	public Value getValue(int index) { return i_value.get(index); }
	public int getValueCount() { return i_value.size(); }
	public void addValue(Value value) { i_value.add(value); }
}
