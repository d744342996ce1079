/*
 * Builds the tab pages of a job step's property view by letting an IEventPropertyPageProvider add
 * its own tabs and, when that provider asks for one, appending a notifications tab owned by this
 * page. Selection changes, validation, the validation-needed query and refresh are all forwarded
 * to the provider, and selection changes also update the notifications tab while it is the one
 * showing. createPropertyPages must run before selectionChanged, because it stores the tab folder
 * that selectionChanged reads.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Properties page for a single job step.
 * Displays job step properties and, if needed, job step notifications on tabs.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobStepPropertiesPage extends AbstractPropertyPage
{
    /**
     * F1 help context bound to the tab folder whenever the notifications tab is the selected tab
     * during a selection change.
     */
    private static final String F1_HELP_ID_JOB_STEP_NOTIFY_TAB =
	ContentContextHelp.HELP_LOC + "idh_f1_job_step_notifications";

    /**
     * The notification control and its tab stay null unless the provider reported
     * needsNotificationPage when the pages were created.
     */
    private JobStepPropertyNotifications i_jobStepPropNotifications;
    private IEventPropertyPageProvider i_pageProvider;
    private TabItem i_notificationsTab;
    private TabFolder i_tabFolder;

    /**
     * Create a new Job Step properties page.
     * @param pageProvider A page provider to contribute pages
     * 	to the tab folder.
     */
    public JobStepPropertiesPage(IEventPropertyPageProvider pageProvider)
    {
	i_pageProvider = pageProvider;
    }

    @Override
    protected TabItem[] createPropertyPages(TabFolder tabFolder)
    {
	i_tabFolder = tabFolder;
	// The provider adds its tabs first, so the notifications tab, when present, comes after them.
	i_pageProvider.createPropertyPages(tabFolder);

	if (i_pageProvider.needsNotificationPage()) {
	    i_notificationsTab = new TabItem(tabFolder, SWT.NONE);
	    i_notificationsTab.setText(Messages.getString("JobStepPropertiesPage.tab.title.notifications")); //$NON-NLS-1$

	    i_jobStepPropNotifications = new JobStepPropertyNotifications(tabFolder, SWT.NONE);
	    i_notificationsTab.setControl(i_jobStepPropNotifications);
	}

	// Returns every item in the folder, so the provider's tabs are included along with the
	// notifications tab.
	return tabFolder.getItems();

    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
	// Selection events can arrive after the view's widgets are gone, so a disposed folder is
	// ignored.
	if (!i_tabFolder.isDisposed()) {
	    TabItem[] selectedTabs = i_tabFolder.getSelection();

	    if (selectedTabs.length > 0) {
		 // The provider is told about each selection whenever any tab is selected, not only when
		 // one of its own tabs is showing.
		 i_pageProvider.selectionChanged(part, selection);
		// When no notifications tab was created the field is null and never equals a real tab, so
		// this branch is skipped.
		if (selectedTabs[0] == i_notificationsTab) {
		     // Precondition: with the notifications tab showing, the selection must be a
		     // StructuredSelection whose first element is an EventEditPart, or the casts throw.
		     EventEditPart workEventPart = (EventEditPart) ((StructuredSelection)selection).getFirstElement();
		    i_jobStepPropNotifications.updated(workEventPart);
		    MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder,
			    F1_HELP_ID_JOB_STEP_NOTIFY_TAB);
		}
	    }

	}
    }

    @Override
    public void validate() throws ValidationException
    {
	// The template check runs first, so a failed check throws before the provider's own validation
	// runs.
	if (i_pageProvider instanceof IPropertiesValidation) {
	    checkTemplateValidity(i_pageProvider);
	}
	i_pageProvider.validate();
    }

    @Override
    public boolean needsValidation()
    {
	return i_pageProvider.needsValidation();
    }

    @Override
    protected void pageRefresh()
    {
	i_pageProvider.refresh();
    }

    /**
     * Checks template validity of this job step
     *
     * @param pageProvider
     * @throws ValidationException
     */
    private void checkTemplateValidity(IEventPropertyPageProvider pageProvider) throws ValidationException {
	// On failure, a ValidationException is thrown with the localized title as its message and one
	// localized message naming the job step.
	if (!((IPropertiesValidation) i_pageProvider).isTemplateParametersValid()) {
	    String jobStepName = ((IPropertiesValidation) i_pageProvider).getJobStepName();
	    String errorTitle = Messages.getString("JobStepPropertiesPage.validation.error.title.job_step_missing"); //$NON-NLS-1$
	    String errorMsg = Messages.getString("JobStepPropertiesPage.validation.error.job_step_missing", //$NON-NLS-1$
		    new Object[] {jobStepName});
	    ValidationException ex = new ValidationException(errorTitle);
	    ex.addValidationMessage(errorMsg);
	    throw ex;
	}
    }

}
