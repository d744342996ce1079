package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * A version label defined in the repository.
 */
public class SecureLabel implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_label;

	public String getLabel() { return i_label; }
	public void setLabel(String label) { i_label = label; }
}
