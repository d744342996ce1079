package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.Date;

/**
 * The date a repository resource expires, or null for none.
 */
public class ExpirationDate implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Date i_value;

	public Date getValue() { return i_value; }
	public void setValue(Date value) { i_value = value; }
}
