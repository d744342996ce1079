/*
 * Describes one version of a repository resource: a marker, its labels in the order they were
 * added, and a latest flag.
 */
package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A version of a repository resource: its labels and whether it is the latest.
 */
public class Version implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String i_marker;
	private List<String> i_label = new ArrayList<String>();
	private boolean i_latest;
	/**
	 * Records whether setLatest was ever called, so hasLatest can tell an explicit false from the
	 * default false.
	 */
	private boolean i_hasLatest;

	public String getMarker() { return i_marker; }
	public void setMarker(String marker) { i_marker = marker; }
	public String[] getLabel() { return i_label.toArray(new String[i_label.size()]); }
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getLabelCount() - 1.
	 */
	public String getLabel(int index) { return i_label.get(index); }
	public int getLabelCount() { return i_label.size(); }
	public void addLabel(String label) { i_label.add(label); }
	public boolean isLatest() { return i_latest; }
	public void setLatest(boolean latest) { i_latest = latest; i_hasLatest = true; }
	public boolean hasLatest() { return i_hasLatest; }
}
