/*
 * A Work subclass whose only added state is an ordered list of attribute/value pairs, which
 * callers read as array snapshots or by index.
 */
package com.qualara.process.scheduling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Work described by attribute/value pairs, of which "parameters" holds the step template XML.
 */
public class GenericWork extends Work
{
	private static final long serialVersionUID = 1L;
	private List<AttributeValuePair> i_attributeValuePair = new ArrayList<AttributeValuePair>();

	public AttributeValuePair[] getAttributeValuePair() { return i_attributeValuePair.toArray(new AttributeValuePair[i_attributeValuePair.size()]); }
	/**
	 * Throws IndexOutOfBoundsException for any index outside 0 to getAttributeValuePairCount()-1.
	 */
	public AttributeValuePair getAttributeValuePair(int index) { return i_attributeValuePair.get(index); }
	public int getAttributeValuePairCount() { return i_attributeValuePair.size(); }
	public void addAttributeValuePair(AttributeValuePair attributeValuePair) { i_attributeValuePair.add(attributeValuePair); }
	/**
	 * Replaces the list with a copy of the array, so later edits to that array are not seen; the
	 * class neither looks pairs up by name nor rejects duplicate names.
	 */
	public void setAttributeValuePair(AttributeValuePair[] attributeValuePair) { i_attributeValuePair = new ArrayList<AttributeValuePair>(Arrays.asList(attributeValuePair)); }
}
