/*
 * Defines a custom property of repository resources by its identifier and label, the resources it
 * applies to and its constraint on values, which is free-form or a selection. All four fields stay
 * null until set.
 */
package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * The definition of a custom property of repository resources.
 */
public class CustomProperty implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_identifier;
	private String i_label;
	private AppliesTo i_appliesTo;
	private Constraint i_constraint;

	public String getIdentifier() { return i_identifier; }
	public void setIdentifier(String identifier) { i_identifier = identifier; }
	public String getLabel() { return i_label; }
	public void setLabel(String label) { i_label = label; }
	public AppliesTo getAppliesTo() { return i_appliesTo; }
	public void setAppliesTo(AppliesTo appliesTo) { i_appliesTo = appliesTo; }
	public Constraint getConstraint() { return i_constraint; }
	public void setConstraint(Constraint constraint) { i_constraint = constraint; }
}
