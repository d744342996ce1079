package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.core.work.BaseModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Base for edit parts whose model is a BaseModel. While active, the part is registered as a
 * property change listener on that model.
 */
public abstract class AbstractProcessObjectEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener
{

    //=========================================================
    // Public methods
    //=========================================================
	
    /**
     * Return a reference to the editor that is displaying this model object.
     */
    public PrmsClusterEditor getEditor() 
    {
        // Assumes the viewer's edit domain is a DefaultEditDomain and its editor part is a
        // PrmsClusterEditor. Otherwise the cast fails.
        return (PrmsClusterEditor)(((DefaultEditDomain)getViewer().getEditDomain()).getEditorPart());
    }
    
	/**
	 * Return a reference to the PRMSService 
	 * to communicate with.
	 */
	public PRMSService getSchedulingServer()
	{
        // The root must be a ClusterRootEditPart. The result is whatever was set on it, which is
        // null until setSchedulingServer is called.
        ClusterRootEditPart root = (ClusterRootEditPart)getRoot();
        PRMSService proxy = (PRMSService)root.getSchedulingServer();
        return proxy;
	}
	
    /**
     * Requires getEditor to succeed, so the part must be in a viewer with an edit domain.
     */
    protected void setEditorDirty(boolean dirty)
    {
        //Tell the editor we are dirty now so that the 
        //save toolbar icon is enabled.
        getEditor().setDirty(dirty);
    }

    /**
     * Allow this class to become a PropertyChangeListener on the
     * model object.
     */
    @Override
    public void activate()
    {
        // The isActive guard keeps a repeated activate from adding the listener twice. deactivate
        // mirrors it, so add and remove stay paired.
        if (!isActive())
        {
            super.activate();
            ((com.qualara.mgmt.prms.core.work.BaseModel)getModel()).addPropertyChangeListener(this);
        }
    }

    /**
     * Removes this class from being a PropertyChangeListener on the
     * model object.
     */
    @Override
    public void deactivate()
    {
        if (isActive())
        {
            super.deactivate();
            ((com.qualara.mgmt.prms.core.work.BaseModel)getModel()).removePropertyChangeListener(this);
        }
    }

    /**
     * Default implementation to handle receiving model changed events.
     * Does nothing; subclasses override it to react to model changes.
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event)
    {
    }

    //=========================================================
    // Protected methods
    //=========================================================

    /**
     * Install appropriate edit policies to handle editing this model object.
     */
    protected void createEditPolicies()
    {
    }

}
