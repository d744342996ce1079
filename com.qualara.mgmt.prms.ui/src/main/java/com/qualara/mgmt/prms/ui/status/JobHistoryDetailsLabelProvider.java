package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.prms.core.service.PMConstants;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecution;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMLog;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.text.ParseException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

@PRMSuiCopyright
(
    "Licensed Materials - Property of Example Corp."
)
final class JobHistoryDetailsLabelProvider implements ITableLabelProvider
{
    private static final Logger c_logger = Logger.getLogger(JobHistoryDetailsLabelProvider.class);

    // Column indexes of the columns in the table viewer
    private static final int INDEX_NAME         = 0;
    private static final int INDEX_LABEL        = 1;
    private static final int INDEX_STATUS       = 2;
    private static final int INDEX_START_DATE   = 3;
    private static final int INDEX_RUN_TIME     = 4;
    private static final int INDEX_CREDENTIAL   = 5;

    /**
     * The fields that should be displayed in each column, where the array index
     * equals the table column index.
     */
    String[] i_fields;

    public JobHistoryDetailsLabelProvider()
    {
        // The array size must match the number of columns. Each INDEX_ constant both selects a
        // table column and picks the search field read for it.
        i_fields = new String[6];

        i_fields[INDEX_NAME]          = "jobPath";
        i_fields[INDEX_LABEL]         = "fileversionlabeled.label";
        i_fields[INDEX_RUN_TIME]      = "executionRuntime";
        i_fields[INDEX_START_DATE]    = "eventexe.startDateTime";
        i_fields[INDEX_STATUS]        = "eventexe.state";
        i_fields[INDEX_CREDENTIAL]    = "eventexe.userName";
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public String getColumnText(Object element, int columnIndex)
    {
        String value = null;

        if (element instanceof PMRow)
        {
            PMRow row = (PMRow)element;
            value = getColumnText(row, columnIndex);
        }
        else if (element instanceof PMExecutionDetails)
        {
            PMExecutionDetails details = (PMExecutionDetails) element;
            value = getColumnText(details, columnIndex);
        }
        else if (element instanceof PMLog)
        {
            // Log entries only have text in the first column.
            value = (columnIndex == 0) ? Messages.getString("JobHistoryDetailsLabelProvider.text.log") : null;
        }
        else if (element instanceof ArtifactLocator)
        {
            switch (columnIndex)
            {
                case INDEX_NAME:
                    ArtifactLocator locator = (ArtifactLocator)element;
                    String id = "";

                    // If the locator is a file path, the host is shown in front of the path
                    if (locator.getScheme().equals("file") && locator.getHost() != null)
                    {
                        id = locator.getHost() + " - ";
                    }

                    id += locator.getPath();
                    value = id;
                    break;
                // Artifact locators only fill the name column; all other columns stay null.
                case INDEX_LABEL:
                case INDEX_START_DATE:
                case INDEX_RUN_TIME:
                case INDEX_STATUS:
                    break;
                case INDEX_CREDENTIAL:
                    break;
            }
        }

        // Elements of any other type get null in every column.
        return value;
    }

    private String getColumnText(PMExecutionDetails details, int columnIndex)
    {
        String value = null;

        // These flags are checked in this order, so the first one set decides the placeholder
        // text. Only column 0 gets that text.
        if (details.isNotYetRetrieved())
        {
            value = (columnIndex == 0) ? Messages.getString("JobHistoryDetailsLabelProvider.text.retrieving") : null;
        }
        else if (details.isError())
        {
            value = (columnIndex == 0) ? Messages.getString("JobHistoryDetailsLabelProvider.text.error") : null;
        }
        else if (details.isEmptyChild())
        {
            value = (columnIndex == 0) ? Messages.getString("JobHistoryDetailsLabelProvider.text.noArtifactsFound") : null;
        }
        else if (details.isNoSteps())
        {
            value = (columnIndex == 0) ? Messages.getString("JobHistoryDetailsLabelProvider.text.noSteps") : null;
        }
        else
        {
            Date startDate;
            Date endDate;

            switch (columnIndex)
            {
                case INDEX_NAME:
                    value = details.getEventName();
                    // Unnamed child executions are labelled by their iteration index instead.
                    if ((value == null) && (details instanceof PMChildExecution))
                    {
                        PMChildExecution execution = (PMChildExecution) details;
                        int index = execution.getIndex();

                        value = Messages.getString(
                            "JobHistoryDetailsLabelProvider.text.iteration.name",
                            new Object[] { Integer.valueOf(index) });
                    }
                    break;

                case INDEX_LABEL:
                    // Labels are not applicable to children
                    value = "";
                    break;

                case INDEX_STATUS:
                    int status = details.getExecutionStateVal();
                    // The success flag only matters for state 4, which splits into success and
                    // failure.
                    value = getStatusText(status, details.getExecutionSuccess());
                    break;

                case INDEX_START_DATE:
                    startDate = details.getStartDateTime();
                    if (startDate != null)
                    {
                        value = formatDate(startDate);
                    }
                    else
                    {
                        value = Messages.getString("JobHistoryDetailsLabelProvider.text.notYetAvailable");
                    }
                    break;

                case INDEX_RUN_TIME:
                    startDate = details.getStartDateTime();
                    endDate = details.getEndDateTime();
                    if (startDate != null && endDate != null)
                    {
                        // Both dates must be present. Otherwise the run time is reported as not
                        // yet available, even for executions that have ended.
                        long ms = endDate.getTime() - startDate.getTime();
                        value = formatRunTime(ms);
                    }
                    else
                    {
                        value = Messages.getString("JobHistoryDetailsLabelProvider.text.notYetAvailable");
                    }
                    break;

                case INDEX_CREDENTIAL:
                    break;
            }
        }

        return value;
    }

    // Splits a millisecond count into an "HH:MM:SS.mmm" string, for example 3723456 ms gives
    // "01:02:03.456". Hours are not wrapped at 24, so 100 hours shows as "100".
    private String formatRunTime(long runtimeMs)
    {
        long ms = runtimeMs;
        final String timeSeperator = ":";

        // split the milliseconds into hours, minutes, seconds and the remaining milliseconds
        long hour = ms / (1000 * 60 * 60);
        ms -= hour * 1000 * 60 * 60;
        long minute = ms / (1000 * 60);
        ms -= minute * 1000 * 60;
        long sec = ms / 1000;
        ms -= sec * 1000;
        long msec = ms;

        StringBuffer buf = new StringBuffer();
        addSegment(buf, hour);
        buf.append(timeSeperator);
        addSegment(buf, minute);
        buf.append(timeSeperator);
        addSegment(buf, sec);
        buf.append(".");
        // Together with the zero added by addSegment below 10, this pads the milliseconds to three
        // digits: 45 becomes "045" and 5 becomes "005".
        if (msec < 100)
            buf.append("0");
        addSegment(buf, msec);

        return buf.toString();
    }

    // Pads values below 10 to two digits, for example 7 gives "07"; larger values are appended
    // unchanged.
    private void addSegment(StringBuffer sb, long segment)
    {
        if (segment < 10)
            sb.append("0");
        sb.append(segment);
    }

    private String getColumnText(PMRow row, int columnIndex)
    {
        // The error check comes before the retrieving check, so a row with both flags shows the
        // error text. Placeholder rows put their message only in the first column and leave the
        // others null.
        if (row.isError())
        {
            return (columnIndex == 0) ? Messages.getString("JobHistoryDetailsLabelProvider.text.error") : null;
        }

        if (row.isNotYetRetrieved())
        {
            return (columnIndex == 0) ? Messages.getString("JobHistoryDetailsLabelProvider.text.retrieving") : null;
        }

        // The column index is used directly as an index into i_fields, so it must be 0 to 5.
        String field = i_fields[columnIndex];
        String data = null;

        if (field != null)
        {
            data = row.getColumn(field);
        }

        switch (columnIndex)
        {
            // The name column falls through to the default case and shows the jobPath value
            // unchanged.
            case INDEX_NAME:
                // name is aliased to jobPath property of the return object
            default:
                /*
                 * Columns without special handling show the raw search value.
                 */
                break;

            case INDEX_LABEL:
                /*
                 * The column value will have the file version marker inserted
                 * before the label (if the marker is present).
                 */
                String marker = row.getColumn("fileversion.marker");

                // With a marker and a label, both are combined through the message format. With
                // only a marker, the marker alone is shown. Without a marker, the label is shown
                // as stored, which may be null.
                if (marker != null && marker.trim().length() > 0)
                {
                    if (data != null && data.trim().length() > 0)
                    {
                        Object[] arguments = { marker, data };
                        data = Messages.getString(
                            "JobHistoryDetailsLabelProvider.text.labelAndMarkerFormat", //$NON-NLS-1$
                            arguments);
                    }
                    else
                    {
                        data = marker;
                    }
                }
                break;

            case INDEX_STATUS:
                /*
                 * The status is stored in the search results as a number. This
                 * needs to be converted to a readable string.
                 * 
                 * In addition, the status, as reported in the search results,
                 * does not distinguish between successful jobs and jobs which
                 * completed with success=false. The column for success, if
                 * present in the search results, will indicate which type of
                 * completion has occurred.
                 */
                if (data != null && data.length() > 0)
                {
                    Integer status = Integer.parseInt(data);

                    String codeString =
                        row.getColumn("eventexe.executionSuccess");
                    // A missing column or any text other than "true" or "1" (ignoring case) counts
                    // as unsuccessful, so a completed job then shows as failure.
                    boolean success = interpretCompletionCode(codeString);

                    data = getStatusText(status, success);
                }
                break;

            case INDEX_START_DATE:
                /*
                 * Dates come back from the search in the server format, so they
                 * need to be converted to the display format.
                 */
                if (data != null && data.length() > 0)
                {
                    try
                    {
                        data = convertDate(data);
                    }
                    catch (Exception ex)
                    {
                        // On a parse failure the raw server string stays in data, so the column
                        // shows the unconverted value instead of blank.
                        c_logger.error("Error parsing date from search results: " + data, ex); //$NON-NLS-1$
                    }
                }
                break;

            case INDEX_RUN_TIME:
                /*
                 * The run time comes back from the search as text holding
                 * seconds, so it needs to be converted and reformatted.
                 */
                if (data != null && data.length() > 0)
                {
                    // Fractional seconds are kept: "90.5" becomes 90500 ms, shown as
                    // "00:01:30.500".
                    double seconds = Double.parseDouble(data);
                    data = formatRunTime(Math.round(seconds * 1000.0));
                }
                else
                {
                    // Without a run time the job is either still in progress
                    // or has no run time at all; the state column tells which.
                    String state = row.getColumn("eventexe.state");
                    boolean isRunning = false;
                    if (state != null && state.trim().length() > 0)
                    {
                        int stateVal = Integer.parseInt(state);

                        // These codes are the ones getStatusText names initializing, queued,
                        // running, cascading, canceling, cancel pending cascade, joining and
                        // waiting.
                        // Adding a new active state there needs a matching case here, or its run
                        // time shows as not available instead of not yet available.
                        switch (stateVal)
                        {
                            case 1:  // initializing
                            case 2:  // queued
                            case 3:  // running
                            case 5:  // cascading
                            case 8:  // canceling
                            case 10: // cancel pending cascade
                            case 12: // joining
                            case 19: // waiting
                                isRunning = true;
                                break;
                            default:
                                isRunning = false;
                        }
                    }
                    if (isRunning)
                    {
                        data = Messages.getString("JobHistoryDetailsLabelProvider.text.notYetAvailable");
                    }
                    else
                    {
                        data = Messages.getString("JobHistoryDetailsLabelProvider.text.notAvailable");
                    }
                }
                break;
        }

        return data;
    }

    /**
     * The completion code is stored in the search results as a string value of
     * "true", "false", "0", or "1". This method interprets the value and
     * returns a boolean.
     * 
     * @param codeString The string returned from the search results
     * @return <pre>false</pre> if codeString is null, empty, or does not
     *         convert (ignoring case) to "1" or "true"; otherwise
     *         <pre>true</pre>.
     */
    private boolean interpretCompletionCode(String codeString)
    {
        if (codeString == null)
        {
            return false;
        }

        // Only case is ignored: " true" with surrounding spaces, "yes" and "0" all give false.
        String upper = codeString.toUpperCase();
        String upperTrue = Boolean.toString(true).toUpperCase();

        if (upper.equals(upperTrue) || upper.equals("1"))
        {
            return true;
        }

        return false;
    }

    /**
     * Converts the date string returned by search to the human-readable
     * representation
     * 
     * @param data java string
     * @return java string
     * @throws ParseException if there was an error
     */
    private String convertDate(String data) throws ParseException
    {
        // Surrounding whitespace is removed before parsing against the server format.
        Date parsed = PMConstants.SERVER_FORMAT.parse(data.trim());
        return formatDate(parsed);
    }

    /**
     * Formats a date to the display format
     * 
     * @param parsed The date to format
     * @return The formatted string representation
     */
    private String formatDate(Date parsed)
    {
        String formatted = PMConstants.DISPLAY_FORMAT.format(parsed);
        return formatted;
    }

    // Maps the numeric execution state to display text. State 4 depends on the success flag, and
    // any code outside 0 to 19 shows as not available.
    private String getStatusText(int status, boolean success)
    {
        switch (status)
        {
            case 0:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.invalid");
            case 1:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.initializing");
            case 2:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.queued");
            case 3:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.running");
            case 4:

                if (success)
                {
                    return Messages.getString("JobHistoryDetailsLabelProvider.state.success");
                }
                else
                {
                    return Messages.getString("JobHistoryDetailsLabelProvider.state.failure");
                }
            case 5:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.cascading");
            case 6:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.error");
            case 7:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.cascadeError");
            case 8:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.canceling");
            case 9:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.canceled");
            case 10:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.cancelPendingCascade");
            case 11:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.cascadeCanceled");
            case 12:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.joining");
            case 13:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.neverJoined");
            case 14:
                return Messages.getString("JobHistoryDetailsLabelProvider.execution.state.text.authenticationFailed");
            case 15:
                return Messages.getString("JobHistoryDetailsLabelProvider.credentialDeleted");
            case 16:
                return Messages.getString("JobHistoryDetailsLabelProvider.noCredential");
            case 17:
                return Messages.getString("JobHistoryDetailsLabelProvider.noPermission");
            case 18:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.jobNotFound");
            case 19:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.waiting");    
            default:
                return Messages.getString("JobHistoryDetailsLabelProvider.state.notAvailable");
        }
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex)
    {
        return null;
    }

}
