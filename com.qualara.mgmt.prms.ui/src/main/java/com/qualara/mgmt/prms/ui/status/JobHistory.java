/*
 * Wraps one EventExecution for display. The constructor copies its status text and its start and
 * end dates once, so later changes to the execution show up only if the setters are called again.
 * The status is SUCCESS or FAIL when the execution has a success flag, and otherwise a localized
 * label for its numeric run state. The step history is not set by the constructor and stays null
 * until setStepHistory is called. The date strings use the LONG date and time style of the default
 * locale, and are empty for null dates.
 */
package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.process.scheduling.EventExecution;
import com.qualara.process.scheduling.types.EventExecutionState;

import java.text.DateFormat;
import java.util.Date;

@PRMSuiCopyright("Copyright (c) Example Corp.")
public class JobHistory {

    protected static final String SUCCESS = Messages.getString( "JobHistory.text.success" );//$NON-NLS-1$
    protected static final String FAIL    = Messages.getString( "JobHistory.text.failed" );//$NON-NLS-1$

    /**
     * These fields are package-private, so other classes in this package can read them directly.
     */
    EventExecution i_eventExecution;
    String         i_status;
    Date  i_startDate;
    Date  i_endDate;
    JobStepHistory[]  i_stepHistory;


    public JobHistory(EventExecution eventExecution) {
        i_eventExecution = eventExecution;
        // i_eventExecution is assigned first because each of these setters reads it.
        setStatus();
        setStartDate();
        setEndDate();
    }

    protected Date getEndDate(){
        return i_endDate;
    }

    protected String getEndDateString(){

        // Formats with the LONG date and time style of the default locale. A null end date gives
        // "".
        DateFormat dfStart = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        if (i_endDate != null)
            return dfStart.format(i_endDate);
        return "";
    }

    protected Date getStartDate(){
        return i_startDate;
    }

    protected String getStartDateString(){

        // Uses the same format as getEndDateString. A null start date gives "".
        DateFormat dfStart = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        if (i_startDate != null)
            return dfStart.format(i_startDate);
        return "";
    }

    protected String getStatus() {
        return i_status;
    }

    protected JobStepHistory[] getStepHistory(){
        return i_stepHistory;
    }

    protected EventExecution getEventExecution() {
        return i_eventExecution;
    }

    protected void setEndDate(){
        i_endDate = i_eventExecution.getEndDateTime();
    }

    protected void setStartDate(){
        i_startDate = i_eventExecution.getStartDateTime();
    }

    protected void setStatus(){

        // When a success flag is present, its value decides the status, so true gives SUCCESS. The
        // run state is consulted only when the flag is absent.
        if (i_eventExecution.hasExecutionSuccess()){
            if (i_eventExecution.getExecutionSuccess())
                i_status = SUCCESS;
            else
                i_status = FAIL;
        }
        else
            i_status = getRunStateString(i_eventExecution.getExecutionState());

    }

    protected void setStepHistory(JobStepHistory[] stepHistory){
        i_stepHistory = stepHistory;
    }

    // maps the numeric execution state type to its display text
    private String getRunStateString(EventExecutionState state){
        // The state's numeric type selects the label, so type 3 gives the "running" text.
        switch (state.getType()) {
            case 0  : return Messages.getString( "JobHistory.text.dummy" );//$NON-NLS-1$
            case 1  : return Messages.getString( "JobHistory.text.initializing" );//$NON-NLS-1$
            case 2  : return Messages.getString( "JobHistory.text.queued" );//$NON-NLS-1$
            case 3  : return Messages.getString( "JobHistory.text.running" );//$NON-NLS-1$
            case 4  : return Messages.getString( "JobHistory.text.ended" );//$NON-NLS-1$

            case 5  : return Messages.getString( "JobHistory.text.cascade" );//$NON-NLS-1$
            case 6  : return Messages.getString( "JobHistory.text.error" );//$NON-NLS-1$
            case 7  : return Messages.getString( "JobHistory.text.cascadeError" );//$NON-NLS-1$
            case 8  : return Messages.getString( "JobHistory.text.canceling" );//$NON-NLS-1$
            case 9  : return Messages.getString( "JobHistory.text.canceled" );//$NON-NLS-1$

            case 10 : return Messages.getString( "JobHistory.text.cancelPendingCascade" );//$NON-NLS-1$
            case 11 : return Messages.getString( "JobHistory.text.cascadeCanceled" );//$NON-NLS-1$
            case 12 : return Messages.getString( "JobHistory.text.joining" );//$NON-NLS-1$
            case 13 : return Messages.getString( "JobHistory.text.neverJoined" );//$NON-NLS-1$
        }
        // Any type outside 0 to 13 falls through to the "unknown" text.
        return Messages.getString( "JobHistory.text.unknown" );//$NON-NLS-1$
    }


}
