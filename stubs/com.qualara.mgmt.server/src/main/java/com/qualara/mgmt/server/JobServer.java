package com.qualara.mgmt.server;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.types.EventExecutionState;
import com.qualara.repository.ResourceAlreadyExistsException;
import com.qualara.repository.schema.AssociatedKeywordList;
import com.qualara.repository.schema.ExpirationDate;
import com.qualara.repository.schema.Keyword;

/**
 * Stand-in for the server: the job store. A job is a repository file of the job MIME type (named
 * NAME.job) whose content is its event cluster's XML; the id of the job's file is its cluster's id.
 */
public class JobServer extends StandInService implements PRMSService
{
	@Override
	public AdaptableJob createNewJob(AdaptableFolder parent, AssociatedKeywordList keywords, String name, String description, ExpirationDate expiration)
		throws ResourceAlreadyExistsException, RemoteException
	{
		String fileName = name.trim().toLowerCase().endsWith(ContentServer.JOB_EXTENSION) ? name.trim() : name.trim() + ContentServer.JOB_EXTENSION;
		Properties meta = new Properties();
		if (description != null)
		{
			meta.setProperty("description", description); //$NON-NLS-1$
		}
		if (keywords != null)
		{
			List<String> values = new ArrayList<String>();
			for (Keyword keyword : keywords.getKeyword())
			{
				values.add(keyword.getValue());
			}
			meta.setProperty("keywords", String.join(";", values)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (expiration != null && expiration.getValue() != null)
		{
			meta.setProperty("expiration", Long.toString(expiration.getValue().getTime())); //$NON-NLS-1$
		}
		try
		{
			StringWriter xml = new StringWriter();
			new EventCluster().marshal(xml);
			return (AdaptableJob)getContentServer().create(parent, fileName, Repository.JOB_MIME_TYPE,
				new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)), meta);
		}
		catch (ResourceAlreadyExistsException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw ProcessServer.failure(e);
		}
	}

	/**
	 * The cluster holds no name of its own (a job is named by its file), so this checks that the job
	 * exists and that its folder has room for the new name, which the file's rename then takes.
	 */
	@Override
	public void renameAllClusterVersions(AdaptableJob job, String newName) throws RemoteException
	{
		try
		{
			String path = getContentServer().pathOf(job);
			String target = Repository.child(Repository.parentOf(path), newName);
			if (!target.equals(path) && JobEngine.get().getRepository().exists(target))
			{
				throw new ResourceAlreadyExistsException("A resource named " + newName + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		catch (Exception e)
		{
			throw ProcessServer.failure(e);
		}
	}

	@Override
	public EventExecution[] getClusterExecutions(EventCluster cluster)
	{
		List<EventExecution> result = new ArrayList<EventExecution>();
		for (JobEngine.Execution execution : JobEngine.get().getExecutions())
		{
			if (execution.i_jobId.equals(cluster.getUuid()))
			{
				EventExecution bean = new EventExecution();
				bean.setStartDateTime(execution.i_start);
				bean.setEndDateTime(execution.i_end);
				bean.setExecutionState(EventExecutionState.values()[execution.i_state]);
				if (execution.i_end != null)
				{
					bean.setExecutionSuccess(Boolean.valueOf(execution.i_success));
				}
				result.add(bean);
			}
		}
		return result.isEmpty() ? null : result.toArray(new EventExecution[result.size()]);
	}
}
