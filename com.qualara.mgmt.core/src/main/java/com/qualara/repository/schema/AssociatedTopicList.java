package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The topics a repository resource is linked to.
 */
public class AssociatedTopicList implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<Identifier> i_topicIdentifier = new ArrayList<Identifier>();

	public Identifier[] getTopicIdentifier() { return i_topicIdentifier.toArray(new Identifier[i_topicIdentifier.size()]); }
	public Identifier getTopicIdentifier(int index) { return i_topicIdentifier.get(index); }
	public int getTopicIdentifierCount() { return i_topicIdentifier.size(); }
	public void addTopicIdentifier(Identifier topicIdentifier) { i_topicIdentifier.add(topicIdentifier); }
	public void setTopicIdentifier(Identifier[] topicIdentifier) { i_topicIdentifier = new ArrayList<Identifier>(Arrays.asList(topicIdentifier)); }
}
