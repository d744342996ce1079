/*
 * Holds the keywords of an output as an ordered list of strings that accepts duplicates and nulls;
 * RepositoryMetaData refers to it for its keywords.
 */
package com.qualara.execution.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keywords of an output.
 */
public class Value implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<String> i_keyword = new ArrayList<String>();

	public String[] getKeyword() { return i_keyword.toArray(new String[i_keyword.size()]); }
	/**
	 * Throws IndexOutOfBoundsException when the index is negative or not below the count.
	 */
	public String getKeyword(int index) { return i_keyword.get(index); }
	public int getKeywordCount() { return i_keyword.size(); }
	public void addKeyword(String keyword) { i_keyword.add(keyword); }
	public void setKeyword(String[] keyword) { i_keyword = new ArrayList<String>(Arrays.asList(keyword)); }
}
