package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.IRepositoryFileEditorInput;
import com.qualara.mgmt.content.ui.actions.CapabilityAwareActionDelegate;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base for PRMS actions. When nothing is selected, the file of the active PrmsClusterEditor is
 * used instead.
 */
public abstract class PrmsCapabilityAwareActionDelegate extends CapabilityAwareActionDelegate
    {
    /**
     * Get the selected AdaptableResource objects.
     *
     * @return the AdaptableResources that are currently selected, the file of the active PrmsClusterEditor
     *         if nothing is selected, or <code>null</code> if neither is available.
     */
    @SuppressWarnings(value = "boxing")
    protected AdaptableResource[] findSelectedResource()
        {
        AdaptableResource[] ret = (AdaptableResource[])null;
        if(i_selection instanceof IStructuredSelection)
            {
            IStructuredSelection structuredSel = (IStructuredSelection)i_selection;
            // Sized to the whole selection, but non-resource elements are skipped, so the unused
            // slots stay null at the end. For example, 3 items with 1 resource give [r, null,
            // null].
            ret = new AdaptableResource[structuredSel.size()];
            Iterator i = structuredSel.iterator();
            int index = 0;
            Object selectedObject = null;
            while(i.hasNext())
                {
                selectedObject = i.next();
                if(selectedObject instanceof AdaptableResource)
                    {
                    ret[index++] = (AdaptableResource)selectedObject;
                    }
                }
            }

        // Slots are filled from index 0, so ret[0] is null only when no element was an
        // AdaptableResource.
        if(((ret == null) || (ret.length == 0) || (ret[0] == null))
            // there's no selected resource 
            && (i_workbenchWindow != null) && (i_workbenchWindow.getActivePage() != null))
            {
            // fall back to the file of the active editor

            // Steps:
            // 1. active editor is found
            // 2. active part in the window is found
            // 3. both must be the same PrmsClusterEditor instance
            IEditorPart editor = i_workbenchWindow.getActivePage().getActiveEditor();

            // The editor must also be the active part, so an open but unfocused editor is not used
            // while another view has focus.
            IWorkbenchPart activePart = i_workbenchWindow.getActivePage().getActivePart();

            // verify that both are valid
            if(editor instanceof PrmsClusterEditor && editor.equals(activePart))
                {
                IEditorInput input = editor.getEditorInput();
                if(input instanceof IRepositoryFileEditorInput)
                    {
                    IRepositoryFileEditorInput repoInput = (IRepositoryFileEditorInput)input;
                    // Yields a single-element array holding the editor's repository file.
                    ret = new AdaptableResource[] { repoInput.getFile() };
                    }
                }
            }
        // The result may be null, empty, or end in null entries; callers must check before use.
        return ret;
        }
    }
