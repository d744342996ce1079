package com.qualara.mgmt.prms.core.work;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the job editor's model objects: keeps the property change listeners (the edit parts and
 * property pages) and tells them when a property of the model changes.
 */
public abstract class BaseModel
{
	private PropertyChangeSupport i_listeners = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		i_listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		i_listeners.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String property, Object oldValue, Object newValue)
	{
		i_listeners.firePropertyChange(property, oldValue, newValue);
	}
}
