package com.qualara.mgmt.prms.core.service;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.notification.schema.jaxb.Subscription;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.ProcessObject;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.ReferenceObject;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.WorkEvent;

/**
 * Saves a job edited in the job editor: its XML as the job's new version, then the notifications
 * of its steps and of the job, and drops the notifications of the steps removed from it.
 */
public class JobHelper
{
	private BaseManagementServer i_server;

	public JobHelper(BaseManagementServer server)
	{
		i_server = server;
	}

	/**
	 * @param eventWrappers the steps of the job
	 * @param job the job, whose event cluster the steps edit; it becomes the new version
	 * @param renames the steps renamed since the job was opened; they keep their ids, so their new
	 *            names go with the job's XML alone
	 * @param removes the steps removed since the job was opened
	 */
	public void saveJob(List<EventWrapper> eventWrappers, AdaptableJob job, List<EventWrapper> renames, List<EventWrapper> removes) throws Exception
	{
		EventCluster cluster = job.getEventCluster();
		assignIds(cluster);
		StringWriter xml = new StringWriter();
		cluster.marshal(xml);
		ContentService contentService = (ContentService) i_server.getService("com.qualara.mgmt.content.core.contentService"); //$NON-NLS-1$
		AdaptableFile saved = contentService.createNewVersion(job, new ByteArrayInputStream(xml.toString().getBytes("UTF-8"))); //$NON-NLS-1$
		job.getResource().setVersion(saved.getVersion());

		NotificationService notificationService = (NotificationService) i_server.getService(NotificationService.class.getName());
		for (EventWrapper removed : removes)
		{
			String stepId = removed.getPrmsEvent().getUuid();
			if (stepId != null && !eventWrappers.contains(removed))
			{
				deleteNotifications(notificationService, stepId);
			}
		}
		for (EventWrapper step : eventWrappers)
		{
			if (step instanceof WorkEventWrapper)
			{
				((WorkEventWrapper) step).saveNotifications(step.getPrmsEvent().getUuid());
			}
		}
		job.saveNotifications();
	}

	/**
	 * Gives the job's new objects their ids and makes every flow refer to its steps by id, so that
	 * the job's XML holds the whole job.
	 */
	private static void assignIds(EventCluster cluster)
	{
		for (Event event : cluster.getEvent())
		{
			assignId(event);
			if (event instanceof WorkEvent)
			{
				assignId(((WorkEvent) event).getWork());
			}
		}
		for (EventFlow flow : cluster.getEventFlow())
		{
			assignId(flow);
			flow.setReferencedParentEvent(toReferenceById(flow.getReferencedParentEvent()));
			flow.setReferencedChildEvent(toReferenceById(flow.getReferencedChildEvent()));
		}
		for (Schedule schedule : cluster.getSchedule())
		{
			assignId(schedule);
		}
	}

	private static void assignId(ProcessObject object)
	{
		if (object != null && PRMSService.isNewObject(object))
		{
			object.setUuid(UUID.randomUUID().toString());
		}
	}

	private static ReferenceObject toReferenceById(ReferenceObject reference)
	{
		if (reference instanceof ReferenceByObject)
		{
			ReferenceById byId = new ReferenceById();
			byId.setUuid(((Event) ((ReferenceByObject) reference).getObjectReference()).getUuid());
			return byId;
		}
		return reference;
	}

	private static void deleteNotifications(NotificationService service, String stepId) throws Exception
	{
		Set<Integer> types = new HashSet<Integer>();
		for (Subscription subscription : service.getSubscriptions(stepId))
		{
			types.add(Integer.valueOf(subscription.getNotificationType()));
		}
		for (Integer type : types)
		{
			service.updateSubscriptions(stepId, type.intValue(), new ArrayList<Subscription>());
		}
	}
}
