/*
 * Returns a preference's values as one ValueArray. That array is null until setValueArray is
 * called, so readers must check it before use.
 */
package com.qualara.userpref.schema;

import java.io.Serializable;

/**
 * The values of a preference.
 */
public class ValuesResponse implements Serializable
{
	private static final long serialVersionUID = 1L;
	private ValueArray i_valueArray;

	public ValueArray getValueArray() { return i_valueArray; }
	public void setValueArray(ValueArray valueArray) { i_valueArray = valueArray; }
}
