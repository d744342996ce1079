package com.qualara.execution.xml;

/**
 * A repository object parameter of a step template.
 */
public class RepositoryObject extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	private String i_value;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
}
