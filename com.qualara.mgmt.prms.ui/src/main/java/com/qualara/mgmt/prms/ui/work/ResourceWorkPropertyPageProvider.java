/*
 * Keeps property pages for a selected generic work event in step with its execution template. When
 * the workbench selection turns to an EventEditPart whose work is a GenericWork, that work's
 * "parameters" attribute is parsed into TemplateParameters, which stay cached until a different
 * work object is selected. The first time an uninitialized event is shown, the template is fetched
 * again through the content service, merged in and written back into the attribute, and the event
 * is marked initialized. Subclasses then refresh their pages through updated(). selectionChanged
 * must run first, since both refreshTemplate methods read i_eventEditPart and i_parameters.
 */
package com.qualara.mgmt.prms.ui.work;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider;
import com.qualara.mgmt.prms.ui.event.IDisposeValidation;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.mgmt.prms.ui.work.template.TemplateRequester;
import com.qualara.process.scheduling.AttributeValuePair;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.Work;
import com.qualara.repository.schema.ResourceID;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

public abstract class ResourceWorkPropertyPageProvider extends AbstractEventPropertyPageProvider implements IDisposeValidation
{
   /** Logging category for this class. */
   private static final Logger c_log = Logger.getLogger( ResourceWorkPropertyPageProvider.class );

   /**
    * The GenericWork last parsed; it is compared by identity, so selecting the same work object
    * again keeps the current i_parameters.
    */
   private GenericWork i_currentWork;   
   
   /**
    * Null when the work has no "parameters" attribute or the last template retrieval failed; pages
    * are only updated while it is non-null.
    */
   protected TemplateParameters i_parameters;
   
   protected EventEditPart i_eventEditPart;
   
   protected WorkEventWrapper i_workEvent;
   /**
    * Read from the editor's job on first initialization; it decides whether a changed template or
    * marker marks the editor dirty.
    */
   protected boolean i_canCreateNewVersions;
   
   /**
    * Returns true once an event edit part has been selected
    */
   @Override
   public boolean needsValidation()
   {
      // Stays true after the first event selection, since nothing resets the field to null.
      if( i_eventEditPart != null )
         return true;
      else
         return false;
   }
   
   /**
    * Overrides AbstractEventPropertyPageProvider.  Also retrieves template
    * from the content service if necessary.
    */
   @Override
   public void selectionChanged( IWorkbenchPart part, ISelection selection )
   {
      if( selection instanceof IStructuredSelection )
      {
         Object selectedObject = ( (IStructuredSelection) selection ).getFirstElement();

         if( selectedObject instanceof EventEditPart )
         {
            i_eventEditPart = (EventEditPart) selectedObject;
            EventEditPart eventEditPart = (EventEditPart) selectedObject;
            // The model is cast to WorkEventWrapper, so an edit part with any other model type
            // throws ClassCastException here.
            i_workEvent = (WorkEventWrapper) eventEditPart.getModel();
            Work work = i_workEvent.getWork();
            if( work instanceof GenericWork )
            {               
               intializeTemplate(work);               
               if(i_parameters != null)
               {
                  updatePages(selection);
               }
            }
         }
      }
   }  
   
   /**
    * Updates (refresh) the page contents
    */
   protected abstract void updated();
   
   /**
    * Does the actual refresh
    * @param selection
    */
   private void updatePages(ISelection selection)
   {        
      // The version flag read and template refresh happen once per work event; later selections of
      // the same event only call updated().
      if(!i_workEvent.isInitialized())
      {
         EventEditPart workEventPart = (EventEditPart)((StructuredSelection)selection).getFirstElement();
         i_canCreateNewVersions = workEventPart.getEditor().getJob().getCanCreateNewVersion();
         refreshTemplate();
         // Set even when refreshTemplate cleared i_parameters, so a failed retrieval is not
         // retried for this event.
         i_workEvent.setInitialized();
      }
      updated();
   }
   
   
   /**
    * Initializes the {@link #i_parameters} TemplateParameters object
    * Sometimes the work object (GenericWork) does not change from one selection to the next.
    * In this case, we don't have to do the initialization of the i_parameters
    * object.  This method is called from the selectionChanged method
    */
   private void intializeTemplate(Work work)
   {
      if( i_currentWork != work )
      {
         i_currentWork = (GenericWork)work;
         AttributeValuePair pair = getTemplatePair();
         if( pair != null )
         {
            if( c_log.isDebugEnabled() )
            {
               c_log.debug( "Current Schedule Parameters for [" + i_workEvent.getName() + "]: " + pair.getValue() ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            i_parameters = new TemplateParameters( pair.getValue() );
         }
         else
         {
            i_parameters = null;
         }
      }      
   }
   
   private AttributeValuePair getTemplatePair()
   {
      if( i_currentWork != null )
      {
         // The first pair named "parameters" wins; later pairs with the same name are ignored.
         int count = i_currentWork.getAttributeValuePairCount();
         AttributeValuePair[] pair = i_currentWork.getAttributeValuePair();
      
         for( int i=0;i<count;i++ )
         {
            if( "parameters".equals( pair[i].getAttributeName() ) ) //$NON-NLS-1$
            {
               return pair[i];
            }
         }
         
         return null;
      }
      else
         return null;
   }
   
   protected void refreshTemplate()
   {
      ContentService service = i_eventEditPart.getEditor().getJob().getContentService();
      Shell shell = i_eventEditPart.getViewer().getControl().getShell();

      refreshTemplate( service, shell );
   }
   
   /**
    * 
    * @param service Content Service to retrieve the template
    * @param shell
    */
   private void refreshTemplate(ContentService service, Shell shell)
   {
      ResourceID resourceID = new ResourceID();
      resourceID.setValue( i_parameters.getRoot().getRepositoryId() );
      
      String currentMarker = i_parameters.getRoot().getMarker();
      // Only the first version choice is requested; a null or empty array requests a null version.
      String[] versions = i_parameters.getVersionChoice().getValue();
      String version = null;

      if ( versions != null && versions.length > 0 )
      {
         version = versions[0];
      }
      
      UIExceptionHandlingRunnable runnable = new TemplateRequester( shell, service, resourceID, version,i_canCreateNewVersions );
      String template = (String)runnable.runSafely();
      // The editor becomes dirty only when the requester reports a changed template and new
      // versions may be created.
      if(((TemplateRequester)runnable).getDidTemplateChange() && i_canCreateNewVersions)
      {
         i_eventEditPart.getEditor().setDirty(true);
      }
      
      if( c_log.isDebugEnabled() )
      {
         c_log.debug( "Retrieved execution template for resource[" + resourceID.getValue() + "]: " + template ); //$NON-NLS-1$ //$NON-NLS-2$
      }
      
      if( template != null )
      {
         i_parameters.copyTemplateValues( template );
         String newMarker = i_parameters.getRoot().getMarker();
         
         // A marker that appears where there was none always dirties the editor and shows the
         // warning; a changed marker, e.g. "a" to "b", does so only with i_canCreateNewVersions; a
         // null new marker does nothing.
         if(newMarker != null && (currentMarker == null || (!newMarker.equals(currentMarker) && i_canCreateNewVersions))){   
            i_eventEditPart.getEditor().setDirty(true);
            Image img = Display.getCurrent().getSystemImage(SWT.ICON_WARNING);
            // The system warning icon is scaled to 15 by 15 pixels to fit the status line.
            ImageData id = img.getImageData().scaledTo(15, 15);
            Image resizedImage = new Image(img.getDevice(), id);
            i_eventEditPart.getEditor().getEditorSite().getActionBars().getStatusLineManager().setMessage(
               resizedImage, Messages.getString("ResourceWorkPropertyPageProvider.status.resave.msg", 
               new String[] {i_eventEditPart.getEvent().getName()}));
         } 
         
         AttributeValuePair pair = getTemplatePair();
         if( pair != null )
         {
            // Writes the merged template text back into the work attribute, so the saved work
            // carries the refreshed values.
            pair.setValue( i_parameters.getTemplateText() );
         }
      }
      
      // Clearing the parameters after a failed retrieval also keeps updatePages from running when
      // this same work object is selected again, because intializeTemplate only reparses on a
      // different work.
      if( ! ((TemplateRequester)runnable).getTemplateRetrievedSuccessfully() )
      {
         i_parameters = null;
      }
      
   }
   
}
