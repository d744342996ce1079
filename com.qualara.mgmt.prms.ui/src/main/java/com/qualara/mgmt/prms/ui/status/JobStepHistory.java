package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.ExecutionDetails;
import com.qualara.process.scheduling.Log;
import com.qualara.process.scheduling.types.EventExecutionState;

import java.text.DateFormat;
import java.util.Date;

/**
 * Retrieves and process information from an ExecutionDetails object. Includes name, runtime, status, results, and the log for the object.
 *
 */
@PRMSuiCopyright("\r\n" + "\r" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        "Licensed Materials - Property of Northwind Systems" + "\r" + //$NON-NLS-1$ //$NON-NLS-2$
        "\n" + "\r" + "\n" + "Northwind Products: Collaboration and Deployment Services" + "\r" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        "\n" + "\r" + "\n" + "" + "\u00A9 Copyright Northwind Systems 2000, 2011" + "\r" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        "\n" + "\r" + "\n" + "" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" + //$NON-NLS-1$ //$NON-NLS-2$
        "\r" + "\n" + "Schedule Contract with Northwind Systems" + "\r" + "\n" + "" + "\r" + "\n" + ""
) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
public class JobStepHistory {
    /** Indicator that the process has successfully executed */
    protected static final String SUCCESS = Messages.getString("JobStepHistory.text.success"); //$NON-NLS-1$

    /** Indicator that the process did not execute successfully */
    protected static final String FAIL = Messages.getString("JobStepHistory.text.failed"); //$NON-NLS-1$

    /** The history data for this job step. This is an internal object that comes from the server.   */
    ExecutionDetails i_jobStepExecution;

    // the following values are extracted from the i_jobStepExecution ExecutionDetails object

    /** Run status for the job step. */
    String i_status;

    /** The name of the job step executed. */
    String i_jobStepName;

    /** The start date of the job step execution. */
    Date i_startDate;

    /** The end date of the job step execution. */
    Date i_endDate;

    /** The run time for this job step. */
    String i_runTime;

    /** The number of results available for this job step. */
    int i_numResults;

    /** The list of locations for results returned from this job step. */
    String[] i_results;

    /** The log for this job step. */
    String i_log;

    /** The server that executed this job step. */
    ProcessManagementService i_server;

    /**
     * Constructor to set the values for this object.  This object organizes
     * and formats the history data retrieved for an ExecutionDetails object.
     *
     * @param eventExecution    the event execution object; this object is from the server on which it executed
     * @param server   The Process management server object for this object.
     */
    public JobStepHistory(ExecutionDetails eventExecution, ProcessManagementService server) {
        this.i_server = server;
        this.i_jobStepExecution = eventExecution;

        // setRunTime must follow setStartDate and setEndDate, because it reads both dates; the
        // other setters are independent of each other.
        setStatus();
        setJobStepName();
        setStartDate();
        setEndDate();
        setRunTime();
        setResults();
        setNumResults();
        setLog();
    }

    /**
     * @return The date (Date) on which this job step ended.
     */
    protected Date getEndDate() {
        return i_endDate;
    }

    /**
     * @return The date (String) on which this job step ended.
     */
    protected String getEndDateString() {
        DateFormat dfStart = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        // Formats with long date and long time styles in the default locale. i_endDate may be
        // null, since setRunTime allows for that; an empty string is returned then.
        if (i_endDate == null) {
            return ""; //$NON-NLS-1$
        }
        return dfStart.format(i_endDate);
    }

    /**
     * @return The start date (Date) for this job step.
     */
    protected Date getStartDate() {
        return i_startDate;
    }

    /**
     * @return The start date (String) for this job step.
     */
    protected String getStartDateString() {
        DateFormat dfStart = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        return dfStart.format(i_startDate);
    }

    /**
     * @return The name of the this job step, extracted from the eventName field in jobStepExecution
     */
    protected String getJobStepName() {
        return i_jobStepName;
    }

    /**
     * @return The runTime, in String format, for this job step.
     */
    protected String getRunTime() {
        return i_runTime;
    }

    /**
     * @return This job step's status.
     */
    protected String getStatus() {
        return i_status;
    }

    /**
     * @return The log for this job step.
     */
    protected String getLog() {
        return i_log;
    }

    /**
     * @return The list of results for for job step.
     */
    protected String[] getResults() {
        return i_results;
    }

    /**
     * @return The number of results returned by this job step.
     */
    protected int getNumResults() {
        return i_numResults;
    }

    /**
     * Set the end date for the job step execution.
     */
    protected void setEndDate() {
        i_endDate = i_jobStepExecution.getEndDateTime();
    }

    /**
     * Set the start date for the job step execution.
     */
    protected void setStartDate() {
        i_startDate = i_jobStepExecution.getStartDateTime();
    }

    /**
     * Set the job step name for the job step execution.
     */
    protected void setJobStepName() {
        i_jobStepName = i_jobStepExecution.getEventName();
    }

    /**
     * Set the status for the job step execution, either success, failure or the
     * current execution state.
     */
    protected void setStatus() {
        // hasExecutionSuccess tells an unset success flag apart from false. Only when the flag is
        // set is the result shown as success or failure; otherwise the current execution state is
        // shown.
        if (i_jobStepExecution.hasExecutionSuccess()) {
            if (i_jobStepExecution.getExecutionSuccess() == true) {
                i_status = SUCCESS;
            } else {
                i_status = FAIL;
            }
        } else {
            i_status = getRunStateString(i_jobStepExecution.getExecutionState());
        }
    }

    /**
     * Set the number of results for the job step.
     */
    protected void setNumResults() {
        // The count comes from the server object, not from the length of i_results.
        i_numResults = i_jobStepExecution.getArtifactLocationCount();
    }

    /**
     * Set the list of results for the job step execution.
     */
    protected void setResults() {
        i_results = i_jobStepExecution.getArtifactLocation();
    }

    /**
     * Set the log for the job step execution.
     */
    protected void setLog() {
        Log tempLog = i_jobStepExecution.getLog();

        // With no log, i_log stays null rather than an empty string.
        if (tempLog != null) {
            i_log = tempLog.getLogAsString();
        }
    }

    /**
     * Convert the difference between start time and end time to a String object
     * in the form "Hours:Minutes:Seconds.Milliseconds".
     */
    private void setRunTime() {
        // The run time stays empty while there is no end date.
        i_runTime = ""; //$NON-NLS-1$

        if (i_endDate != null) {
            // A start date is assumed whenever an end date is present.
            long start = i_startDate.getTime();
            long end = i_endDate.getTime();

            long diff = end - start;
            i_runTime = timeConverter(diff);
        }
    }

    /**
     * Convert milliseconds into a time string in the format "Hours:Minutes:Seconds.Milliseconds".
     *
     * @param totalTime  the duration, in milliseconds.
     * @return  the time as a string in the format "Hours:Minutes:Seconds.Milliseconds".
     */
    private String timeConverter(long totalTime) {

        String timeSeperator = Messages.getString("JobStepHistory.text.timeSeperator"); //$NON-NLS-1$

        // Integer division already drops the remainder at each step. Example: 3,723,456 ms gives 1
        // hour, 2 minutes, 3 seconds and 456 ms. Hours do not wrap at 24, so 90,000,000 ms gives
        // 25 hours.
        final long hours = Math.round(totalTime / (60 * 60 * 1000)); // the total number of hours that have transpired for this job step.
        totalTime = totalTime - (hours * 1000 * 60 * 60);

        final long mins = Math.round(totalTime / (60 * 1000)); // the total number of mins that have transpired for this job step.
        totalTime = totalTime - (mins * 1000 * 60);

        final long secs = Math.round(totalTime / 1000); // the total number of secs that have transpired for this job step.
        totalTime = totalTime - (secs * 1000);

        final long msecs = totalTime; // the remaining number of msecs that have transpired for this job step.

        // Set the string format
        final StringBuffer runTime = new StringBuffer();

        addSegment(runTime, hours);
        runTime.append(timeSeperator);
        addSegment(runTime, mins);
        runTime.append(timeSeperator);
        addSegment(runTime, secs);
        runTime.append(Messages.getString("JobStepHistory.text.milliSeperator")); //$NON-NLS-1$
        if (msecs < 100) {
            runTime.append("0"); //$NON-NLS-1$
        }
        addSegment(runTime, msecs);

        return runTime.toString();
    }

    /**
     * Add the segment value to the string buffer
     * @param sb    the String Buffer to which to append the segment
     * @param segment   the segment to add to the string buffer
     */
    private void addSegment(StringBuffer sb, long segment) {
        // Pads to two digits only: 5 becomes "05"; timeConverter adds the third digit for
        // milliseconds. Values of
        // 10 or more, such as 456 ms or 125 hours, print all their digits.
        if (segment < 10) {
            sb.append("0"); //$NON-NLS-1$
        }
        sb.append(segment);
    }

    /**
     * Converts the execution state to a String object based on its type.
     *
     * @param state  the execution state to be converted into a String object.
     *
     * @return a String object describing the execution state.
     */
    private String getRunStateString(EventExecutionState state) {
        // State types 0 to 13 have their own message; any other type is shown as unknown.
        switch (state.getType()) {
            case 0:
                return Messages.getString("JobStepHistory.text.dummy");   //$NON-NLS-1$
            case 1:
                return Messages.getString("JobStepHistory.text.initializing"); //$NON-NLS-1$
            case 2:
                return Messages.getString("JobStepHistory.text.queued"); //$NON-NLS-1$
            case 3:
                return Messages.getString("JobStepHistory.text.running"); //$NON-NLS-1$
            case 4:
                return Messages.getString("JobStepHistory.text.ended"); //$NON-NLS-1$
            case 5:
                return Messages.getString("JobStepHistory.text.cascade"); //$NON-NLS-1$
            case 6:
                return Messages.getString("JobStepHistory.text.error"); //$NON-NLS-1$
            case 7:
                return Messages.getString("JobStepHistory.text.cascadeError"); //$NON-NLS-1$
            case 8:
                return Messages.getString("JobStepHistory.text.canceling"); //$NON-NLS-1$
            case 9:
                return Messages.getString("JobStepHistory.text.canceled"); //$NON-NLS-1$
            case 10:
                return Messages.getString("JobStepHistory.text.cancelPendingCascade"); //$NON-NLS-1$
            case 11:
                return Messages.getString("JobStepHistory.text.cascadeCanceled"); //$NON-NLS-1$
            case 12:
                return Messages.getString("JobStepHistory.text.joining"); //$NON-NLS-1$
            case 13:
                return Messages.getString("JobStepHistory.text.neverJoins"); //$NON-NLS-1$
            default:
                return Messages.getString("JobStepHistory.text.unknown"); //$NON-NLS-1$
        }
    }
}
