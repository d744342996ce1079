/*
 * Property page that shows a job's general information, variables and notifications as three tabs
 * in a tab folder. createPropertyPages builds the tabs and keeps each tab's composite in a field.
 * When the first element of a structured selection is a JobDiagramEditPart, selectionChanged
 * stores it as the root and its model as the cluster. It then refreshes only the tab currently
 * showing and gives the folder that tab's F1 help ID. validate and needsValidation rely on that
 * stored root and cluster, so they are meaningful only after a job has been selected.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.JobDiagramEditPart;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPart;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class JobPropertiesPage extends AbstractPropertyPage {

	/**
	 * Context help IDs, each built by appending a topic suffix to ContentContextHelp.HELP_LOC;
	 * selectionChanged assigns one to the tab folder to match whichever tab is showing.
	 */
	private static final String F1_HELP_ID_JOB_NOTIFY_TAB 	= new StringBuilder(String.valueOf(ContentContextHelp.HELP_LOC)).append("idh_f1_job_notifications").toString();
	private static final String F1_HELP_ID_JOB_VARIABLES_TAB= new StringBuilder(String.valueOf(ContentContextHelp.HELP_LOC)).append("idh_f1_job_variables").toString();
	private static final String F1_HELP_ID_JOB_INFO_TAB = new StringBuilder(String.valueOf(ContentContextHelp.HELP_LOC)).append("idh_f1_job_information").toString();	
	/**
	 * Set by createPropertyPages; selectionChanged and validate dereference these fields, so they
	 * must run only after the tabs are built.
	 */
	private TabFolder i_tabFolder;
	private JobPropertyInfo i_jobInfoComp;
	private JobPropertyVariables i_jobVariables;
	private JobPropertyNotifications i_jobNotificationsComp;
	private JobDiagramEditPart i_currentEditPart;
	/**
	 * Model of the last selected job edit part, passed to whichever tab is refreshed and to the
	 * notifications tab during validate.
	 */
	private EventClusterWrapper i_cluster;
	/**
	 * Last JobDiagramEditPart seen in a selection; once set it is never cleared here, which makes
	 * needsValidation return true and gives validate the editor to pass on.
	 */
	private JobDiagramEditPart i_rootEvent;
	
	@Override
	protected TabItem[] createPropertyPages(TabFolder tabFolder) {

		i_tabFolder = tabFolder;
		
		// Creation order fixes the tab indexes: info is 0, variables 1 and notifications 2, which
		// validate relies on when it selects index 2.
		TabItem jobInfoTab = createJobInfoTabItem(tabFolder);
		TabItem jobVariablesTab = createJobVariablesTabItem(tabFolder);
		TabItem notificationsTab = createNotificationsTabItem(tabFolder);

		return new TabItem[]{jobInfoTab, jobVariablesTab, notificationsTab};
	}


	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		

		// Selections of any other kind, or whose first element is not a JobDiagramEditPart, leave
		// the stored root, cluster and tabs unchanged.
		if (selection instanceof IStructuredSelection) {
            Object selected = ((IStructuredSelection)selection).getFirstElement();
                if (selected instanceof JobDiagramEditPart) {
                	i_rootEvent = (JobDiagramEditPart)selected;
                	if (!i_rootEvent.equals(i_currentEditPart)) {
                		// The cast assumes a job edit part's model is an EventClusterWrapper; any
                		// other model type throws ClassCastException here.
                		i_cluster = (EventClusterWrapper)i_rootEvent.getModel();
            			// Only the tab currently showing is refreshed and gets its F1 help ID; the
            			// other tabs are not updated by this call, and an empty selection array
            			// refreshes nothing.
            			TabItem[] selectedTabs = i_tabFolder.getSelection();
            	        if (selectedTabs.length > 0) {
            	        	Control selectedControl = selectedTabs[0].getControl();
            	        	if (selectedControl == i_jobInfoComp ) {
    	        				i_jobInfoComp.updated(part, i_cluster);
    	        				MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder,F1_HELP_ID_JOB_INFO_TAB);
            	        	} else if(selectedControl == i_jobVariables) {
            	        		i_jobVariables.updated(part, i_cluster);
            	        		MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder,F1_HELP_ID_JOB_VARIABLES_TAB);
            	        	} else if (selectedControl == i_jobNotificationsComp) {
            	        		i_jobNotificationsComp.updated(part, i_cluster);
            	        		MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder,F1_HELP_ID_JOB_NOTIFY_TAB);
            	        	}
            	        }
                	}
                }
		}
		
	}

	private TabItem createJobInfoTabItem(TabFolder tabFolder) {
		TabItem jobInfoTab = new TabItem(tabFolder, SWT.NONE);
		jobInfoTab.setText(Messages.getString("JobPropertyComponent.tab.general")); //$NON-NLS-1$
		i_jobInfoComp = new JobPropertyInfo(tabFolder, SWT.NONE);
		jobInfoTab.setControl(i_jobInfoComp);
		return jobInfoTab;
	}

	private TabItem createJobVariablesTabItem(TabFolder tabFolder) {
		TabItem jobInfoTab = new TabItem(tabFolder, SWT.NONE);
		jobInfoTab.setText(Messages.getString("JobPropertyComponent.tab.variables")); //$NON-NLS-1$
		i_jobVariables = new JobPropertyVariables(tabFolder, SWT.NONE);
		jobInfoTab.setControl(i_jobVariables);
		return jobInfoTab;
	}
	
	private TabItem createNotificationsTabItem(TabFolder tabFolder) {
		TabItem jobNotificationsTab = new TabItem(tabFolder, SWT.NONE);
		jobNotificationsTab.setText(Messages.getString("JobPropertiesPage.tab.title.notifications")); //$NON-NLS-1$
		i_jobNotificationsComp = new JobPropertyNotifications(tabFolder, SWT.NONE);
		jobNotificationsTab.setControl(i_jobNotificationsComp);
		return jobNotificationsTab;
	}
	
	@Override
	public void validate() throws ValidationException {
		// Remembers the visible tab so it can be restored afterwards; if the notifications check
		// throws, the restore at the end is skipped and the notifications tab stays selected.
		int lastselected = i_tabFolder.getSelectionIndex();
		
		i_tabFolder.setSelection(0);
		
		// Only the notifications tab is checked: it is first refreshed with the root's editor and
		// the stored cluster so validation sees the current job, then brought into view at index
		// 2; i_rootEvent must already be set.
		if (i_jobNotificationsComp.needsValidation()) {
			i_jobNotificationsComp.updated(i_rootEvent.getEditor(), i_cluster);
			i_tabFolder.setSelection(2);
			i_jobNotificationsComp.validate();
		}
		
		i_tabFolder.setSelection(lastselected);
	}
	
	@Override
	public boolean needsValidation() {
		// Returns true as soon as any job edit part has been selected, since i_rootEvent is never
		// reset to null.
		if (i_rootEvent != null) { return true; }
		return false;
	}
	
}
