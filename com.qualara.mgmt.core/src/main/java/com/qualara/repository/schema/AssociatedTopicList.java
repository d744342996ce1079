/*
 * Holds the identifiers of the topics a resource is linked to, in the order they are added, in a
 * list that starts empty.
 */
package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The topics a repository resource is linked to.
 */
public class AssociatedTopicList implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<Identifier> i_topicIdentifier = new ArrayList<Identifier>();

	/**
	 * Returns a new array on each call, so callers cannot change the list through it.
	 */
	public Identifier[] getTopicIdentifier() { return i_topicIdentifier.toArray(new Identifier[i_topicIdentifier.size()]); }
	public void addTopicIdentifier(Identifier topicIdentifier) { i_topicIdentifier.add(topicIdentifier); }
}
