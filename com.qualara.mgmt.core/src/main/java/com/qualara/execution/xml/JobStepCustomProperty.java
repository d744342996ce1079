package com.qualara.execution.xml;

import java.io.Serializable;

/**
 * Base of the values of the custom properties of an output.
 */
public class JobStepCustomProperty implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_id;
	private String i_label;

	public String getId() { return i_id; }
	public void setId(String id) { i_id = id; }
	public String getLabel() { return i_label; }
	public void setLabel(String label) { i_label = label; }
}
