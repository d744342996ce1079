/*
 * Holds description entries in the order they are added; the list accepts duplicates, including
 * two entries with the same language.
 */
package com.qualara.execution.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The descriptions of an output, one a language.
 */
public class DescriptionList implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<DescriptionEntry> i_descriptionEntry = new ArrayList<DescriptionEntry>();

	/**
	 * Returns a new array on each call, so changing it does not alter the list; the entries
	 * themselves are shared, not copied.
	 */
	public DescriptionEntry[] getDescriptionEntry() { return i_descriptionEntry.toArray(new DescriptionEntry[i_descriptionEntry.size()]); }
	public int getDescriptionEntryCount() { return i_descriptionEntry.size(); }
	public void addDescriptionEntry(DescriptionEntry descriptionEntry) { i_descriptionEntry.add(descriptionEntry); }
	public void setDescriptionEntry(DescriptionEntry[] descriptionEntry) { i_descriptionEntry = new ArrayList<DescriptionEntry>(Arrays.asList(descriptionEntry)); }
}
