/*
 * Loads the message domain definitions held in the content service's message domain configuration
 * folder. It runs as a UIExceptionHandlingRunnable, which gets the shell, this class's logger and
 * a localized error text. run lists the folder's children, keeps only MessageDomainDefinition
 * instances and returns them as a MessageDomainDefinition array typed as Object.
 */
package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.MessageDomainDefinition;
import com.qualara.mgmt.content.core.service.ContentService;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Get message domain definitions
 */
public class GetAllMessageDomainsDefinitions extends UIExceptionHandlingRunnable
{
    private static final Logger c_logger = Logger.getLogger( GetAllMessageDomainsDefinitions.class );

    private ContentService i_contentService;

    /**
     * Constructor 
     * @param shell            Shell to use
     * @param contentService   Content service to get definitions from. 
     */
    public GetAllMessageDomainsDefinitions( final Shell shell, 
                                            final ContentService contentService )
    {
        super( shell, 
               c_logger, 
               Messages.getString( "GetAllMessageDomainsDefinitions.error.messagedomain" ) ); //$NON-NLS-1$
        i_contentService = contentService;
    }

    @Override
    protected Object run( final IProgressMonitor monitor ) throws Exception
    {
        // The folder is fetched first because getFolderChildren needs it to list the definitions.
        AdaptableFolder messageDomainFolder = i_contentService.getMessageDomainConfigurationFolder();
        ArrayList<MessageDomainDefinition> mddList = new ArrayList<MessageDomainDefinition>();
        AdaptableResource[] mdConfigChildren = i_contentService.getFolderChildren( messageDomainFolder );
        for ( int i = 0; i < mdConfigChildren.length; i++ )
        {
            // Children of other resource types are skipped. If none match, an empty array is
            // returned rather than null.
            if ( mdConfigChildren[i] instanceof MessageDomainDefinition )
            {
                mddList.add( (MessageDomainDefinition)mdConfigChildren[i] );        
            }
        }
        return mddList.toArray( new MessageDomainDefinition[mddList.size()] );
    }
}
