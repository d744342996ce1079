package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;

/**
 * Interface for implementations that copy attributes from parts of one 
 * template fragment to another.
 */
public interface ITemplateCopier {
    
    /**
     * Copy attributes from a nodeTemplate Node to another nodeTemplate Node.
     * 
     * @param context Optional context object for the copy
     * 
     * @param sNode Source node
     * @param tNode Target node
     */
    void copy(TemplateCopyContext context,  Node sNode, Node tNode);

    /**
     * Copy one BaseparameterType to another
     * 
     * @param context Optional context object for the copy
     * 
     * @param sbp Source BaseParameterType
     * @param tbp Target BaseParameterType
     */
    void copy(TemplateCopyContext context, BaseparameterType sbp, BaseparameterType tbp);

}
