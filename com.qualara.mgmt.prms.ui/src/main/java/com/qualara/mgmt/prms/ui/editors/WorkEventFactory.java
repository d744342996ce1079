/*
 * Creation factory that turns either a work type or a dropped content file into a WorkEventWrapper
 * for the cluster editor. When built with an event, the event's type selects a WorkType whose
 * IWorkFactory makes new work directly. Without one, a resource must be set; its mime type selects
 * the WorkType, and that factory builds work from an execution template fetched from the content
 * service. The template's version label comes from two UI runnables, one reading the default-label
 * preference and one listing the file's labels. Each event created here fails its parent cluster
 * when its work fails.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.core.service.PreferenceService;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.work.IWorkFactory;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.core.work.WorkType;
import com.qualara.mgmt.prms.core.work.WorkTypeManager;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.mgmt.prms.ui.work.template.TemplateRequester;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.Work;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.process.scheduling.types.FailureConsequences;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.userpref.schema.ValueRequest;
import com.qualara.userpref.schema.ValuesResponse;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The factory class for our EventWrapper objects
 */
@PRMSuiCopyright("Copyright Example Corp.")
public class WorkEventFactory
    extends AbstractPrmsEventFactory
{
    /*
     * static references
     */
    private static Logger c_logger = Logger.getLogger(WorkEventFactory.class);

    /**
     * Inner reference for retrieving the version labels of a file
     */
    private class GetVersionLabelsRunnable extends UIExceptionHandlingRunnable
    {
        private final AdaptableFile i_adaptableFile;

        private GetVersionLabelsRunnable(Shell shell, AdaptableFile adaptableFile)
        {
            super(shell, c_logger, Messages.getString("AbstractPrmsEventFactory.error.gettingLabel"));

            i_adaptableFile = adaptableFile;
        }

        /**
         * Looks up the labels by the file's resource ID; the result is the String array that
         * getDefaultLabel scans.
         */
        protected Object run(IProgressMonitor monitor) throws Exception
        {
            ContentService service = i_adaptableFile.getContentService();
            IdentificationSpecifier identificationSpecifier = new IdentificationSpecifier();
            identificationSpecifier.setIdentifier(i_adaptableFile.getResourceID());
            return service.getVersionLabels(identificationSpecifier);
        }
    }

    /**
     * Inner reference for retrieving the default version label
     */
    private class GetDefaultLabelRunnable extends UIExceptionHandlingRunnable
    {
        private PreferenceService i_preferenceService;
        private ManagementServiceException i_lookupError;

        private GetDefaultLabelRunnable(Shell shell)
        {
            super(shell, c_logger, Messages.getString("AbstractPrmsEventFactory.error.gettingDefaultLabel"));
            try
            {
                // The service is looked up once, when the runnable is built. A
                // ManagementServiceException is logged and kept, and run() then rethrows it.
                i_preferenceService =
                    (PreferenceService) i_server.getService(PreferenceService.class.getName());
            }
            catch (ManagementServiceException e)
            {
                c_logger.error("Error retrieving preference service", e);
                i_lookupError = e;
            }
        }

        protected Object run(IProgressMonitor monitor) throws Exception
        {
            // A failed service lookup surfaces here as the runnable's error, before the null
            // service could be called.
            if (i_lookupError != null)
            {
                throw i_lookupError;
            }
            ValueRequest request = new ValueRequest();
            // Requests the preference with definition ID versionLabel/default and returns the
            // content of the first value. With no values the result is null, meaning there is no
            // default label.
            request.setDefID("versionLabel/default");
            ValuesResponse response = i_preferenceService.getPreferences(request);
            if (response.getValueArray().getValueCount() > 0)
            {
                return response.getValueArray().getValue(0).getContent();
            }
            return null;
        }
    }

    /*
     * Object references
     */
    private IWorkFactory i_factory = null;

    /**
     * Constructor with event
     */
    public WorkEventFactory(PrmsClusterEditor editor, BaseManagementServer server, Event event)
    {
        super(editor, server);

        // A null event leaves the factory unset, so getNewObject falls back to the resource path.
        // A CoreException from the work-factory lookup is only logged and has the same result.
        if (event != null)
        {
            String eventType = UIEventManager.getUIEventManager().getEventType(event);
            WorkType workType = WorkTypeManager.getWorkTypeManager().getWorkType(eventType);
            try
            {
                setFactory(workType.getWorkFactory());
            }
            catch (CoreException ce)
            {
                c_logger.error("Could not retrieve work type factory", ce);
            }
        }
    }

    /**
     * Constructor without factory
     */
    public WorkEventFactory(PrmsClusterEditor editor, BaseManagementServer server)
    {
        this(editor, server, null);
    }

    /**
     * Constructor without editor
     */
    public WorkEventFactory(BaseManagementServer server)
    {
        this(null, server);
    }

    /**
     * Is the resource supported
     */
    public static boolean isSupportedResource(AdaptableResource resource)
    {
        // Only files qualify, and only when the server treats their simple mime type as
        // executable; every other resource returns false.
        if (resource instanceof AdaptableFile)
        {
            String mimeType = ((AdaptableFile) resource).getSimpleMimeType();
            return WorkTypeManager.getWorkTypeManager().isMimeTypeExecutable(mimeType,
                resource.getContentManagementServer());
        }

        return false;
    }

    /**
     * Set the factory
     */
    @Override
    public void setFactory(Object object)
    {
        // The cast makes any argument that is not an IWorkFactory fail here with
        // ClassCastException, while null clears the factory.
        i_factory = (IWorkFactory) object;
    }

    /**
     * Get the job reference
     */
    @Override
    public Object getNewObject()
    {
        Object newObject = null;

        // A set factory takes priority over a resource, and with neither the result is null.
        if (i_factory != null)
        {
            // query the factory directly for a new event
            newObject = createEvent(null, i_factory.createNewWork(), i_server);
        }
        else if (i_resource != null)
        {
            // query the factory interface to find if we support this resource
            newObject = createEvent(i_resource);
        }

        return newObject;
    }

    /**
     * Create the event from a resource.
     */
    private EventWrapper createEvent(AdaptableResource resource)
    {
        // Several steps can end in null: a resource that is not a file, a mime type with no
        // WorkType, no template, or no work built from the template. A CoreException is logged and
        // also yields null.
        if (resource instanceof AdaptableFile)
        {
            String mimeType = ((AdaptableFile) resource).getSimpleMimeType();
            WorkType workType = WorkTypeManager.getWorkTypeManager().getWorkTypeForMimeType(mimeType);
            if (workType != null)
            {
                try
                {
                    String template = fetchTemplate((AdaptableFile) resource);
                    if (template == null) 
                    {
                        return null;
                    }
    
                    Work work = workType.getWorkFactory().createNewWork(template);
    
                    if (work == null)
                    {
                        return null;
                    }

                    // The event name is built from the resource title through a message pattern
                    // before it is made unique.
                    String eventName = Messages.getString(
                        "PrmsClusterEditor.name.step_extension",
                        new String[] { resource.getTitle().getValue() });

                    
                    WorkEventWrapper ui = createEvent(eventName, work, resource.getManagementServer());
                    
                    // Only wrappers built from a resource are marked initialized; events from the
                    // factory path are returned without this call.
                    ui.setInitialized();
                    
                    return ui;
                }
                catch (CoreException e)
                {
                    c_logger.error(Messages.getString("AbstractPrmsEventFactory.error.createNewJobStep"), e);
                }
            }
        }

        return null;
    }

    /**
     * Create the event.
     */
    private WorkEventWrapper createEvent(String eventName, Work work,
        BaseManagementServer server)
    {
        WorkEvent workEvent = new WorkEvent();

        eventName = getUniqueEventName(eventName);
        workEvent.setName(eventName);
        workEvent.setWork(work);

        // Every event built here, on either path, fails its parent cluster when its work fails.
        workEvent.setFailureConsequences(FailureConsequences.FAIL_PARENT_CLUSTER);

        WorkEventWrapper ui = new WorkEventWrapper(workEvent, server);

        return ui;
    }

    /**
     * Fetch the execution template from the content service
     */
    private String fetchTemplate(AdaptableFile resource)
    {
        // The label choice falls through three levels. For example, if the preference is PROD and
        // the file's service labels include PROD, PROD is used. If not, the first label of the
        // resource's version is used, say TEST. If the version has no labels, LATEST is used.
        String defaultLabel = getDefaultLabel(resource);
        if (defaultLabel == null && resource.getVersion().getLabelCount() > 0)
        {
            defaultLabel = resource.getVersion().getLabel(0);
        }
        if (defaultLabel == null)
        {
            defaultLabel = "LATEST";
        }
        
        // Display.getCurrent() is null off the UI thread, so this method and getDefaultLabel must
        // run on the SWT UI thread.
        TemplateRequester runnable = new TemplateRequester(Display.getCurrent().getActiveShell(),
            resource.getContentService(), resource.getResourceID(), defaultLabel);

        String template = (String) runnable.runSafely();
        
        if (template == null)
        {
            return null;
        }
        
        // The guard avoids building the message, which embeds the whole template, unless debug
        // logging is on.
        if (c_logger.isDebugEnabled())
        {
            c_logger.debug(
                new StringBuilder()
                    .append("Execution template for resource[")
                    .append(resource.getResourceID().getValue())
                    .append("]: ")
                    .append(template)
                    .toString());
        }
        return template;
    }

    /**
     * Get the default version label, if the file has a version with that label
     */
    private String getDefaultLabel(AdaptableFile adaptableFile)
    {
        // The preference is read again on every call, then checked against the labels the content
        // service reports for this file.
        GetDefaultLabelRunnable getDefaultLabelRunnable = new GetDefaultLabelRunnable(Display.getCurrent().getActiveShell());
        String defaultLabel = (String) getDefaultLabelRunnable.runSafely();
        
        UIExceptionHandlingRunnable runnable = new GetVersionLabelsRunnable(Display.getCurrent().getActiveShell(), adaptableFile);
        String[] result = (String[]) runnable.runSafely();
        // A null label list or a null default both end in null, since equals(null) is false. The
        // caller then moves on to its fallbacks.
        if (result != null)
        {
            for (int i = 0; i < result.length; i++)
            {
                if (result[i].equals(defaultLabel))
                {
                    return defaultLabel;
                }
            }
        }

        return null;
    }

}
