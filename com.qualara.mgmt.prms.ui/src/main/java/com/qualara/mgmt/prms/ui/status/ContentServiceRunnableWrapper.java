/*
 * Runs content-service lookups for the UI, each one wrapped in a UIExceptionHandlingRunnable
 * subclass. The subclass gets the shell, the shared logger and a localized error message, and runs
 * through runSafely. Each public method builds one runnable and casts the Object that runSafely
 * returns to the expected type. The inner runnables are non-static, so they read the outer content
 * provider and management server. They look up the ContentService by the same service id each time
 * run executes, not when they are constructed. Two of them first read the
 * "$$prms/idx_event_cluster_id" field from a search hit row.
 */
package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.viewers.PagedSearchResultsContentProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.MetadataBase;
import com.qualara.repository.schema.Resource;
import com.qualara.search.schema.pager.Row;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

@PRMSuiCopyright("Copyright (c) Example Corp.")
public class ContentServiceRunnableWrapper {

    /**
     * The error messages are localized once, when the class loads, and are shared by every
     * instance.
     */
    private static final String LABELS_ERROR_MESSAGE = Messages.getString( "ContentServiceRunnableWrapper.text.errorRetrievingLabels" ); //$NON-NLS-1$
    private static final String ADAPTABLE_RESOURCE_ERROR_MESSAGE = Messages.getString( "ContentServiceRunnableWrapper.text.errorUnableGetAdaptable" ); //$NON-NLS-1$
    private static final String IDENTIFICATION_SPEC_ERROR_MESSAGE = Messages.getString( "ContentServiceRunnableWrapper.text.unableGetSpecifier" ); //$NON-NLS-1$
    private static final String RESOURCES_ERROR_MESSAGE = Messages.getString( "ContentServiceRunnableWrapper.text.errorUnableGetResource" ); //$NON-NLS-1$
    private static final Logger c_logger = Logger.getLogger( ContentServiceRunnableWrapper.class );

    /**
     * The inner runnables read these three fields through the enclosing instance.
     */
    private final PagedSearchResultsContentProvider i_contentProvider;
    private final BaseManagementServer i_managementServer;
    private final Shell i_shell;

    public ContentServiceRunnableWrapper( final Shell shell, 
                                          final PagedSearchResultsContentProvider contentProvider, 
                                          final BaseManagementServer managementServer )
    {
        i_shell = shell;
        i_contentProvider = contentProvider;
        i_managementServer = managementServer;
    }

    /**
     * Reads the event cluster id from the hit and looks up the resource whose implementation id
     * matches it.
     */
    public AdaptableResource getAdaptableResourceFromHit( final Row hit )
    {
        final GetAdaptableFromHitRunnable runnable = new GetAdaptableFromHitRunnable( i_shell, hit, ADAPTABLE_RESOURCE_ERROR_MESSAGE );
        return (AdaptableResource)runnable.runSafely();
    }

    /**
     * Uses the same hit field as getAdaptableResourceFromHit, but passes it to the service as an
     * event execution id to get a specifier.
     */
    public IdentificationSpecifier getIdentificationSpecifierFromHit( final Row hit )
    {
        final GetIdentificationSpecifierFromHitRunnable runnable = 
            new GetIdentificationSpecifierFromHitRunnable( i_shell, hit, IDENTIFICATION_SPEC_ERROR_MESSAGE );
        return (IdentificationSpecifier)runnable.runSafely();
    }

    /**
     * Passes both arrays to the service unchanged.
     */
    public Resource[] getResources( final IdentificationSpecifier[] idSpecs, final MetadataBase[] requiredFields )
    {
        final GetResourcesRunnable runnable = new GetResourcesRunnable( i_shell, idSpecs, requiredFields, RESOURCES_ERROR_MESSAGE );
        return (Resource[])runnable.runSafely();
    }

    public String[] findAllLabels()
    {
        final GetAllLabelsRunnable runnable = new GetAllLabelsRunnable( i_shell, LABELS_ERROR_MESSAGE );
        return (String[])runnable.runSafely();
    }

    /**
     * Unlike the other methods, this one looks up its error message on every call.
     */
    public AdaptableResource getResourceByResourceImplementationId( final String prmsId )
    {
        final GetResourceByResourceImplementationIdRunnable runnable = 
            new GetResourceByResourceImplementationIdRunnable( i_shell, 
                                                               Messages.getString( "ContentServiceRunnableWrapper.text.error.unableGetById" ),  //$NON-NLS-1$
                                                               prmsId );
        return (AdaptableResource)runnable.runSafely();
    }

    // --------------------------------------------------------------------------
    //    Runnables
    // --------------------------------------------------------------------------
    private class GetAdaptableFromHitRunnable extends UIExceptionHandlingRunnable {

        /**
         * The search result row whose indexed field supplies the lookup id.
         */
        private Row i_hit;

        private GetAdaptableFromHitRunnable( final Shell shell, final Row hit, final String message ) {
            super( shell, c_logger, message );
            i_hit = hit;
        }

        /**
         * Any exception thrown here propagates to the base class's exception handling, including a
         * failed String cast of the hit value.
         */
        protected Object run( IProgressMonitor monitor ) throws Exception {

            String eventClusterPRMSId =
                (String) i_contentProvider.getHitFieldValue( i_hit, "$$prms/idx_event_cluster_id" );
            
            AdaptableResource resource = null;
            // The service is fetched from the management server on every run.
            ContentService contentService = (ContentService) i_managementServer.getService( "com.qualara.mgmt.content.core.contentService" );
            // The event cluster id from the hit is used directly as the resource implementation
            // id.
            resource = contentService.getResourceByResourceImplementationId( eventClusterPRMSId );
            
            return resource;
        }

    }

    /**
     * Turns a hit into an IdentificationSpecifier through the same cluster-id field that
     * GetAdaptableFromHitRunnable reads.
     */
    private class GetIdentificationSpecifierFromHitRunnable extends UIExceptionHandlingRunnable {

        private Row i_hit;

        private GetIdentificationSpecifierFromHitRunnable( final Shell shell, final Row hit, final String message ) {
            super( shell, c_logger, message );
            i_hit = hit;
        }

        protected Object run( IProgressMonitor monitor ) throws Exception {

            String eventClusterPRMSId =
                (String) i_contentProvider.getHitFieldValue( i_hit, "$$prms/idx_event_cluster_id" );

            ContentService contentService = (ContentService) i_managementServer.getService( "com.qualara.mgmt.content.core.contentService" );
            IdentificationSpecifier idSpec = null;
            // The cluster id is passed to the service's event-execution-id lookup.
            idSpec = contentService.getIdentificationSpecifierFromEventExecutionID( eventClusterPRMSId );

            return idSpec;
        }

    }

    /**
     * Holds the specifier and field arrays given to the constructor, so the service call sees them
     * exactly as they were passed in.
     */
    private class GetResourcesRunnable extends UIExceptionHandlingRunnable {

        private IdentificationSpecifier[] i_idSpecs;
        private MetadataBase[] i_requiredFields;

        private GetResourcesRunnable( final Shell shell, 
                                      final IdentificationSpecifier[] idSpecs, 
                                      final MetadataBase[] requiredFields,
                                      final String message ) {
            super( shell, c_logger, message );
            i_idSpecs = idSpecs;
            i_requiredFields = requiredFields;
        }

        protected Object run( IProgressMonitor monitor ) throws Exception {
            final ContentService contentService = (ContentService) i_managementServer.getService( "com.qualara.mgmt.content.core.contentService" );
            final Resource[] resources = contentService.getResources( i_idSpecs, i_requiredFields );
            return resources;
        }
    }

    /**
     * Has no state of its own and asks the service for every label.
     */
    private class GetAllLabelsRunnable extends UIExceptionHandlingRunnable {

        public GetAllLabelsRunnable( final Shell shell, final String message ) {
            super( shell, c_logger, message );
        }
        
        protected Object run( IProgressMonitor monitor ) throws Exception {
            final ContentService contentService = (ContentService) i_managementServer.getService( "com.qualara.mgmt.content.core.contentService" );
            return contentService.findAllLabels();
        }
        
    }
    
    /**
     * Holds the id passed in and queries by it directly, with no hit involved.
     */
    private class GetResourceByResourceImplementationIdRunnable extends UIExceptionHandlingRunnable {

        private String i_prmsId;

        public GetResourceByResourceImplementationIdRunnable( final Shell shell, 
                                                              final String message,
                                                              final String prmsId ) {
            super( shell, c_logger, message );
            i_prmsId = prmsId;
        }
        
        protected Object run( IProgressMonitor monitor ) throws Exception {
            final ContentService contentService = (ContentService) i_managementServer.getService( "com.qualara.mgmt.content.core.contentService" );
            return contentService.getResourceByResourceImplementationId( i_prmsId );
        }
        
    }
}
