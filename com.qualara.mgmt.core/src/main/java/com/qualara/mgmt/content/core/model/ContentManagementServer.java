package com.qualara.mgmt.content.core.model;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.content.core.service.ContentService;

/**
 * A connection to a content repository server, reached through its content service.
 */
public class ContentManagementServer extends BaseManagementServer
{
	private static final String CONTENT_SERVICE = "com.qualara.mgmt.content.core.contentService"; //$NON-NLS-1$

	public ContentManagementServer(String name, String host, String user)
	{
		super(name, host, user);
	}

	/**
	 * @throws IllegalStateException when the content service cannot be had
	 */
	public ContentService getContentService()
	{
		try
		{
			return (ContentService) getService(CONTENT_SERVICE);
		}
		catch (ManagementServiceException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
