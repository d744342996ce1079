/*
 * Adds to the common name, object type and description the chosen path, its default, the system
 * type and the nodes that describe where the file is placed. Value and default are independent
 * strings; nothing copies the default into the value.
 */
package com.qualara.execution.xml;

import com.qualara.execution.xml.types.InputSystemTypeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An input file of a step template; its nodes describe where the file is placed.
 */
public class Input extends BaseparameterType
{
	private static final long serialVersionUID = 1L;
	private String i_value;
	private String i_default;
	private InputSystemTypeType i_systemType;
	private List<Node> i_node = new ArrayList<Node>();

	public String getValue() { return i_value; }
	public void setValue(String value) { i_value = value; }
	public String getDefault() { return i_default; }
	public void setDefault(String defaultValue) { i_default = defaultValue; }
	public InputSystemTypeType getSystemType() { return i_systemType; }
	public void setSystemType(InputSystemTypeType systemType) { i_systemType = systemType; }
	/**
	 * Returns a new array on each call; the Node objects inside it are shared with the list.
	 */
	public Node[] getNode() { return i_node.toArray(new Node[i_node.size()]); }
	public int getNodeCount() { return i_node.size(); }
	public void addNode(Node node) { i_node.add(node); }
	public void setNode(Node[] node) { i_node = new ArrayList<Node>(Arrays.asList(node)); }
}
