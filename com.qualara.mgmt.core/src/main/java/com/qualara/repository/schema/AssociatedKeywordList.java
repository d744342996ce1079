/*
 * Holds a resource's keywords in a list that starts empty.
 */
package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keywords of a repository resource.
 */
public class AssociatedKeywordList implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<Keyword> i_keyword = new ArrayList<Keyword>();

	/**
	 * Returns a new array on each call.
	 */
	public Keyword[] getKeyword() { return i_keyword.toArray(new Keyword[i_keyword.size()]); }
	/**
	 * Copies the array into a new list, so later changes to the array do not reach this object.
	 */
	public void setKeyword(Keyword[] keyword) { i_keyword = new ArrayList<Keyword>(Arrays.asList(keyword)); }
}
