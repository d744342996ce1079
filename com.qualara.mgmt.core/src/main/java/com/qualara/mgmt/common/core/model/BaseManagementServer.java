package com.qualara.mgmt.common.core.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * A connection to one repository server: its name, host and the user signed in, and the services
 * through which the client reaches the server.
 * <p>
 * getService(id) creates, once per server, the class that an extension of the point
 * com.qualara.mgmt.core.services registers for the id (&lt;service id="..." class="..."/&gt;). The
 * class needs a public no-argument constructor; when it implements {@link ServerService} it is
 * handed this server through setManagementServer before it is first returned.
 */
public class BaseManagementServer extends PlatformObject
{
	/**
	 * Implemented by a service class that needs the server it serves.
	 */
	public interface ServerService
	{
		void setManagementServer(BaseManagementServer server);
	}

	private static final String SERVICES_POINT = "com.qualara.mgmt.core.services"; //$NON-NLS-1$

	private final String i_name;

	private final String i_host;

	private final String i_user;

	private final Map<String, Object> i_services = new HashMap<String, Object>();

	public BaseManagementServer(String name, String host, String user)
	{
		i_name = name;
		i_host = host;
		i_user = user;
	}

	public String getName()
	{
		return i_name;
	}

	public String getHost()
	{
		return i_host;
	}

	public String getUser()
	{
		return i_user;
	}

	/**
	 * @return the service registered for the id, created on first use
	 * @throws ManagementServiceException when no service is registered for the id or the registered
	 *             class cannot be created
	 */
	public synchronized Object getService(String id) throws ManagementServiceException
	{
		Object service = i_services.get(id);
		if (service == null)
		{
			service = createService(id);
			i_services.put(id, service);
		}
		return service;
	}

	private Object createService(String id) throws ManagementServiceException
	{
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor(SERVICES_POINT))
		{
			if (id.equals(element.getAttribute("id"))) //$NON-NLS-1$
			{
				try
				{
					Object service = element.createExecutableExtension("class"); //$NON-NLS-1$
					if (service instanceof ServerService)
					{
						((ServerService) service).setManagementServer(this);
					}
					return service;
				}
				catch (CoreException e)
				{
					throw new ManagementServiceException("Cannot create service " + id, e); //$NON-NLS-1$
				}
			}
		}
		throw new ManagementServiceException("No service registered for " + id); //$NON-NLS-1$
	}
}
