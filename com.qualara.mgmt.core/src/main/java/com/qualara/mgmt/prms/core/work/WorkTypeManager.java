package com.qualara.mgmt.prms.core.work;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.process.scheduling.Work;

/**
 * The work types contributed to the extension point com.qualara.mgmt.core.workTypes, read once.
 * Finds a work type by name or by the MIME type of the files it runs, and copies works through
 * their work type's factory.
 */
public class WorkTypeManager
{
	private static final Logger c_logger = Logger.getLogger(WorkTypeManager.class);

	private static WorkTypeManager c_instance;

	private List<WorkType> i_workTypes = new ArrayList<WorkType>();

	private WorkTypeManager()
	{
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.qualara.mgmt.core", "workTypes"); //$NON-NLS-1$ //$NON-NLS-2$
		for (IConfigurationElement element : elements)
		{
			i_workTypes.add(new WorkType(element));
		}
	}

	public static synchronized WorkTypeManager getWorkTypeManager()
	{
		if (c_instance == null)
		{
			c_instance = new WorkTypeManager();
		}
		return c_instance;
	}

	/**
	 * @return the work type of that name, or null
	 */
	public WorkType getWorkType(String name)
	{
		for (WorkType workType : i_workTypes)
		{
			if (workType.getWorkTypeName().equals(name))
			{
				return workType;
			}
		}
		return null;
	}

	/**
	 * @return the work type that runs files of the MIME type, or null
	 */
	public WorkType getWorkTypeForMimeType(String mimeType)
	{
		for (WorkType workType : i_workTypes)
		{
			if (workType.runsMimeType(mimeType))
			{
				return workType;
			}
		}
		return null;
	}

	/**
	 * A file can become a job step when a work type runs its MIME type and the server runs that
	 * work type.
	 */
	public boolean isMimeTypeExecutable(String mimeType, ContentManagementServer server)
	{
		WorkType workType = getWorkTypeForMimeType(mimeType);
		if (workType == null)
		{
			return false;
		}
		try
		{
			ProcessManagementService service = (ProcessManagementService) server.getService(ProcessManagementService.SERVICE_ID);
			return service.isSupportedEvent(workType.getWorkTypeName());
		}
		catch (Exception e)
		{
			c_logger.error("Could not ask the server for work type " + workType.getWorkTypeName(), e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * @return a copy made by the factory of the work's type, or null when that factory is missing
	 */
	public Work copyWork(Work work)
	{
		try
		{
			WorkType workType = getWorkType(work.getWorkType());
			if (workType == null)
			{
				return null;
			}
			return workType.getWorkFactory().makeCopy(work);
		}
		catch (CoreException e)
		{
			c_logger.error("Could not copy work of type " + work.getWorkType(), e); //$NON-NLS-1$
			return null;
		}
	}
}
