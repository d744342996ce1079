package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.common.ui.wizards.SpssWizardDialog;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.ui.view.actions.AbstractOpenActionDelegate;
import com.qualara.mgmt.content.ui.view.actions.NewResourceActionDelegate;
import com.qualara.mgmt.content.ui.views.RepositoryView;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.wizards.NewJobWizard;
import com.qualara.repository.schema.types.HierarchyType;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/**
 * Action delegate for creating a new job.
 *
 */
@PRMSuiCopyright
    (
    "\r\n\r\n" +
    "Licensed Materials - Property of Example Vendor\r\n\r\n" +
    "Example Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n" +
    "© Copyright Example Vendor 2000, 2011\r\n\r\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
    "Schedule Contract with Example Vendor.\r\n\r\n"
    )
public class NewJobActionDelegate extends NewResourceActionDelegate
    {
    /** Standard log4j logger */
    private static final Logger c_logger = Logger.getLogger(NewJobActionDelegate.class);

    /** parent folder to use for creating the new resource */
    private AdaptableFolder i_parentFolder;

    /**
     * Prompt the user to enter the name for the new resource and create it.
     *
     * @param parentFolder the folder that will become the parent of the new resource
     */
    @Override
    protected void createNewResource(AdaptableFolder parentFolder)
        {
        // The parent folder's server provides the schedule service used by the wizard.
        final ContentManagementServer server = parentFolder.getContentManagementServer();

        try
            {
            // If the lookup throws ManagementServiceException, no wizard is shown and the error is
            // only logged.
            final PRMSService prmsServer = (PRMSService)server.getService("com.qualara.mgmt.prms.core.model.scheduleService"); //$NON-NLS-1$

            final RepositoryView repositoryView = getRepositoryView();
            final Shell shell = repositoryView.getSite().getShell();
            final NewJobWizard wizard = new NewJobWizard(shell, prmsServer, parentFolder);
            final SpssWizardDialog dialog = new SpssWizardDialog(shell, wizard);
            // Only an OK finish is taken to mean a new job exists; on cancel nothing is refreshed
            // or opened.
            if(dialog.open() == Window.OK)
                {
                final AdaptableJob job = wizard.getNewJob();
                // Refresh first so the new job is in the tree, then expand the folder so the job
                // is visible before its editor opens.
                getContentTreeViewer().refresh(parentFolder, true);
                getContentTreeViewer().setExpandedState(parentFolder, true);

                // launch the job editor on the newly created job
                AbstractOpenActionDelegate.openFileEditor(repositoryView, job);
                }
            }
        catch(final ManagementServiceException e)
            {
            c_logger.error(Messages.getString("NewJobActionDelegate.error.newJob"), e); //$NON-NLS-1$
            }
        }

    /**
     * Returns the current parent folder, or null if there is none.
     *
     * @return the parent folder or null
     */
    @Override
    protected AdaptableFolder getParentFolder()
        {
        return i_parentFolder;
        }

    /**
     * Remembers the selected folder and enables the action for a single writable folder
     * when the user has the job edit capability.
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection)
        {
        // Called first so that the enablement set below overrides anything the superclass sets.
        super.selectionChanged(action, selection);
        // Disabled up front. Non-structured selections, multiple selections and any failed check
        // below all leave the action disabled.
        action.setEnabled(false);
        if(selection instanceof IStructuredSelection)
            {
            IStructuredSelection structuredSelection = (IStructuredSelection)selection;
            // For any size other than 1, i_parentFolder keeps its value from the previous
            // selection.
            if(structuredSelection.size() == 1)
                {
                Object selected = structuredSelection.getFirstElement();

                if(selected instanceof AdaptableFolder)
                    {
                    i_parentFolder = (AdaptableFolder)selected;
                    }
                else
                    {
                    // A non-folder selection clears the parent, so getParentFolder returns null.
                    i_parentFolder = null;
                    }

                // A non-null, writable parent folder is required
                boolean ok =
                    (i_parentFolder != null) && i_parentFolder.getCanWrite()
                        && (i_parentFolder.getResourcePath().getHierarchyType() == HierarchyType.FOLDER)

                        // only fire the action if the user has the capability
                        && testAttribute(i_parentFolder, "userHasCapability", //$NON-NLS-1$
                            "prms/jobedit"); //$NON-NLS-1$

                // Enabled only for a writable FOLDER-type parent when the user has the
                // prms/jobedit capability.
                action.setEnabled(ok);
                }
            }
        }

    /**
     * Helper method used to test the selected resources against an action filter test attribute.
     */
    private boolean testAttribute(IAdaptable element, String property, String value)
        {
        // A null element, a missing IActionFilter adapter or a failed test all give false.
        if(element != null)
            {
            IActionFilter actionFilter = (IActionFilter)element.getAdapter(IActionFilter.class);
            if((actionFilter != null) && (actionFilter.testAttribute(element, property, value)))
                {
                return true;
                }
            }
        return false;
        }
    }
