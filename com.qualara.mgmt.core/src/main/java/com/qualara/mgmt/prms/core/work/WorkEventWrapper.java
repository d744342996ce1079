/*
 * Wraps a work event as a job step in the job editor. It gives access to the step's work and
 * builds, on first request, the iterative participant that the work's type names. It makes a copy
 * of the step for pasting. It also keeps five notification slots: success, failure, recurrent
 * success, recurrent failure and the notification step. The editor fills these slots through the
 * setters, and saveNotifications writes them under the step id the server gave.
 */
package com.qualara.mgmt.prms.core.work;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.core.model.AbstractJobStepNotification;
import com.qualara.mgmt.content.core.model.JobStepNotification;
import com.qualara.mgmt.content.core.model.NotificationContentWrapper;
import com.qualara.mgmt.content.core.model.RecurrentJobStepNotification;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.process.scheduling.Work;
import com.qualara.process.scheduling.WorkEvent;

/**
 * A job step whose event is a work event: the step's work, its iterative participant from the work
 * type, and the notifications of the step as edited in the editor, kept until the job is saved.
 */
public class WorkEventWrapper extends EventWrapper
{
	private static final Logger c_logger = Logger.getLogger(WorkEventWrapper.class);

	/**
	 * One notification of the step as the editor holds it: the notification, its edited content,
	 * and whether it was edited or reset since the job was opened.
	 */
	private static class NotificationSlot
	{
		AbstractJobStepNotification i_notification;
		NotificationContentWrapper[] i_content;
		/**
		 * When both flags are set, save writes the content and skips the delete, so an update wins
		 * over a reset.
		 */
		boolean i_updated;
		boolean i_deleted;

		void save(String stepId) throws Exception
		{
			// With neither flag set, save does nothing, so a slot the editor never touched is
			// never read, even though its notification is still null.
			if (i_updated)
			{
				// The resource id is stamped just before writing or deleting, because the step's
				// id is only passed in at save time.
				i_notification.setResourceId(stepId);
				i_notification.saveNotification(i_content);
			}
			else if (i_deleted)
			{
				i_notification.setResourceId(stepId);
				i_notification.deleteNotification();
			}
		}
	}

	private boolean i_initialized;
	private IIterativeParticipant i_iterativeParticipant;
	private boolean i_participantCreated;
	/**
	 * Each slot starts with no notification and both flags false, so saving a step whose
	 * notifications were never edited writes nothing.
	 */
	private NotificationSlot i_success = new NotificationSlot();
	private NotificationSlot i_failure = new NotificationSlot();
	private NotificationSlot i_recurrentSuccess = new NotificationSlot();
	private NotificationSlot i_recurrentFailure = new NotificationSlot();
	private NotificationSlot i_notificationStep = new NotificationSlot();

	public WorkEventWrapper(WorkEvent event, BaseManagementServer server)
	{
		super(event, server);
	}

	public WorkEvent getPrmsWorkEvent()
	{
		return (WorkEvent) i_event;
	}

	public Work getWork()
	{
		return getPrmsWorkEvent().getWork();
	}

	/**
	 * @return whether the step's work has been set up from its file's current template
	 */
	public boolean isInitialized()
	{
		return i_initialized;
	}

	public void setInitialized()
	{
		i_initialized = true;
	}

	/**
	 * @return this step's participant of its work type, created and initialized on first use, or
	 *         null when the work type names none
	 */
	public IIterativeParticipant getIterativeParticipant()
	{
		if (!i_participantCreated)
		{
			// The flag is set before creation is tried, so a failed or empty result is not retried
			// on later calls and the participant stays null for this wrapper.
			i_participantCreated = true;
			// The work type is looked up by the name stored in the work; a name the manager does
			// not know gives a null participant.
			WorkType workType = WorkTypeManager.getWorkTypeManager().getWorkType(getWork().getWorkType());
			try
			{
				i_iterativeParticipant = workType == null ? null : workType.createIterativeParticipant();
			}
			catch (CoreException e)
			{
				// workType is not null here, because only createIterativeParticipant throws; after
				// the log entry the participant stays null.
				c_logger.error("Could not create the iterative participant of " + workType.getWorkTypeName(), e); //$NON-NLS-1$
			}
			if (i_iterativeParticipant != null)
			{
				// The participant is initialized with this step and its server once, right after
				// creation.
				i_iterativeParticipant.initialize(this, i_server);
			}
		}
		return i_iterativeParticipant;
	}

	/**
	 * @return the iterative participant when it also runs per iteration, else null
	 */
	public IRecurrentParticipant getRecurrentParticipant()
	{
		IIterativeParticipant participant = getIterativeParticipant();
		// A participant that implements both interfaces is returned cast; one that only takes part
		// in iteration yields null, as does a missing participant.
		return participant instanceof IRecurrentParticipant ? (IRecurrentParticipant) participant : null;
	}

	@Override
	public Object clone()
	{
		// The work is copied through its work type; when no copy can be made, clone returns null,
		// so a paste must handle a null result.
		Work work = WorkTypeManager.getWorkTypeManager().copyWork(getWork());
		if (work == null)
		{
			return null;
		}
		// The new event gets only the copied work, the failure consequences and the consumed
		// iteration list. The notification slots, the initialized flag and the participant are not
		// copied, so the clone builds its own participant on first request.
		WorkEvent event = new WorkEvent();
		event.setWork(work);
		event.setFailureConsequences(i_event.getFailureConsequences());
		event.setConsumeIterationList(i_event.getConsumeIterationList());
		return copyPlacement(new WorkEventWrapper(event, i_server));
	}

	/**
	 * Writes the edited and reset notifications of the step, which the server knows by the id.
	 */
	public void saveNotifications(String stepId) throws Exception
	{
		// The slots are saved in this fixed order. An exception from one slot stops the ones after
		// it, leaving earlier slots written and later ones not.
		i_success.save(stepId);
		i_failure.save(stepId);
		i_recurrentSuccess.save(stepId);
		i_recurrentFailure.save(stepId);
		i_notificationStep.save(stepId);
	}

	public JobStepNotification getSuccessNotification()
	{
		// The cast holds because the only setter of this slot accepts a JobStepNotification.
		return (JobStepNotification) i_success.i_notification;
	}

	public void setSuccessNotification(JobStepNotification notification)
	{
		i_success.i_notification = notification;
	}

	public void setSuccessNotificationContentWrapper(NotificationContentWrapper[] content)
	{
		i_success.i_content = content;
	}

	public void setSuccessNotificationsUpdated(boolean updated)
	{
		i_success.i_updated = updated;
	}

	public void setSuccessNotificationDeleted(boolean deleted)
	{
		i_success.i_deleted = deleted;
	}

	public JobStepNotification getFailureNotification()
	{
		return (JobStepNotification) i_failure.i_notification;
	}

	public void setFailureNotification(JobStepNotification notification)
	{
		i_failure.i_notification = notification;
	}

	public void setFailureNotificationContentWrapper(NotificationContentWrapper[] content)
	{
		i_failure.i_content = content;
	}

	public void setFailureNotificationsUpdated(boolean updated)
	{
		i_failure.i_updated = updated;
	}

	public void setFailureNotificationDeleted(boolean deleted)
	{
		i_failure.i_deleted = deleted;
	}

	public RecurrentJobStepNotification getRecurrentSuccessNotification()
	{
		return (RecurrentJobStepNotification) i_recurrentSuccess.i_notification;
	}

	public void setRecurrentSuccessNotification(RecurrentJobStepNotification notification)
	{
		i_recurrentSuccess.i_notification = notification;
	}

	public void setIterativeSuccessNotificationContentWrapper(NotificationContentWrapper[] content)
	{
		// Although its name says iterative, this setter fills the recurrent success slot, the one
		// that getRecurrentSuccessNotification reads.
		i_recurrentSuccess.i_content = content;
	}

	public void setRecurrentSuccessNotificationsUpdated(boolean updated)
	{
		i_recurrentSuccess.i_updated = updated;
	}

	public void setRecurrentSuccessNotificationDeleted(boolean deleted)
	{
		i_recurrentSuccess.i_deleted = deleted;
	}

	public RecurrentJobStepNotification getRecurrentFailureNotification()
	{
		return (RecurrentJobStepNotification) i_recurrentFailure.i_notification;
	}

	public void setRecurrentFailureNotification(RecurrentJobStepNotification notification)
	{
		i_recurrentFailure.i_notification = notification;
	}

	public void setRecurrentFailureNotificationContentWrapper(NotificationContentWrapper[] content)
	{
		i_recurrentFailure.i_content = content;
	}

	public void setRecurrentFailureNotificationsUpdated(boolean updated)
	{
		i_recurrentFailure.i_updated = updated;
	}

	public void setRecurrentFailureNotificationDeleted(boolean deleted)
	{
		i_recurrentFailure.i_deleted = deleted;
	}

	public JobStepNotification getNotificationForNotificationJobStep()
	{
		return (JobStepNotification) i_notificationStep.i_notification;
	}

	public void setNotificationForNotificationJobStep(JobStepNotification notification)
	{
		i_notificationStep.i_notification = notification;
	}

	public void setNotificationForNotificationJobStepContentWrapper(NotificationContentWrapper[] content)
	{
		i_notificationStep.i_content = content;
	}

	public void setNotificationForNotificationJobStepUpdated(boolean updated)
	{
		i_notificationStep.i_updated = updated;
	}

	public void setNotificationForNotificationJobStepDeleted(boolean deleted)
	{
		i_notificationStep.i_deleted = deleted;
	}
}
