package com.qualara.mgmt.content.core.model;

import com.qualara.repository.schema.Resource;

/**
 * A repository topic, to which files can be linked.
 */
public class AdaptableTopic extends AdaptableResource
{
	public AdaptableTopic(ContentManagementServer server, Object parent, Resource topic)
	{
		super(server, parent, topic);
	}

	public Resource getTopic()
	{
		return getResource();
	}
}
