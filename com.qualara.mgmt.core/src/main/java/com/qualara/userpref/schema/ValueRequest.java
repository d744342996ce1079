package com.qualara.userpref.schema;

import java.io.Serializable;

/**
 * Asks for the values of a preference definition.
 */
public class ValueRequest implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_defID;

	public String getDefID() { return i_defID; }
	public void setDefID(String defID) { i_defID = defID; }
}
