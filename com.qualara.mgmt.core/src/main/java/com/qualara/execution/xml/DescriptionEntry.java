/*
 * Pairs one description text with the language it is written in; DescriptionList gathers these
 * entries, and neither field is checked or required here.
 */
package com.qualara.execution.xml;

import java.io.Serializable;

/**
 * A description in one language.
 */
public class DescriptionEntry implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_value;
	private String i_language;

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
	public String getLanguage() { return i_language; }
	public void setLanguage(String language) { i_language = language; }
}
