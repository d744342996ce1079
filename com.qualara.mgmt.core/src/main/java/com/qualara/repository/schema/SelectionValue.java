/*
 * Pairs one selection value with its selected flag. SelectValue keeps a list of these, and the
 * flag is false until setIsSelected is called.
 */
package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * A selection value and whether it is selected.
 */
public class SelectionValue implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_value;
	private boolean i_isSelected;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
	public boolean getIsSelected() { return i_isSelected; }
	public void setIsSelected(boolean isSelected) { i_isSelected = isSelected; }
}
