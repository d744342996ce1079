package com.qualara.mgmt.prms.core.model;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.JobNotification;
import com.qualara.mgmt.content.core.model.Notification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.Updates;
import com.qualara.repository.schema.File;

/**
 * One version of a job: a repository file whose content is the job's XML, an event cluster. Holds
 * the cluster read from that content, the changes made to it in the job editor and the job's
 * success and failure notifications, and reaches the server's job services.
 */
public class AdaptableJob extends AdaptableFile
{
	private static final Logger c_logger = Logger.getLogger(AdaptableJob.class);

	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;

	private EventCluster i_eventCluster;
	private Updates i_updates;
	private JobNotification i_successNotification;
	private JobNotification i_failureNotification;
	private NotificationContentWrapper[] i_successContent;
	private NotificationContentWrapper[] i_failureContent;
	private boolean i_successDeleted;
	private boolean i_failureDeleted;
	private boolean i_notificationModified;

	public AdaptableJob(ContentManagementServer server, Object parent, File file)
	{
		super(server, parent, file);
	}

	/**
	 * Reads the event cluster again from this version's content.
	 */
	public void ensureClusterRefreshed() throws Exception
	{
		InputStream content = getContentService().getContent(this);
		try
		{
			i_eventCluster = EventCluster.unmarshal(new InputStreamReader(content, "UTF-8")); //$NON-NLS-1$
		}
		finally
		{
			content.close();
		}
	}

	/**
	 * @return the job's event cluster, read on first use; null when it cannot be read
	 */
	public EventCluster getEventCluster()
	{
		if (i_eventCluster == null)
		{
			try
			{
				ensureClusterRefreshed();
			}
			catch (Exception e)
			{
				c_logger.error("Could not read job " + getName(), e); //$NON-NLS-1$
			}
		}
		return i_eventCluster;
	}

	public JobParameters getJobParameters()
	{
		return getEventCluster().getJobParameters();
	}

	public void setJobParameters(JobParameters parameters)
	{
		getEventCluster().setJobParameters(parameters);
	}

	public void setUpdates(Updates updates)
	{
		i_updates = updates;
	}

	public boolean getCanCreateNewVersion()
	{
		return getCanWrite();
	}

	/**
	 * @param extension the extension of a new name, from its first dot, e.g. ".job"
	 * @return whether the job's file keeps its kind under that extension: it is the job's own
	 */
	public boolean supportsExtension(String extension)
	{
		String name = getName();
		return name.indexOf('.') > -1 && name.substring(name.indexOf('.')).equalsIgnoreCase(extension);
	}

	/**
	 * Gives the job's event cluster the new name in every version of the job.
	 * 
	 * @param reload whether this job's cluster is read again afterwards
	 */
	public void renameAllClusterVersions(String newName, boolean reload) throws Exception
	{
		getPrmsServer().renameAllClusterVersions(this, newName);
		if (reload)
		{
			i_eventCluster = null;
		}
	}

	public PRMSService getPrmsServer()
	{
		return (PRMSService) getService(PRMSService.SERVICE_ID);
	}

	public ProcessManagementService getProcessManagementServer()
	{
		return (ProcessManagementService) getService(ProcessManagementService.SERVICE_ID);
	}

	public NotificationService getNotificationServer()
	{
		return (NotificationService) getService(NotificationService.class.getName());
	}

	/**
	 * @throws IllegalStateException when the service cannot be had
	 */
	private Object getService(String id)
	{
		try
		{
			return getManagementServer().getService(id);
		}
		catch (ManagementServiceException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Loads the job's success and failure notifications from the server.
	 */
	public void retrieveNotifications() throws Exception
	{
		i_successNotification = retrieveNotification(SUCCESS);
		i_failureNotification = retrieveNotification(FAILURE);
	}

	/**
	 * Removes the recipients of the job's success or failure notification on the server.
	 */
	public void clearNotifications(boolean success) throws Exception
	{
		JobNotification notification = retrieveNotification(success ? SUCCESS : FAILURE);
		notification.clearNotification();
		if (success)
		{
			i_successNotification = notification;
		}
		else
		{
			i_failureNotification = notification;
		}
	}

	private JobNotification retrieveNotification(int type) throws Exception
	{
		JobNotification notification = new JobNotification();
		notification.setContentManagementServer(getContentManagementServer());
		notification.setNotificationServer(getNotificationServer());
		notification.setResourceId(getResourceID().getValue());
		notification.setNotificationType(type);
		notification.retrieveNotification();
		return notification;
	}

	/**
	 * Writes the notifications edited or reset in the editor to the server.
	 */
	public void saveNotifications() throws Exception
	{
		saveNotification(i_successNotification, i_successContent, i_successDeleted);
		saveNotification(i_failureNotification, i_failureContent, i_failureDeleted);
	}

	private void saveNotification(Notification notification, NotificationContentWrapper[] content, boolean deleted) throws Exception
	{
		if (notification == null)
		{
			return;
		}
		if (i_notificationModified)
		{
			notification.saveNotification(content);
		}
		else if (deleted)
		{
			notification.deleteNotification();
		}
	}

	public JobNotification getSuccessNotification()
	{
		return i_successNotification;
	}

	public void setSucccessNotification(JobNotification notification)
	{
		i_successNotification = notification;
	}

	public void setSuccessNotificationContentWrapper(NotificationContentWrapper[] content)
	{
		i_successContent = content;
	}

	public void setSuccessNotificationDeleted(boolean deleted)
	{
		i_successDeleted = deleted;
	}

	public JobNotification getFailureNotification()
	{
		return i_failureNotification;
	}

	public void setFailureNotification(JobNotification notification)
	{
		i_failureNotification = notification;
	}

	public void setFailureNotificationContentWrapper(NotificationContentWrapper[] content)
	{
		i_failureContent = content;
	}

	public void setFailureNotificationDeleted(boolean deleted)
	{
		i_failureDeleted = deleted;
	}

	public void setIsNotificationModified(boolean modified)
	{
		i_notificationModified = modified;
	}
}
