package com.qualara.mgmt.content.core.model;

import com.qualara.repository.schema.Resource;

/**
 * The root folder of the jobs submitted to the server, shown beside the content folders.
 */
public class SubmittedJobsRoot extends AdaptableFolder
{
	public SubmittedJobsRoot(ContentManagementServer server, Object parent, Resource folder)
	{
		super(server, parent, folder);
	}
}
