package com.qualara.mgmt.prms.ui.work.notification;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.Work;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class provides the GUI interface to edit the {@link Work} properites of a PRMS cluster
 * {@link WorkEventWrapper}.
 * 
 * 
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n© Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class NotificationWorkProperties extends AbstractEventPropertyPageProvider
{
    private static final String F1_HELP_ID_NOTIFICATION_GENERAL_TAB = ContentContextHelp.HELP_LOC + "idh_f1_job_step_notification_general"; //$NON-NLS-1$
    private static final String F1_HELP_ID_NOTIFICATION_NOTIFICATION_TAB = ContentContextHelp.HELP_LOC + "idh_f1_job_step_notification_notification"; //$NON-NLS-1$

    private TabFolder i_tabFolder;
    private NotificationWorkPropertyGeneral i_general;
    private NotificationWorkPropertyNotifications i_notification;
    private EventEditPart i_eventEditPart;
    private WorkEventWrapper i_workEvent;
    private GenericWork i_currentWork;

    /**
     * Called from the base class AbstractEventPropertyPageProvider implementation of createPages to
     * create one or more tabs on the properties pages. This override intitializes the property tabs
     * that are specific to the PRMS editor.
     * 
     * @param tabFolder the tabFolder in the base wizard page that is being constructed.
     * @see com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider#createPropertyPages(org.eclipse.swt.widgets.TabFolder)
     */
    @Override
    public TabItem[] createPropertyPages(TabFolder tabFolder)
    {
        // Kept so selectionChanged and validate can read and change the selected tab.
        i_tabFolder = tabFolder;
        TabItem generalTab = createGeneralTabItem(tabFolder);
        createNotificationTabItem(tabFolder);
        // Both tabs are added to the folder, but only the general tab is returned to the caller.
        return new TabItem[] { generalTab };
    }

    private TabItem createGeneralTabItem(TabFolder tabFolder)
    {
        TabItem tab = new TabItem(tabFolder, SWT.NONE);
        tab.setText(Messages.getString("NotificationWorkProperties.tab.general"));

        i_general = new NotificationWorkPropertyGeneral(tabFolder, SWT.NONE);

        tab.setControl(i_general);

        return tab;
    }

    private TabItem createNotificationTabItem(TabFolder tabFolder)
    {
        TabItem tab = new TabItem(tabFolder, SWT.NONE);
        tab.setText(Messages.getString("NotificationWorkProperties.tab.notification"));

        i_notification = new NotificationWorkPropertyNotifications(tabFolder, SWT.NONE);

        tab.setControl(i_notification);

        return tab;
    }

    /**
     * Called from the base class AbstractEventPropertyPageProvider implementation of selectionChanged, which is
     * called whenever a new selection has been made in either the GEF editor or the navigator tree.
     * This method determines if the selected item is a work event, and then
     * sets up the property pages.
     * 
     * @param part
     * @param selection
     * @see com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider#selectionChanged(org.eclipse.ui.IWorkbenchPart,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        if (selection instanceof IStructuredSelection)
        {
            Object object = ((IStructuredSelection) selection).getFirstElement();
            if (object instanceof EventEditPart)
            {
                i_eventEditPart = (EventEditPart) object;
                // Assumes every EventEditPart shown here has a WorkEventWrapper as its model.
                i_workEvent = (WorkEventWrapper) i_eventEditPart.getModel();
                Work work = i_workEvent.getWork();
                if (work instanceof GenericWork)
                {
                    // Only the visible tab is refreshed, and the F1 help ID is switched to match
                    // it, so the help always follows the tab the user is on.
                    TabItem[] selectedTabs = i_tabFolder.getSelection();
                    if (selectedTabs.length > 0)
                    {
                        Control selectedControl = selectedTabs[0].getControl();
                        if (selectedControl == i_general)
                        {
                            i_general.updated(i_eventEditPart, i_workEvent);
                            MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder,
                                F1_HELP_ID_NOTIFICATION_GENERAL_TAB);
                        }
                        else if (selectedControl == i_notification)
                        {
                            i_notification.updated(i_eventEditPart);
                            MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder,
                                F1_HELP_ID_NOTIFICATION_NOTIFICATION_TAB);
                        }
                    }

                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider#validate()
     */
    @Override
    public void validate() throws ValidationException
    {
        // Index of the tab to return to after validation.
        int lastselected = i_tabFolder.getSelectionIndex();

        // Refresh the general tab from the current event first, since it may never have been shown
        // for this selection.
        i_general.updated(i_eventEditPart, i_workEvent);
        i_tabFolder.setSelection(0);
        // If this throws, the restore below is skipped and the general tab stays selected, so the
        // error is shown next to the name field.
        i_general.validate();
        i_tabFolder.setSelection(lastselected);
    }

    /* (non-Javadoc)
     * @see com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider#needsValidation()
     */
    @Override
    public boolean needsValidation()
    {
        // Nothing to validate until a work event has been selected.
        if (i_eventEditPart != null)
        {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider#refresh()
     */
    @Override
    public void refresh()
    {
        // do nothing
    }

    @Override
    public boolean needsNotificationPage()
    {
        // This provider builds its own notification tab and returns false here.
        return false;
    }
}
