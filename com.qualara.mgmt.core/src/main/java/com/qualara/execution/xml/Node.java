/*
 * Groups parameters under a name and object type. A NodeItem entry can hold a nested Node, so
 * nodes form a tree of any depth.
 */
package com.qualara.execution.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group of parameters of a step template.
 */
public class Node implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_name;
	private String i_objectType;
	private List<NodeItem> i_nodeItem = new ArrayList<NodeItem>();

	public String getName() { return i_name; }
	public void setName(String name) { i_name = name; }
	public String getObjectType() { return i_objectType; }
	public void setObjectType(String objectType) { i_objectType = objectType; }
	public NodeItem[] getNodeItem() { return i_nodeItem.toArray(new NodeItem[i_nodeItem.size()]); }
	public NodeItem getNodeItem(int index) { return i_nodeItem.get(index); }
	public int getNodeItemCount() { return i_nodeItem.size(); }
	public void addNodeItem(NodeItem nodeItem) { i_nodeItem.add(nodeItem); }
	public void setNodeItem(NodeItem[] nodeItem) { i_nodeItem = new ArrayList<NodeItem>(Arrays.asList(nodeItem)); }
	/**
	 * Removes and returns the item at the index and shifts later items down by one. For example,
	 * removing index 0 from three items leaves two, the ones formerly at 1 and 2. An out-of-range
	 * index throws IndexOutOfBoundsException.
	 */
	public NodeItem removeNodeItemAt(int index) { return i_nodeItem.remove(index); }
}
