package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * The values a custom property takes: free-form of a type, or a selection.
 */
public class Constraint implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Freeform i_freeform;
	private Select i_select;

	public Freeform getFreeform() { return i_freeform; }
	public void setFreeform(Freeform freeform) { i_freeform = freeform; }
	public Select getSelect() { return i_select; }
	public void setSelect(Select select) { i_select = select; }
}
