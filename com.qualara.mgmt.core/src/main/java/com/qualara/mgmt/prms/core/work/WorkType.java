package com.qualara.mgmt.prms.core.work;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * One work type contributed to the extension point com.qualara.mgmt.core.workTypes: its name (the
 * work type of the works it makes), its work factory, its iterative participant and the MIME types
 * of the repository files it runs.
 */
public class WorkType
{
	private static final String ATTR_NAME = "name"; //$NON-NLS-1$
	private static final String ATTR_FACTORY_CLASS = "factoryClass"; //$NON-NLS-1$
	private static final String ATTR_PARTICIPANT_CLASS = "iterativeParticipant"; //$NON-NLS-1$
	private static final String ELEM_MIME_TYPE = "executableMimeType"; //$NON-NLS-1$
	private static final String ATTR_MIME_TYPE = "type"; //$NON-NLS-1$

	private IConfigurationElement i_element;
	private IWorkFactory i_factory;
	private List<String> i_mimeTypes = new ArrayList<String>();

	WorkType(IConfigurationElement element)
	{
		i_element = element;
		for (IConfigurationElement mimeType : element.getChildren(ELEM_MIME_TYPE))
		{
			i_mimeTypes.add(mimeType.getAttribute(ATTR_MIME_TYPE));
		}
	}

	public String getWorkTypeName()
	{
		return i_element.getAttribute(ATTR_NAME);
	}

	/**
	 * @return the factory, created on first use
	 * @throws CoreException when the factory class cannot be created
	 */
	public IWorkFactory getWorkFactory() throws CoreException
	{
		if (i_factory == null)
		{
			i_factory = (IWorkFactory) i_element.createExecutableExtension(ATTR_FACTORY_CLASS);
		}
		return i_factory;
	}

	/**
	 * @return a new participant for one step, or null when the work type names none
	 * @throws CoreException when the participant class cannot be created
	 */
	public IIterativeParticipant createIterativeParticipant() throws CoreException
	{
		if (i_element.getAttribute(ATTR_PARTICIPANT_CLASS) == null)
		{
			return null;
		}
		return (IIterativeParticipant) i_element.createExecutableExtension(ATTR_PARTICIPANT_CLASS);
	}

	boolean runsMimeType(String mimeType)
	{
		return i_mimeTypes.contains(mimeType);
	}
}
