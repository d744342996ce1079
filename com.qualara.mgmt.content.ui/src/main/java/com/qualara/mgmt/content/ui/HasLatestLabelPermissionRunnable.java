package com.qualara.mgmt.content.ui;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.internal.Messages;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

import org.eclipse.swt.widgets.Shell;

/**
 * Finds whether the user may use the LATEST label of a resource: the server resolves LATEST for
 * the user. Answers null when the server could not be asked (the failure is shown).
 */
public class HasLatestLabelPermissionRunnable extends UIExceptionHandlingRunnable
{
	private static final Logger c_logger = Logger.getLogger(HasLatestLabelPermissionRunnable.class);

	private final BaseManagementServer i_server;

	private final AdaptableResource i_resource;

	public HasLatestLabelPermissionRunnable(Shell shell, BaseManagementServer server, AdaptableResource resource)
	{
		super(shell, c_logger, Messages.getString("HasLatestLabelPermissionRunnable.error.latest")); //$NON-NLS-1$
		i_server = server;
		i_resource = resource;
	}

	public Boolean runSafely()
	{
		return (Boolean)super.runSafely();
	}

	protected Object run(IProgressMonitor monitor) throws Exception
	{
		if(!(i_resource instanceof AdaptableFile))
		{
			return Boolean.FALSE;
		}
		ContentService service = (ContentService)i_server.getService("com.qualara.mgmt.content.core.contentService"); //$NON-NLS-1$
		return Boolean.valueOf(service.getLatest((AdaptableFile)i_resource) != null);
	}
}
