package com.qualara.process.scheduling;

/**
 * A reference to a step that has no UUID yet, holding the step itself. The object is not
 * written to XML.
 */
public class ReferenceByObject extends ReferenceObject
{
	private static final long serialVersionUID = 1L;
	private Object i_objectReference;

	public Object getObjectReference() { return i_objectReference; }
	public void setObjectReference(Object objectReference) { i_objectReference = objectReference; }
}
