package com.qualara.mgmt.prms.core.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import com.qualara.execution.xml.Boolean;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.Simple;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.repository.schema.File;

/**
 * A remote process server, on which file steps can run: a repository definition file in the server
 * configuration folder whose content is a node holding the server's host, port and whether it is
 * reached over SSL.
 */
public class RemoteProcessServerDefinition extends AdaptableFile
{
	private static final String MIME_TYPE = "application/x-vnd.spss-remoteprocessserverdef"; //$NON-NLS-1$
	private static final String HOST = "host"; //$NON-NLS-1$
	private static final String PORT = "port"; //$NON-NLS-1$
	private static final String SSL = "ssl"; //$NON-NLS-1$

	private Node i_node;

	/**
	 * @param parent the folder holding the definition
	 * @param file the definition's file; an empty file for a definition not yet created
	 */
	public RemoteProcessServerDefinition(ContentManagementServer server, AdaptableFolder parent, File file)
	{
		super(server, parent, file);
	}

	/**
	 * Starts the content of a new definition: no host, port 0, no SSL.
	 */
	public void initializeNewServerDefinition()
	{
		i_node = new Node();
		i_node.setName("Remote Process Server"); //$NON-NLS-1$
		i_node.setObjectType("Remote.Process.Server"); //$NON-NLS-1$
		Simple host = new Simple();
		host.setName(HOST);
		Simple port = new Simple();
		port.setName(PORT);
		port.setValue("0"); //$NON-NLS-1$
		Boolean ssl = new Boolean();
		ssl.setName(SSL);
		NodeItem hostItem = new NodeItem();
		hostItem.setSimple(host);
		NodeItem portItem = new NodeItem();
		portItem.setSimple(port);
		NodeItem sslItem = new NodeItem();
		sslItem.setBoolean(ssl);
		i_node.addNodeItem(hostItem);
		i_node.addNodeItem(portItem);
		i_node.addNodeItem(sslItem);
	}

	/**
	 * @return the content, read from the definition's file on first use
	 */
	private Node getNode() throws Exception
	{
		if (i_node == null)
		{
			InputStream content = getContentService().getContent(this);
			try
			{
				i_node = (Node) Unmarshaller.unmarshal(Node.class, new InputStreamReader(content, "UTF-8")); //$NON-NLS-1$
			}
			finally
			{
				content.close();
			}
		}
		return i_node;
	}

	private Simple getSimple(String name) throws Exception
	{
		for (NodeItem item : getNode().getNodeItem())
		{
			if (item.getSimple() != null && name.equals(item.getSimple().getName()))
			{
				return item.getSimple();
			}
		}
		return null;
	}

	public String getHost() throws Exception
	{
		return getSimple(HOST).getValue();
	}

	public void setHost(String host) throws Exception
	{
		getSimple(HOST).setValue(host);
	}

	public int getPort() throws Exception
	{
		return Integer.parseInt(getSimple(PORT).getValue());
	}

	public void setPort(int port) throws Exception
	{
		getSimple(PORT).setValue(Integer.toString(port));
	}

	/**
	 * @return the parameter telling whether the server is reached over SSL
	 */
	public Boolean isSSL() throws Exception
	{
		for (NodeItem item : getNode().getNodeItem())
		{
			if (item.getBoolean() != null && SSL.equals(item.getBoolean().getName()))
			{
				return item.getBoolean();
			}
		}
		return null;
	}

	public void setSSL(boolean ssl) throws Exception
	{
		isSSL().setValue(ssl);
	}

	/**
	 * Creates the definition's file, with the name, in its folder.
	 */
	public void createNew(String name) throws Exception
	{
		AdaptableFile created = getContentService().createFile((AdaptableFolder) getParent(), name, MIME_TYPE, getContent());
		File file = getFile();
		file.setResourceID(created.getResourceID());
		file.setResourcePath(created.getResourcePath());
		file.setTitle(created.getTitle());
		file.setVersion(created.getVersion());
		file.setMimeType(created.getMimeType());
		file.setCanWrite(created.getCanWrite());
		file.setCanDelete(created.getCanDelete());
	}

	/**
	 * Saves the definition's content as the new version of its file.
	 */
	public void save() throws Exception
	{
		AdaptableFile saved = getContentService().createNewVersion(this, getContent());
		getFile().setVersion(saved.getVersion());
	}

	private InputStream getContent() throws Exception
	{
		StringWriter xml = new StringWriter();
		Marshaller.marshal(getNode(), xml);
		return new ByteArrayInputStream(xml.toString().getBytes("UTF-8")); //$NON-NLS-1$
	}
}
