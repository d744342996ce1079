package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;

/**
 * Interface for implementations that check one part of a template fragment
 * to see whether it matches another
 */
public interface ITemplateMatcher {

    /**
     * Check whether two BaseparameterTypes refer to the same object
     * 
     * @param context Optional context object for the match
     *                
     * @param sbp Source BaseParameterType to test
     * @param tbp Target BaseParameterType to test
     * @return true if the two refer to the same thing
     */
    boolean matches(TemplateCopyContext context, BaseparameterType sbp, BaseparameterType tbp);

    
    /**
     * Check whether two nodes refer to the same thing.
     * 
     * @param context Optional context object for the match
     *                
     * @param sNode Source node to test
     * @param tNode target node to test
     * @return true if the two refer to the same thing
     */
    boolean matches(TemplateCopyContext context, Node sNode, Node tNode);

}
