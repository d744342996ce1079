/*
 * Gathers what an output is stored with in the repository: keywords, descriptions, an expiration,
 * custom property values, and lists of extra text parameters and nodes. The single-valued parts
 * stay null until set; the two lists start empty.
 */
package com.qualara.execution.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The repository metadata a job step output is stored with.
 */
public class RepositoryMetaData implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The keywords come as a Value object, which holds the keyword list.
	 */
	private Value i_keywords;
	private DescriptionList i_descriptionList;
	/**
	 * Despite its name, this field holds a full Expiration, which gives either a period or a date
	 * according to its mode.
	 */
	private Expiration i_expirationDate;
	private JobStepCustomProperties i_jobStepCustomProperties;
	private List<Simple> i_simple = new ArrayList<Simple>();
	private List<Node> i_node = new ArrayList<Node>();

	public Value getKeywords() { return i_keywords; }
	public void setKeywords(Value keywords) { i_keywords = keywords; }
	public DescriptionList getDescriptionList() { return i_descriptionList; }
	public void setDescriptionList(DescriptionList descriptionList) { i_descriptionList = descriptionList; }
	public Expiration getExpirationDate() { return i_expirationDate; }
	public void setExpirationDate(Expiration expirationDate) { i_expirationDate = expirationDate; }
	public JobStepCustomProperties getJobStepCustomProperties() { return i_jobStepCustomProperties; }
	public void setJobStepCustomProperties(JobStepCustomProperties jobStepCustomProperties) { i_jobStepCustomProperties = jobStepCustomProperties; }
	/**
	 * Each call copies the list into a new array, so edits to that array do not reach the
	 * metadata.
	 */
	public Simple[] getSimple() { return i_simple.toArray(new Simple[i_simple.size()]); }
	public int getSimpleCount() { return i_simple.size(); }
	public void addSimple(Simple simple) { i_simple.add(simple); }
	public void setSimple(Simple[] simple) { i_simple = new ArrayList<Simple>(Arrays.asList(simple)); }
	public Node[] getNode() { return i_node.toArray(new Node[i_node.size()]); }
	public int getNodeCount() { return i_node.size(); }
	public void addNode(Node node) { i_node.add(node); }
	public void setNode(Node[] node) { i_node = new ArrayList<Node>(Arrays.asList(node)); }
}
