/*
 * Wraps a RepositoryMetaData and reads and writes its descriptions, keywords, expiration, custom
 * properties, author, labels and topics. The author Simple and the label and topic Nodes are found
 * by object type, and a missing one is created and added, so even getters can change the wrapped
 * metadata. getRepositoryMetaDataNode builds metadata that already holds all three.
 */
package com.qualara.repository;

import com.qualara.execution.xml.DescriptionEntry;
import com.qualara.execution.xml.DescriptionList;
import com.qualara.execution.xml.Expiration;
import com.qualara.execution.xml.ExpiresAfter;
import com.qualara.execution.xml.JobStepCustomProperties;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.RepositoryMetaData;
import com.qualara.execution.xml.Simple;
import com.qualara.execution.xml.Value;
import com.qualara.execution.xml.types.ExpirationModeType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The repository metadata of a job step output, read and written through the output's
 * RepositoryMetaData: the author is its simple, the version labels its first node and the
 * topics (resource path to resource ID) its second node.
 */
public class OutputFileMetaData
{
	/**
	 * The object types by which the author simple and the two nodes are found; each is also used
	 * as the name.
	 */
	private static final String AUTHOR = "Repository.MetaData.Author";
	private static final String LABELS = "Repository.MetaData.Labels";
	private static final String TOPICS = "Repository.MetaData.Topics";

	private RepositoryMetaData i_metaData;

	public OutputFileMetaData(RepositoryMetaData metaData)
	{
		// Kept without copying, so each change made here shows in the caller's metadata.
		i_metaData = metaData;
	}

	/**
	 * New, empty repository metadata for an output.
	 */
	public static RepositoryMetaData getRepositoryMetaDataNode()
	{
		// Adds the author simple and both nodes up front, so later lookups find them instead of
		// creating them.
		RepositoryMetaData metaData = new RepositoryMetaData();
		metaData.setDescriptionList(new DescriptionList());
		metaData.setJobStepCustomProperties(new JobStepCustomProperties());
		Simple author = new Simple();
		author.setName(AUTHOR);
		author.setObjectType(AUTHOR);
		metaData.addSimple(author);
		metaData.addNode(createNode(LABELS));
		metaData.addNode(createNode(TOPICS));
		return metaData;
	}

	private static Node createNode(String type)
	{
		Node node = new Node();
		node.setName(type);
		node.setObjectType(type);
		return node;
	}

	public DescriptionEntry[] getDescriptions()
	{
		// Returns null, not an empty array, when the description list is missing.
		return i_metaData.getDescriptionList() == null ? null : i_metaData.getDescriptionList().getDescriptionEntry();
	}

	public void addDescription(DescriptionEntry entry)
	{
		if (i_metaData.getDescriptionList() == null)
		{
			i_metaData.setDescriptionList(new DescriptionList());
		}
		i_metaData.getDescriptionList().addDescriptionEntry(entry);
	}

	public Value getKeywords()
	{
		return i_metaData.getKeywords();
	}

	public void setKeywords(Value keywords)
	{
		i_metaData.setKeywords(keywords);
	}

	public String getAuthor()
	{
		return getAuthorSimple().getValue();
	}

	public void setAuthor(String author)
	{
		getAuthorSimple().setValue(author);
	}

	private Simple getAuthorSimple()
	{
		// Returns the first author simple; if there is none, it adds one instead of failing.
		for (Simple simple : i_metaData.getSimple())
		{
			if (AUTHOR.equals(simple.getObjectType()))
			{
				return simple;
			}
		}
		Simple author = new Simple();
		author.setName(AUTHOR);
		author.setObjectType(AUTHOR);
		i_metaData.addSimple(author);
		return author;
	}

	/** How the expiration is given, or null when the output does not expire. */
	public ExpirationModeType getExpirationModeType()
	{
		return i_metaData.getExpirationDate() == null ? null : i_metaData.getExpirationDate().getExpirationModeType();
	}

	public ExpiresAfter getExpiresAfter()
	{
		return i_metaData.getExpirationDate() == null ? null : i_metaData.getExpirationDate().getExpiresAfter();
	}

	public Date getExpiresOn()
	{
		return i_metaData.getExpirationDate() == null ? null : i_metaData.getExpirationDate().getExpiresOn();
	}

	public void setExpireOn(Date date)
	{
		// Replaces any earlier expiration, including an after-period one.
		Expiration expiration = new Expiration();
		expiration.setExpirationModeType(ExpirationModeType.ONDATE);
		expiration.setExpiresOn(date);
		i_metaData.setExpirationDate(expiration);
	}

	public void setExpireAfter(int number, String period)
	{
		// Number and period are stored as given without checks.
		ExpiresAfter after = new ExpiresAfter();
		after.setNumber(number);
		after.setExpirationPeriod(period);
		Expiration expiration = new Expiration();
		expiration.setExpirationModeType(ExpirationModeType.AFTERPERIOD);
		expiration.setExpiresAfter(after);
		i_metaData.setExpirationDate(expiration);
	}

	public void setNoExpirationDate()
	{
		i_metaData.setExpirationDate(null);
	}

	/** The custom property values; created empty when the output has none. */
	public JobStepCustomProperties getCustomProperties()
	{
		if (i_metaData.getJobStepCustomProperties() == null)
		{
			i_metaData.setJobStepCustomProperties(new JobStepCustomProperties());
		}
		return i_metaData.getJobStepCustomProperties();
	}

	/** The version labels; an empty array when there are none. */
	public String[] getLabels()
	{
		NodeItem[] items = getNode(LABELS).getNodeItem();
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++)
		{
			labels[i] = items[i].getSimple().getValue();
		}
		return labels;
	}

	public void setLabels(String[] labels)
	{
		Node node = getNode(LABELS);
		// Clears the old items first, so the node holds exactly the given labels, with duplicates
		// kept.
		node.setNodeItem(new NodeItem[0]);
		for (String label : labels)
		{
			node.addNodeItem(createItem(LABELS, label));
		}
	}

	/** The linked topics, resource path to resource ID. */
	public Map<String, String> getTopics()
	{
		// If two items share a name, the later one overwrites the earlier.
		Map<String, String> topics = new HashMap<String, String>();
		for (NodeItem item : getNode(TOPICS).getNodeItem())
		{
			topics.put(item.getSimple().getName(), item.getSimple().getValue());
		}
		return topics;
	}

	public void setTopics(Map<String, String> topics)
	{
		Node node = getNode(TOPICS);
		node.setNodeItem(new NodeItem[0]);
		// Item order follows the map's iteration order.
		for (Map.Entry<String, String> topic : topics.entrySet())
		{
			node.addNodeItem(createItem(topic.getKey(), topic.getValue()));
		}
	}

	private Node getNode(String type)
	{
		// Returns the first node with this object type, or creates and adds one.
		for (Node node : i_metaData.getNode())
		{
			if (type.equals(node.getObjectType()))
			{
				return node;
			}
		}
		Node node = createNode(type);
		i_metaData.addNode(node);
		return node;
	}

	private static NodeItem createItem(String name, String value)
	{
		Simple simple = new Simple();
		simple.setName(name);
		// For topics the name and object type are the resource path; for labels they are the
		// labels type.
		simple.setObjectType(name);
		simple.setValue(value);
		NodeItem item = new NodeItem();
		item.setSimple(simple);
		return item;
	}
}
