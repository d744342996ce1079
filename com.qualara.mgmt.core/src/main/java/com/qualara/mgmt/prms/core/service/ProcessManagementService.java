package com.qualara.mgmt.prms.core.service;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMPageResult;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.process.scheduling.JobOptions;
import com.qualara.process.scheduling.JobParameters;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.MessageDrivenJobSpecifier;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.ScheduleSpecifier;

/**
 * The server's process management: runs jobs, keeps their execution history and their time-based
 * and message-based schedules, and answers paged queries over both. Reached through
 * BaseManagementServer.getService(SERVICE_ID); implemented by the server.
 */
public interface ProcessManagementService
{
	String SERVICE_ID = "com.qualara.mgmt.prms.core.model.processManagementService"; //$NON-NLS-1$

	/**
	 * @return the variables of the job's version with the label (null for the latest) and their
	 *         default values, or null when it has none
	 */
	JobParameters getJobParameters(String jobPath, String label) throws RemoteException, ServiceException;

	/**
	 * Starts the job's version with the job's default variable values.
	 */
	void submitJob(AdaptableJob job, boolean withNotifications) throws RemoteException, ServiceException;

	void submitJobWithOptions(AdaptableJob job, JobOptions options) throws RemoteException, ServiceException;

	boolean isSupportedEvent(String eventType) throws RemoteException, ServiceException;

	/**
	 * @return the first page of the rows the filter selects
	 */
	PMPageResult query(PMFilter filter) throws RemoteException, ServiceException;

	/**
	 * @return the page that starts at the row (counted from 1) of the query the previous page
	 *         answered
	 */
	PMPageResult nextPage(PMPageResult previous, int firstRow, int filterType) throws RemoteException, ServiceException;

	/**
	 * @return the executions of the steps of the run in the row
	 */
	PMExecutionDetails[] getExecutionDetails(PMRow row) throws RemoteException, ServiceException;

	/**
	 * @return the run's own execution, holding the run's log
	 */
	PMExecutionDetails getExecutionLog(PMRow row) throws RemoteException, ServiceException;

	PMChildExecutionDetails getChildExecutionDetails(PMExecutionDetails parent) throws RemoteException, ServiceException;

	void cancelJob(String eventExecutionId) throws RemoteException, ServiceException;

	void deleteJobExecutions(String[] eventExecutionIds) throws RemoteException, ServiceException;

	/**
	 * Runs the failed iterations of an iterative step's execution again.
	 */
	void rerunFailedIterations(PMExecutionDetails details) throws RemoteException, ServiceException;

	/**
	 * @param jobUri the job's version, as scheme://host/path#l.label
	 */
	void createSchedule(String jobUri, ScheduleSpecifier specifier) throws RemoteException, ServiceException;

	void updateSchedule(ScheduleSpecifier specifier) throws RemoteException, ServiceException;

	Schedule getSchedule(String scheduleId) throws RemoteException, ServiceException;

	void deleteSchedules(String[] scheduleIds) throws RemoteException, ServiceException;

	/**
	 * @param jobUri the job's version, as scheme://host/path#l.label
	 */
	void createMessageDrivenJob(String jobUri, MessageDrivenJobSpecifier specifier) throws RemoteException, ServiceException;

	void updateMessageDrivenJob(MessageDrivenJobSpecifier specifier) throws RemoteException, ServiceException;

	MessageDrivenJob getMessageDrivenJob(String messageDrivenJobId) throws RemoteException, ServiceException;
}
