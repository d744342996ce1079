package com.qualara.mgmt.content.ui;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.service.CapabilitiesService;
import com.qualara.mgmt.content.ui.internal.Messages;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the capabilities service of a server whether its user holds capabilities; a failure is
 * shown on the shell and answers false.
 */
public class CapabilitiesServiceWrapper
{
	private static final Logger c_logger = Logger.getLogger(CapabilitiesServiceWrapper.class);

	private final Shell i_shell;

	private final BaseManagementServer i_server;

	public CapabilitiesServiceWrapper(Shell shell, BaseManagementServer server)
	{
		i_shell = shell;
		i_server = server;
	}

	/**
	 * @return whether the user holds all the capabilities
	 */
	public boolean userHasCapabilities(String[] capabilities)
	{
		return countCapabilities(capabilities) == capabilities.length;
	}

	/**
	 * @return whether the user holds at least one of the capabilities
	 */
	public boolean userHasMinimumCapabilities(String[] capabilities)
	{
		return countCapabilities(capabilities) > 0;
	}

	/**
	 * @return how many of the capabilities the user holds, -1 when the service failed
	 */
	private int countCapabilities(final String[] capabilities)
	{
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(i_shell, c_logger,
			Messages.getString("CapabilitiesServiceWrapper.error.capabilities")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				CapabilitiesService service = (CapabilitiesService)i_server.getService("com.qualara.mgmt.content.core.capabilitiesService"); //$NON-NLS-1$
				int count = 0;
				for(String capability : capabilities)
				{
					if(service.hasCapability(i_server.getUser(), capability))
					{
						count++;
					}
				}
				return Integer.valueOf(count);
			}
		};
		Integer count = (Integer)runnable.runSafely();
		return count != null ? count.intValue() : -1;
	}
}
