package com.qualara.mgmt.content.ui.internal;

import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.subscribers.NotificationProviderContributorConfigElement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the repository explorer and content UI bundle: its dialog settings, the MIME type
 * the server gives a file extension, and the notification provider contributions.
 */
public class ContentUIPlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.qualara.mgmt.content.ui"; //$NON-NLS-1$

	/** Extension point of the contributors that show and edit notification providers. */
	private static final String NOTIFICATION_PROVIDER_CONTRIBUTORS = PLUGIN_ID + ".notificationProviderContributors"; //$NON-NLS-1$

	private static ContentUIPlugin c_plugin;

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		c_plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		c_plugin = null;
		super.stop(context);
	}

	public static ContentUIPlugin getDefault()
	{
		return c_plugin;
	}

	/**
	 * @param extension the extension with its dot, e.g. ".csv"
	 * @return the MIME type the server of the repository gives files with that extension
	 * @throws CoreException when the server cannot be asked
	 */
	public static String getMimeType(ContentManagementServer server, String extension) throws CoreException
	{
		try
		{
			ContentService service = (ContentService)server.getService("com.qualara.mgmt.content.core.contentService"); //$NON-NLS-1$
			return service.getMimeTypeForExtension(extension);
		}
		catch(Exception e)
		{
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * @return one element for each contribution to the notification provider contributors point
	 */
	public static NotificationProviderContributorConfigElement[] getNotificationProviderContributors()
	{
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(NOTIFICATION_PROVIDER_CONTRIBUTORS);
		NotificationProviderContributorConfigElement[] contributors = new NotificationProviderContributorConfigElement[elements.length];
		for(int i = 0; i < elements.length; i++)
		{
			contributors[i] = new NotificationProviderContributorConfigElement(elements[i]);
		}
		return contributors;
	}
}
