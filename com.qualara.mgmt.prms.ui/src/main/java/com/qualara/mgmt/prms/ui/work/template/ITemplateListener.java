package com.qualara.mgmt.prms.ui.work.template;

/**
*
* Notified when the template parameters change.
* 
*/
public interface ITemplateListener {
    
    /**
     * 
     * Called when the template has changed.
     * 
     * @param provider the provider that sends the notification
     * @param template the new template parameters
     */
    void templateChanged(Object provider, TemplateParameters template);
}
