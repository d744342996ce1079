package com.qualara.mgmt.common.application;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The client's perspective: the repository explorer on the left, the editors in the centre, the
 * job execution history and schedules below.
 */
public class Perspective implements IPerspectiveFactory
{
	public static final String ID = "com.qualara.mgmt.common.application.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout)
	{
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.addView("com.qualara.mgmt.content.ui.views.RepositoryView", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.65f, editorArea); //$NON-NLS-1$
		bottom.addView("com.qualara.mgmt.prms.ui.status.JobHistoryView"); //$NON-NLS-1$
		bottom.addView("com.qualara.mgmt.prms.ui.schedule.JobScheduleView"); //$NON-NLS-1$
		bottom.addView(IPageLayout.ID_PROP_SHEET);
	}
}
