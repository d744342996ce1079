package com.qualara.mgmt.prms.core.event;

import java.util.ArrayList;
import java.util.List;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.work.BaseModel;
import com.qualara.process.scheduling.Event;

/**
 * A job step in the job editor: wraps the step's event of the job's event cluster, keeps the flows
 * that leave it (source connections) and reach it (target connections), and tells its listeners
 * when its name, location or flows change.
 */
public abstract class EventWrapper extends BaseModel
{
	private static final String NAME = "EventWrapper.Name"; //$NON-NLS-1$
	private static final String X_LOCATION = "EventWrapper.XLocation"; //$NON-NLS-1$
	private static final String Y_LOCATION = "EventWrapper.YLocation"; //$NON-NLS-1$
	private static final String SOURCE_CONNECTIONS = "EventWrapper.SourceConnections"; //$NON-NLS-1$
	private static final String TARGET_CONNECTIONS = "EventWrapper.TargetConnections"; //$NON-NLS-1$

	protected Event i_event;
	protected BaseManagementServer i_server;
	private List<EventFlowWrapper> i_sourceConnections = new ArrayList<EventFlowWrapper>();
	private List<EventFlowWrapper> i_targetConnections = new ArrayList<EventFlowWrapper>();

	protected EventWrapper(Event event, BaseManagementServer server)
	{
		i_event = event;
		i_server = server;
	}

	public Event getPrmsEvent()
	{
		return i_event;
	}

	public String getName()
	{
		return i_event.getName();
	}

	public void setName(String name)
	{
		String oldName = i_event.getName();
		i_event.setName(name);
		firePropertyChange(NAME, oldName, name);
	}

	public int getXLocation()
	{
		return i_event.getXLocation();
	}

	public void setXLocation(int x)
	{
		int oldX = i_event.getXLocation();
		i_event.setXLocation(x);
		firePropertyChange(X_LOCATION, Integer.valueOf(oldX), Integer.valueOf(x));
	}

	public int getYLocation()
	{
		return i_event.getYLocation();
	}

	public void setYLocation(int y)
	{
		int oldY = i_event.getYLocation();
		i_event.setYLocation(y);
		firePropertyChange(Y_LOCATION, Integer.valueOf(oldY), Integer.valueOf(y));
	}

	/**
	 * @return a copy of the flows leaving this step
	 */
	public List<EventFlowWrapper> getSourceConnections()
	{
		return new ArrayList<EventFlowWrapper>(i_sourceConnections);
	}

	/**
	 * @return a copy of the flows reaching this step
	 */
	public List<EventFlowWrapper> getTargetConnections()
	{
		return new ArrayList<EventFlowWrapper>(i_targetConnections);
	}

	void addSourceConnection(EventFlowWrapper flow)
	{
		i_sourceConnections.add(flow);
		firePropertyChange(SOURCE_CONNECTIONS, null, flow);
	}

	void removeSourceConnection(EventFlowWrapper flow)
	{
		i_sourceConnections.remove(flow);
		firePropertyChange(SOURCE_CONNECTIONS, flow, null);
	}

	void addTargetConnection(EventFlowWrapper flow)
	{
		i_targetConnections.add(flow);
		firePropertyChange(TARGET_CONNECTIONS, null, flow);
	}

	void removeTargetConnection(EventFlowWrapper flow)
	{
		i_targetConnections.remove(flow);
		firePropertyChange(TARGET_CONNECTIONS, flow, null);
	}

	/**
	 * @return a new step, not in any job, with a copy of this step's event at the same location, or
	 *         null when the event cannot be copied
	 */
	@Override
	public abstract Object clone();

	/**
	 * Gives the copy this step's name and location; the copy has no flows and is new to the server.
	 */
	protected <T extends EventWrapper> T copyPlacement(T copy)
	{
		copy.getPrmsEvent().setName(getName());
		copy.getPrmsEvent().setXLocation(getXLocation());
		copy.getPrmsEvent().setYLocation(getYLocation());
		return copy;
	}
}
