package com.qualara.mgmt.prms.ui;

import java.util.HashMap;
import java.util.Map;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;
import com.qualara.mgmt.prms.ui.work.template.ITemplateCopier;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Finds the template copier contributed to this plug-in's "templateCopiers" extension point for a
 * content type and a template item. An element's optional contentType and objectType attributes
 * restrict it to that content type and to items of that object type; an element naming the item's
 * object type wins over one naming none. The registry is read on the first look-up.
 */
public class UIWorkTemplateCopierManager
{
	private static final Logger c_log = Logger.getLogger(UIWorkTemplateCopierManager.class);

	private static UIWorkTemplateCopierManager c_instance;

	private Map<IConfigurationElement, Object> i_instances = new HashMap<IConfigurationElement, Object>();

	public static synchronized UIWorkTemplateCopierManager getInstance()
	{
		if (c_instance == null)
		{
			c_instance = new UIWorkTemplateCopierManager();
		}
		return c_instance;
	}

	public ITemplateCopier getCopier( String contentType, BaseparameterType item )
	{
		return (ITemplateCopier) getContribution(i_instances, "templateCopiers", contentType, item.getObjectType()); //$NON-NLS-1$
	}

	public ITemplateCopier getCopier( String contentType, Node node )
	{
		return (ITemplateCopier) getContribution(i_instances, "templateCopiers", contentType, node.getObjectType()); //$NON-NLS-1$
	}

	/**
	 * Returns the instance of the class of the best matching element of the extension point, created
	 * once and kept in instances; null when no element matches or the class cannot be created.
	 */
	static synchronized Object getContribution( Map<IConfigurationElement, Object> instances, String point, String contentType, String objectType )
	{
		IConfigurationElement found = null;
		String id = PrmsUIPlugin.getDefault().getBundle().getSymbolicName();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(id, point))
		{
			String type = element.getAttribute("contentType"); //$NON-NLS-1$
			String object = element.getAttribute("objectType"); //$NON-NLS-1$
			if ((type == null || type.equals(contentType)) && (object == null || object.equals(objectType)))
			{
				found = element;
				if (object != null)
				{
					break;
				}
			}
		}
		if (found == null)
		{
			return null;
		}
		if (!instances.containsKey(found))
		{
			try
			{
				instances.put(found, found.createExecutableExtension("class")); //$NON-NLS-1$
			}
			catch (CoreException e)
			{
				c_log.warn("ERROR creating " + point + " contribution: " + e); //$NON-NLS-1$ //$NON-NLS-2$
				instances.put(found, null);
			}
		}
		return instances.get(found);
	}
}
