package com.qualara.mgmt.server;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.ManagementServiceException;

/**
 * Stand-in for the server: the base of its services, each created once per server connection and
 * handed that connection, whose user is the one the server acts for.
 */
abstract class StandInService implements BaseManagementServer.ServerService
{
	static final String CONTENT_SERVICE = "com.qualara.mgmt.content.core.contentService"; //$NON-NLS-1$

	BaseManagementServer i_server;

	/**
	 * Takes the server and makes sure the schedules of the data folder are being run.
	 */
	@Override
	public void setManagementServer(BaseManagementServer server)
	{
		i_server = server;
		Schedules.get();
	}

	String getUser()
	{
		return i_server.getUser();
	}

	/**
	 * @return this bundle's content service of the same server
	 */
	ContentServer getContentServer()
	{
		try
		{
			return (ContentServer)i_server.getService(CONTENT_SERVICE);
		}
		catch (ManagementServiceException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
