package com.qualara.execution.xml;

import java.io.Serializable;

/**
 * Base of the parameters of a step template, which are matched by object type and name.
 */
public class BaseparameterType implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_name;
	private String i_objectType;
	private String i_description;

	public String getName() { return i_name; }
	public void setName(String name) { i_name = name; }
	public String getObjectType() { return i_objectType; }
	public void setObjectType(String objectType) { i_objectType = objectType; }
	public String getDescription() { return i_description; }
	public void setDescription(String description) { i_description = description; }
}
