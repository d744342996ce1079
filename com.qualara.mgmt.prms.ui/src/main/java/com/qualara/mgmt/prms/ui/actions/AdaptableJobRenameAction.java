package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.ui.view.actions.AdaptableResourceRenameAction;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Extension of AdaptableResourceRenameAction that overrides getSelectedResource() 
 * to enable renaming of AdaptableJob resources.
 *
 */

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class AdaptableJobRenameAction extends AdaptableResourceRenameAction
{
   /**
    * The logger for this class
    */
   private static final Logger c_logger = Logger.getLogger(AdaptableJobRenameAction.class);
    
   /**
    * Method to allow AdaptableJob resources to be renamed.
    * @param action The action
    * @param newName The new name for the resource
    */
   @Override
   public void rename(IAction action, String newName)
   {
      // Order matters: the version numbers are renamed first, then the superclass renames the
      // resource. If that step reports exceptions, the versions are renamed back to the old title.
      if (getRepositoryView() != null)
      {
         Shell shell = getRepositoryView().getSite().getShell();
         //Get the selected resource
         AdaptableJob job = getSelectedResource();
         
         //Validate extension in the name provided matches the supported extension for the resource
         int extIdx = newName.indexOf(".");
         // Only the text from the first dot onward is checked, e.g. "a.b.str" checks ".b.str". A
         // name without a dot skips the check.
         if (extIdx > -1)
         {
            if (!job.supportsExtension(newName.substring(extIdx)))
            {
               MessageDialog.openError(shell,
                   Messages.getString("AdaptableJobRenameAction.extension.error.title"), //$NON-NLS-1$
                   Messages.getString("AdaptableJobRenameAction.extension.error.msg")); //$NON-NLS-1$
               return;
            }
         }
         
         //Update the job resource version number(s) in the repository
         UIExceptionHandlingRunnable runnable = new RenameJobRunnable(shell, job, newName, false);
         runnable.runSafely();
         
         //Exceptions found return
         if (runnable.getExceptionList().size() > 0)
         {
            // If updating the versions failed, the resource itself is left unrenamed.
            return;
         }
         
         //Save the old name of the job (in case of rollback)
         String oldName = job.getTitle().getValue();
         
         //Rename the job resource
         super.rename(action, newName);
         //Exceptions found
         if (getExceptionList().size() > 0)
         {
            //Rollback the job resource version number(s)
            UIExceptionHandlingRunnable rollBackRunnable = new RenameJobRunnable(shell, job, oldName, true);
            // Rollback passes true so the versions are rewritten even when the current title
            // already equals the old name.
            rollBackRunnable.runSafely();
         }
      }  
   }
   
   /**
    * Provide single selected resource (represents the job).
    * @see AdaptableResourceRenameAction#getSelectedResource()
    */
   @Override
   protected AdaptableJob getSelectedResource()
   {
      AdaptableJob resource = null;
      IStructuredSelection ss = getStructuredSelection();
      // Null unless exactly one element is selected and it is an AdaptableJob.
      if(ss!=null && ss.size()==1)
      {
         Object object = ss.getFirstElement();
         if(object instanceof AdaptableJob)
         {
            resource = (AdaptableJob)object;
         }
      }
      return resource;
   }
   
   /**
    * Runs the version rename through UIExceptionHandlingRunnable. The caller checks its exception
    * list to decide whether to continue.
    */
   private class RenameJobRunnable extends UIExceptionHandlingRunnable
   {
      AdaptableJob i_job = null;
      String i_newName = null;
      boolean i_rollback = false;
      
      RenameJobRunnable(Shell shell, AdaptableJob job, String name, boolean rollback)
      {
         super (shell, c_logger, Messages.getString("AdaptableJobRenameAction.text.errorRename", new String[] { job.getName() })); //$NON-NLS-1$
         i_job = job;
         i_newName = name;
         i_rollback = rollback;
      }

      /**
       * Skips the repository update when the title already equals the target name, unless rolling
       * back.
       */
      @Override
      protected Object run(IProgressMonitor monitor) throws Exception
      {
         //Current name of the job
         String oldName = i_job.getTitle().getValue();
         
         //Update when rolling back or when the names differ
         if (i_rollback || !oldName.equals(i_newName))
         {
            //Update the job resource version number(s) in the repository
            i_job.renameAllClusterVersions(i_newName, true);
         }
         return null;
      }
   }
}
