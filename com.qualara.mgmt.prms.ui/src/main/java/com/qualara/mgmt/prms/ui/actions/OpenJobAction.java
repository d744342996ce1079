/*
 * Opens the newest version of the selected repository file in an editor, reporting "prms/jobedit"
 * as its required capability to the inherited capability checks. run takes the resources from
 * findSelectedResource (the structured selection, or else the file of the active cluster editor)
 * and acts only on the first one, which must be an AdaptableFile. The content-service lookup and
 * the editor opening run inside a UIExceptionHandlingRunnable, built with this action's shell,
 * logger and error message. Every other case is only logged.
 */
package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.view.actions.OpenActionDelegate;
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
public class OpenJobAction extends PrmsCapabilityAwareActionDelegate
    {
    /** log4j logger */
    private static final Logger c_logger = Logger.getLogger(OpenJobAction.class);

    // The single capability returned by getRequiredCapabilities; the array itself is returned, not
    // a copy.
    private final String[] requiredCaps = {"prms/jobedit"}; //$NON-NLS-1$

    @Override
    protected String[] getRequiredCapabilities()
        {
        return requiredCaps;
        }

    @Override
    public void run(IAction action)
        {
        AdaptableResource[] selectedResources = findSelectedResource();
        // Only index 0 is checked: findSelectedResource may leave trailing null slots for selected
        // objects that are not resources, and a null at index 0 fails the instanceof test too.
        if((selectedResources != null) && (selectedResources.length > 0)
            && (selectedResources[0] instanceof AdaptableFile))
            {
            final AdaptableFile adaptableFile = (AdaptableFile)selectedResources[0];
            if(adaptableFile != null)
                {
                UIExceptionHandlingRunnable openLatestRunnable =
                    new UIExceptionHandlingRunnable(getShell(), c_logger,
                        Messages.getString("OpenJobAction.error.failedToOpenJob"))
                        { //$NON-NLS-1$
                        @Override
                        protected Object run(IProgressMonitor monitor) throws Exception
                            {
                            // The captured final local is used inside the anonymous class; the
                            // latest version is fetched, so even an older selected version opens
                            // as the newest.
                            final AdaptableFile latestFile = adaptableFile.getContentService().getLatest(
                                adaptableFile);
                            // open the latest version of the job in the editor
                            OpenActionDelegate.openFileEditor(i_workbenchPart, latestFile);
                            return null;
                            }
                        };
                // The null result is discarded; exceptions thrown in the body go to the runnable's
                // own handling.
                openLatestRunnable.runSafely();
                }
            else
                {
                c_logger.error("Selected resource is a null object!"); //$NON-NLS-1$
                }
            }
        else
            {
            // Reached when the array is null or empty, or its first entry is not a file.
            c_logger.error("No (null) selected resources found!"); //$NON-NLS-1$
            }
        }
    }
