package com.qualara.mgmt.content.core.model;

import com.qualara.repository.schema.File;

/**
 * A credential (user and password for another system) kept as a repository definition file.
 */
public class CredentialsDefinition extends AdaptableFile
{
	public static final String MIME_TYPE = "application/x-vnd.qualara-credentialsdef"; //$NON-NLS-1$

	public CredentialsDefinition(ContentManagementServer server, Object parent, File file)
	{
		super(server, parent, file);
	}
}
