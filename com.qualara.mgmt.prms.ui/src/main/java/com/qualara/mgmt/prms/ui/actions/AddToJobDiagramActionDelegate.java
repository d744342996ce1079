package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.WorkEventFactory;
import com.qualara.mgmt.prms.ui.editors.command.CreateEventCommand;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Action delegate to handle events when user selects one or more repository resources 
 * and tries to add those resources to the job diagram open in the active editor
 * by clicking on the menu item in the context menu.
 */

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class AddToJobDiagramActionDelegate extends
    PrmsCapabilityAwareActionDelegate
{
   /**
    * Capability the superclass checks before enabling this action.
    */
   private static final String[] REQUIRED_CAPABILITIES = new String[] {"prms/jobedit"};
   
   /** Sets the target workbench part for this action.
    * 
    * @param action the action proxy that handles presentation portion of the action
    * @param targetPart the new part target 
    */
   public void setActivePart(IAction action, IWorkbenchPart targetPart)
   {
      // Keeps the window so that enablement and run can find the active editor.
      IWorkbenchPartSite site = targetPart.getSite();
      i_workbenchWindow = site.getWorkbenchWindow();
   }

   public void run(IAction action)
   {
      createWorkEvent();
   }
   
   /**
    * Updates the action's enable state to reflect whether it can be run based 
    * on the current selection.
    */
   @Override
   public void selectionChanged(IAction action, ISelection selection) {
       super.selectionChanged(action, selection);
       // Narrows the superclass decision. The action stays enabled only if at least one supported
       // file can go into the active editor.
       if (action.isEnabled()) {
           AdaptableFile[] files = getSelectedFiles();
           action.setEnabled(canAddToActiveEditor(files));
       }
   }
   
   /**
    * Collects the supported Adaptable resources in the current selection.
    * @return An array of the selected AdaptableFile objects; possibly empty.
    */
   private AdaptableFile[] getSelectedFiles() {
       // Keeps only AdaptableFile entries that WorkEventFactory supports; other objects are
       // dropped. The result is empty when the selection is not structured.
       ArrayList<Object> selectedFiles = new ArrayList<Object>();
       if(i_selection instanceof IStructuredSelection)
       {
         Object[] selected = ((IStructuredSelection)i_selection).toArray();
         for (int i = 0; i<selected.length; i++) {
            Object nextSelected = selected[i];
            if (nextSelected instanceof AdaptableFile  
               && WorkEventFactory.isSupportedResource((AdaptableFile)nextSelected))
            {
                selectedFiles.add(nextSelected);
            }
         }
       }
       return (AdaptableFile[])selectedFiles.toArray(new AdaptableFile[selectedFiles.size()]);
   }
   
   /**
    * @param files
    * @return true if any of the files would pass the editors canAddFile test, false otherwise
    */
   private boolean canAddToActiveEditor(AdaptableFile[] files) {
       // True if any file passes, not all. Stays false when no window is known or the active
       // editor is not a PrmsClusterEditor.
       boolean canAdd = false;
       if (i_workbenchWindow != null) {
           IEditorPart editorPart = i_workbenchWindow.getActivePage().getActiveEditor();
           if (editorPart instanceof PrmsClusterEditor) {
               PrmsClusterEditor editor = (PrmsClusterEditor)editorPart;
               for (int i = 0; i < files.length; i++) {
                   canAdd |= editor.canAddFile(files[i]);
               }
           }
       }
       return canAdd;
   }
   
   /**
    * Creates a work event in the active job diagram for each selected file
    * the editor accepts.
    */
   private void createWorkEvent()
   {
      // Assumes the active editor is a PrmsClusterEditor, as canAddToActiveEditor required when
      // enabling the action.
      IEditorPart editorPart = i_workbenchWindow.getActivePage().getActiveEditor();
      PrmsClusterEditor editor = (PrmsClusterEditor)editorPart;
      EventClusterWrapper jobDiagram = editor.getJobDiagram();
      
      AdaptableFile[] selectedFiles = getSelectedFiles();
      // place new events starting at 0,0, for each new event offset x,y
      Point location = new Point(0,0);
      // Files the editor rejects are skipped without taking an offset. Accepted files land at
      // (25,25), (50,50), (75,75) and so on.
      for (int i = 0; i<selectedFiles.length; i++) {
         AdaptableFile nextSelected = (AdaptableFile)selectedFiles[i];
         if (editor.canAddFile(nextSelected)) {
             //create a new request to create the work event
             CreateRequest request = new CreateRequest();
             // offset work event
             location.setLocation(location.x + 25, location.y + 25);
             // A copy is passed because location is changed again on the next iteration.
             request.setLocation(location.getCopy());
             // create a work event factory
             WorkEventFactory workEventFactory = new WorkEventFactory(editor, jobDiagram.getServer());
             workEventFactory.setRepositoryResource(nextSelected);
             request.setFactory(workEventFactory);
             // create the command to create the work event
             CreateEventCommand command = new CreateEventCommand(jobDiagram,request,editor);
             // Each event is executed as its own command.
             editor.executeCommand(command);
         }
      }   
   }
   
   /**
    * @return the capabilities required to run
    * @see PrmsCapabilityAwareActionDelegate#getRequiredCapabilities()
    */
   protected String[] getRequiredCapabilities()
   {
      return REQUIRED_CAPABILITIES;
   }
   
   /**
    * No upper limit on selection size for enablement.
    */
   protected int getMaximumSizeForEnablement()
   {
      return Integer.MAX_VALUE;
   }
}
