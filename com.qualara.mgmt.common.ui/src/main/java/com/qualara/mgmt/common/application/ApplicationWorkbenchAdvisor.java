package com.qualara.mgmt.common.application;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.content.core.model.ContentManagementServer;

/**
 * Connects to the server named by the settings and opens the client's windows on its one
 * perspective. Sign-in is a stand-in: the user comes from the setting qualara.user, no password is
 * asked or checked.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor
{
	public void initialize(IWorkbenchConfigurer configurer)
	{
		super.initialize(configurer);
		String host = System.getProperty("qualara.server.host", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		ManagementModel.instance.addServer(new ContentManagementServer(System.getProperty("qualara.server.name", host), host, //$NON-NLS-1$
				System.getProperty("qualara.user", "admin"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getInitialWindowPerspectiveId()
	{
		return Perspective.ID;
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}
}
