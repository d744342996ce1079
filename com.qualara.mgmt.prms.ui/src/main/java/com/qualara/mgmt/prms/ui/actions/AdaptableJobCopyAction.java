package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.content.ui.view.actions.AdaptableResourceCopyAction;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionFilter;

/**
 * Extension of AdaptableResourceCopyAction that overrides selectionChanged() to 
 * check that the user has the job edit capability for every selected job. 
 *
 */

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class AdaptableJobCopyAction extends AdaptableResourceCopyAction
{
   /**
    * Calls super selectionChanged and then determines if action
    * should be enabled.
    * @param action
    * @param newSelection
    */
   @Override
   public void selectionChanged(IAction action, ISelection newSelection)
   {
      // The superclass decides first; this override can only turn enablement off, never on.
      super.selectionChanged(action, newSelection);
      if(action.isEnabled())
      {
         boolean enabled = false;
         IStructuredSelection ss = getStructuredSelection();
         // A missing or empty selection disables the action.
         if(ss != null && ss.size() > 0)
         {
            enabled = true;
            Iterator<Object> selected = ss.iterator();
            // Stops at the first job without the edit capability. Selected objects that are not
            // AdaptableJob are not checked and do not disable the action.
            while(enabled && selected.hasNext())
            {
               Object object = selected.next();
               if(object instanceof AdaptableJob)
               {
                  AdaptableJob job = (AdaptableJob) object;
                  enabled = testAttribute(job,  "userHasCapability", "prms/jobedit");                 
               }
            }
         }
         action.setEnabled(enabled);
      }
   }
   
   /**
    * Test an attribute on the specified {@link IAdaptable}
    * @param adaptable
    * @param attribute
    * @param value
    * @return true if passed, false otherwise
    */
   private boolean testAttribute(IAdaptable adaptable, String attribute, String value)
   {
      // A null adaptable, or one with no IActionFilter adapter, counts as failing the test.
      if (adaptable != null)
      {
         IActionFilter filter = (IActionFilter) adaptable.getAdapter(IActionFilter.class);
         if (filter != null)
         {
           if (filter.testAttribute(adaptable, attribute, value))
               return true;
         }
      }
      return false;
   }
   
}
