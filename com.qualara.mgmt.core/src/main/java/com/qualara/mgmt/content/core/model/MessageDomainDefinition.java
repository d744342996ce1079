package com.qualara.mgmt.content.core.model;

import com.qualara.repository.schema.File;

/**
 * A message domain (a messaging system that message-based jobs listen to), kept as a repository
 * definition file in the message domain configuration folder: its title names the domain and its
 * resource id identifies it.
 */
public class MessageDomainDefinition extends AdaptableFile
{
	public static final String MIME_TYPE = "application/x-vnd.qualara-messagedomaindef"; //$NON-NLS-1$

	public MessageDomainDefinition(ContentManagementServer server, Object parent, File file)
	{
		super(server, parent, file);
	}

	public String getMessageDomainID()
	{
		return getResourceID().getValue();
	}

	public String getMessageDomainName()
	{
		return getTitle().getValue();
	}
}
