package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.dialogs.VersionSelectionDialog;
import com.qualara.mgmt.content.ui.view.actions.AbstractOpenActionDelegate;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;

@PRMSuiCopyright
    (
    "\r\n\r\n" +
    "Licensed Materials - Property of Example Vendor\r\n\r\n" +
    "Example Vendor SPSS Products: Collaboration and Deployment Services\r\n\r\n" +
    "© Copyright Example Vendor 2000, 2011\r\n\r\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
    "Schedule Contract with Example Vendor.\r\n\r\n"
    )
public class OpenJobVersionActionDelegate extends PrmsCapabilityAwareActionDelegate
    {
    /** log4j logger */
    private static final Logger c_logger = Logger.getLogger(OpenJobVersionActionDelegate.class);

    private final String[] requiredCaps = {"prms/jobedit"}; //$NON-NLS-1$

    @Override
    protected String[] getRequiredCapabilities()
        {
        return requiredCaps;
        }

    @Override
    public void run(IAction action)
        {
        // Requires at least one selected resource, and the first must be an AdaptableFile.
        final AdaptableFile file = (AdaptableFile)findSelectedResource()[0];

        // find out if the file even has anything other than its initial version
        UIExceptionHandlingRunnable versionFinder =
            new UIExceptionHandlingRunnable(getShell(), c_logger, Messages
                .getString("OpenJobVersionActionDelegate.error.text.unableToFindVersions")) //$NON-NLS-1$
                {
                @Override
                protected Object run(IProgressMonitor monitor) throws Exception
                    {
                    // Returns every version of the file; the check below decides whether the user
                    // is asked to pick one.
                    return file.getContentService().getAllVersions(file);
                    }
                };
        // A failed lookup gives null, which falls through to opening the file directly.
        AdaptableFile[] versions = (AdaptableFile[])versionFinder.runSafely();

        // if we couldn't get a list, the list is empty or the first entry has no version information
        if((versions == null) || (versions.length == 0) || (versions[0].getVersion() == null))
            {
            // open the file editor directly
            openFileEditor(file);
            }
        else
            {
            // let the user pick the version to open
            final VersionSelectionDialog dialog = new VersionSelectionDialog(getShell(), file);
            // The dialog is modal, so the selection is read only after it closes.
            dialog.open();
            AdaptableFile selectedVersion = dialog.getSelectedVersion();
            // Null means nothing was chosen or the dialog was cancelled; then no editor opens.
            if(selectedVersion != null)
                {
                openFileEditor(selectedVersion);
                }
            }
        }

    /**
     * Helper method that does the actual work of opening the editor.
     *
     * @param file the AdaptableFile that will be opened in the editor
     */
    private void openFileEditor(AdaptableFile file)
        {
        // Opens in i_workbenchPart, which is the part that this delegate holds.
        AbstractOpenActionDelegate.openFileEditor(i_workbenchPart, file);
        }

    /**
     * Rejects selections that contain a resource of hierarchy type 7.
     */
    @Override
    public boolean resourcesAreCorrectHierarchies(AdaptableResource[] selectedResources)
        {
        for(final AdaptableResource resource : selectedResources)
            {
            // One resource of hierarchy type 7 rejects the whole selection. An empty selection is
            // accepted.
            if(resource.getResource().getResourcePath().getHierarchyType().getType() == 7)
                {
                return false; // wrong type of resource selected
                }
            }
        return true;
        }
    }
