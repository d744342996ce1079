/*
 * Registers EventClusterAdapter as the IWorkbenchAdapter for AdaptableJob by passing a one-entry
 * mapping table to the common workbench adapter factory.
 */
package com.qualara.mgmt.prms.ui.adapters;

import com.qualara.mgmt.common.ui.adapters.AbstractWorkbenchAdapterFactory;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.ui.model.IWorkbenchAdapter;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class PrmsAdapterFactory extends AbstractWorkbenchAdapterFactory
{

    /**
     * Create a new PrmsAdapterFactory.
     *  
     */
    public PrmsAdapterFactory()
    {
        // c_adapters is static, so it is built at class initialization before this constructor
        // runs, and every factory instance shares one EventClusterAdapter.
        super(c_adapters);
    }
    
    /**
     * Supported adaptable adapter mappings.
     */
    private static final AbstractWorkbenchAdapterFactory.ClassAdapterMapping[] c_adapters = new AbstractWorkbenchAdapterFactory.ClassAdapterMapping[]
    {
            new AbstractWorkbenchAdapterFactory.ClassAdapterMapping(AdaptableJob.class,
                                                                 IWorkbenchAdapter.class,
                                                                 new EventClusterAdapter()),
    };
}
