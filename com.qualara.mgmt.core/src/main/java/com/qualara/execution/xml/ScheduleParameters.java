/*
 * Holds the parameters of a step template: a content type string, the top-level nodes of the
 * parameter tree and the executable a generic step runs. The node list starts empty; the
 * executable stays null until set.
 */
package com.qualara.execution.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The parameters of a step template: its nodes and the executable.
 */
public class ScheduleParameters implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_contentType;
	private List<Node> i_node = new ArrayList<Node>();
	private Executable i_executable;

	public String getContentType() { return i_contentType; }
	public void setContentType(String contentType) { i_contentType = contentType; }
	public Node[] getNode() { return i_node.toArray(new Node[i_node.size()]); }
	public int getNodeCount() { return i_node.size(); }
	public void addNode(Node node) { i_node.add(node); }
	/**
	 * Replaces all nodes with a copy of the array; a null array throws NullPointerException.
	 */
	public void setNode(Node[] node) { i_node = new ArrayList<Node>(Arrays.asList(node)); }
	public Executable getExecutable() { return i_executable; }
	public void setExecutable(Executable executable) { i_executable = executable; }
}
