package com.qualara.mgmt.prms.core.service;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.repository.ResourceAlreadyExistsException;
import com.qualara.repository.schema.AssociatedKeywordList;
import com.qualara.repository.schema.ExpirationDate;

/**
 * The server's job store: creates jobs, renames the job in all its versions and tells the runs of
 * a job. Reached through
 * BaseManagementServer.getService(SERVICE_ID); implemented by the server.
 */
public interface PRMSService
{
	String SERVICE_ID = "com.qualara.mgmt.prms.core.model.scheduleService"; //$NON-NLS-1$

	/**
	 * An object of a job is new until the server has stored it and given it its id.
	 */
	static boolean isNewObject(ProcessObject object)
	{
		return object.getUuid() == null;
	}

	/**
	 * @return the new, empty job in the folder
	 * @throws ResourceAlreadyExistsException when the folder holds a resource of that name
	 */
	AdaptableJob createNewJob(AdaptableFolder parent, AssociatedKeywordList keywords, String name, String description, ExpirationDate expiration) throws ResourceAlreadyExistsException, RemoteException, ServiceException;

	/**
	 * Gives the event cluster in every version of the job the new name of the job.
	 */
	void renameAllClusterVersions(AdaptableJob job, String newName) throws RemoteException, ServiceException;

	/**
	 * @return the runs of the job, or null when it has none
	 */
	EventExecution[] getClusterExecutions(EventCluster cluster) throws RemoteException, ServiceException;
}
