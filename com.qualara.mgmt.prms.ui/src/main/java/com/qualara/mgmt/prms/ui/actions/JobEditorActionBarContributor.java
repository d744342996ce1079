/*
 * Routes the workbench's global undo, redo, cut, copy, paste, delete, select-all and refresh
 * actions to the active job editor, and adds a job-state field to the status line. When the active
 * editor changes, the two activation listeners move from the old PrmsClusterEditor to the new one,
 * the graphical handler set is installed, and the status item is handed to the editor. Each
 * listener reinstalls its own handler set when the editor reports that its graphical or details
 * part was activated. An editor that is not a PrmsClusterEditor is treated as none, leaving every
 * graphical action without a handler.
 */
package com.qualara.mgmt.prms.ui.actions;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * Action bar contributor for the repository job editor.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobEditorActionBarContributor 
   extends EditorActionBarContributor
{
   /**
    * Full handler set, used when the diagram part is activated and whenever the active editor
    * changes.
    */
   private static final String[] GRAPHICAL_ACTIONS = new String[] { ActionFactory.UNDO.getId(),
      ActionFactory.REDO.getId(), ActionFactory.CUT.getId(), ActionFactory.COPY.getId(),
      ActionFactory.PASTE.getId(),           
      ActionFactory.DELETE.getId(), ActionFactory.SELECT_ALL.getId(),
      ActionFactory.REFRESH.getId() };
   /**
    * Only refresh is routed while the details part is active; because handleEvent clears all
    * handlers first, undo, copy and the rest have no handler there.
    */
   private static final String[] DETAILS_ACTIONS = new String[] { ActionFactory.REFRESH.getId() };
   
   /**
    * Null whenever the active part is not a PrmsClusterEditor; the listeners do nothing while it
    * is null.
    */
   private PrmsClusterEditor i_activeEditor;
   /**
    * One status item, created once and shared by every editor this contributor activates.
    */
   private StatusLineContributionItem i_jobState;

   // Reinstalls the global action handlers when a part of the active editor is activated.
   
   private final class LocalActionBarContributor implements Listener
   {
      private final String[] i_graphical_actions;

      private LocalActionBarContributor(String[] graphical_actions)
      {
         i_graphical_actions = graphical_actions;
      }

      public void handleEvent(Event event)
      {
         if(i_activeEditor!=null)
         {
            IActionBars actionBars = getActionBars();
            if(actionBars!=null)
            {
               // Clearing first keeps handlers from the other part from lingering; for example,
               // switching from the diagram to the details part leaves only refresh bound.
               actionBars.clearGlobalActionHandlers();
               for(int i=0; i<i_graphical_actions.length; i++)
               {
                  actionBars.setGlobalActionHandler(i_graphical_actions[i], getAction(i_activeEditor,
                      i_graphical_actions[i]));
               }
               actionBars.updateActionBars();
            }
            else
            {
               //Do nothing - no action handlers installed
            }
         }
      }
   }

   private Listener i_detailsListener;
   private Listener i_graphicalListener;
   
   public JobEditorActionBarContributor()
   {
      i_detailsListener = new LocalActionBarContributor(DETAILS_ACTIONS);
      i_graphicalListener = new LocalActionBarContributor(GRAPHICAL_ACTIONS);
      // Status item with id "JobEditorState", visible, and 15 characters wide.
      i_jobState = new StatusLineContributionItem("JobEditorState", true, 15); 
   }


   /**
    * Changes the active editor.
    */
   @Override
   public void setActiveEditor(IEditorPart part)
   {
      doSetActiveEditor(part);
   }

   /**
    * Changes the active editor.
    */
   private void doSetActiveEditor(IEditorPart part)
   {
      // Reactivating the same editor only refreshes the action bars; its listeners are already
      // attached and are not added a second time.
      if(i_activeEditor == part)
      {
         IActionBars actionBars = getActionBars();
         if(actionBars!=null)
         {
            actionBars.updateActionBars();
         }
         return;
      }

      if(i_activeEditor!=null)
      {
         // Detach from the previous editor first, so its part activations no longer rewrite this
         // contributor's handlers.
         i_activeEditor.removeDetailsActivationListenter(i_detailsListener);
         i_activeEditor.removeGraphicalActivationListenter(i_graphicalListener);
      }

      PrmsClusterEditor editor = (part instanceof PrmsClusterEditor) ? (PrmsClusterEditor)part : null;
      i_activeEditor = editor;

      if(i_activeEditor!=null)
      {
         i_activeEditor.addDetailsActivationListenter(i_detailsListener);
         i_activeEditor.addGraphicalActivationListenter(i_graphicalListener);
      }

      IActionBars actionBars = getActionBars();
      if(actionBars!=null)
      {
         // Installs the graphical set without clearing first; for a null editor each id is mapped
         // to a null handler.
         for(int i=0; i<GRAPHICAL_ACTIONS.length; i++)
         {
            actionBars.setGlobalActionHandler(GRAPHICAL_ACTIONS[i], getAction(editor,
                GRAPHICAL_ACTIONS[i]));
         }
         actionBars.updateActionBars();
      }
      if ( editor != null )
      {
         // Registers the shared job-state item with the new editor under the item's own id.
         editor.setStatusField(i_jobState, i_jobState.getId());
      }

   }

   protected final IAction getAction(PrmsClusterEditor editor, String actionId)
   {
      // A null editor or id gives a null action, which leaves that global action without a
      // handler.
      return (editor==null) || (actionId==null) ? null : editor.getAction(actionId);
   }

   /**
    * Add items to the status line
    */
   @Override
   public void contributeToStatusLine(IStatusLineManager statusLineManager)
   {
      super.contributeToStatusLine(statusLineManager);
      // Places the job-state field in the "status.middle" group of the status line.
      statusLineManager.appendToGroup("status.middle", i_jobState);
   }
 
   /**
    * @see org.eclipse.ui.part.EditorActionBarContributor#dispose()
    */
   @Override
   public void dispose()
   {
      // Passing null detaches the listeners from the last editor and sets every graphical handler
      // to null before the superclass disposes.
      doSetActiveEditor(null);
      super.dispose();
   }
}
