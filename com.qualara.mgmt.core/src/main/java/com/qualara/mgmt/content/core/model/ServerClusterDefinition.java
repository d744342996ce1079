package com.qualara.mgmt.content.core.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.rpc.ServiceException;

import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLException;

import com.qualara.execution.xml.Node;
import com.qualara.repository.RepositoryException;
import com.qualara.repository.schema.File;

/**
 * A cluster of servers, kept as a repository definition file in the server cluster configuration
 * folder. Its content is the node of the servers in the cluster.
 */
public class ServerClusterDefinition extends AdaptableFile
{
	public ServerClusterDefinition(ContentManagementServer server, Object parent, File file)
	{
		super(server, parent, file);
	}

	/**
	 * @return the node whose items are the cluster's servers, read from the definition's content
	 */
	public Node getServersNode() throws RepositoryException, ServiceException, IOException, XMLException
	{
		InputStream content = getContentService().getContent(this);
		try
		{
			return (Node) Unmarshaller.unmarshal(Node.class, new InputStreamReader(content, "UTF-8")); //$NON-NLS-1$
		}
		finally
		{
			content.close();
		}
	}
}
