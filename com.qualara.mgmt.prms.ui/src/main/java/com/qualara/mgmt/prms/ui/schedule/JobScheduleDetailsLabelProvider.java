/*
 * Supplies the text and images for each column of a table of PMRow job schedule rows. A column
 * index selects a row field key through i_fields, and getColumnText formats that field's value:
 * dates are converted from the server format to the display format, frequency codes become
 * localized words, and labels fall back to a version marker. A row counts as time-based when its
 * schedule.objid column is not empty, which decides both its type icon and how its next start is
 * shown. Icons are created lazily, scaled to a fixed size and owned by this provider until dispose
 * releases them.
 */
package com.qualara.mgmt.prms.ui.schedule;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.prms.core.service.PMConstants;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;

import java.text.ParseException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
class JobScheduleDetailsLabelProvider implements ITableLabelProvider
{
	private static final Logger c_logger = Logger.getLogger(JobScheduleDetailsLabelProvider.class);

	/**
	 * Width and height in pixels that every icon is scaled to, so that system and plugin icons
	 * line up in the table.
	 */
	private static final int ICON_SIZE = 14;

	/**
	 * Column positions; these must match the table's column order and the slots of i_fields.
	 */
	private static final int INDEX_ERR_IMAGE = 0;
	private static final int INDEX_TYPE_IMAGE = 1;
	private static final int INDEX_NAME = 2;
	private static final int INDEX_LABEL = 3;
	private static final int INDEX_SUMMARY = 4;
	private static final int INDEX_NEXT_START = 5;
	private static final int INDEX_LAST_RUN = 6;
	private static final int INDEX_LAST_RUN_STATUS = 7;
	private static final int INDEX_USER = 8;

	/**
	 * Maps each column index to the PMRow field it reads; the two image columns have empty keys
	 * because their text comes from row state, not from a field.
	 */
	String[] i_fields = new String[9];

	/**
	 * Scaled copies created by resizeImage; this provider owns them and must dispose them.
	 */
	private Image i_warningImage;
	private Image i_errorImage;
	private Image i_msgScheduleImage;
	private Image i_timeScheduleImage;

    public JobScheduleDetailsLabelProvider()
	{
		i_fields[INDEX_ERR_IMAGE] = "";
		i_fields[INDEX_TYPE_IMAGE] = "";
		i_fields[INDEX_NAME] = "jobPath";
		i_fields[INDEX_LABEL] = "usesfiledep.label";
		i_fields[INDEX_SUMMARY] = "trigger.summary";
		i_fields[INDEX_NEXT_START] = "next.trigger";
		i_fields[INDEX_LAST_RUN] = "lastrun.startDateTime";
		i_fields[INDEX_LAST_RUN_STATUS] = "lastrun.status";
		i_fields[INDEX_USER] = "credentials.name";
	}


    //returns single image for warning
    public Image getWarningImage()
    {
        if (i_warningImage == null) {
            // Display.getCurrent is null off the UI thread, so this getter must be called on the
            // UI thread.
            Image image = Display.getCurrent().getSystemImage(
                    SWT.ICON_WARNING);
            // Only the scaled copy is stored and later disposed; the system image itself is not
            // disposed here.
            i_warningImage = resizeImage(image);
        }

        return i_warningImage;
    }



    //returns single image for error
    public Image getErrorImage()
    {
        if (i_errorImage == null) {
            Image image = Display.getCurrent().getSystemImage(
                    SWT.ICON_ERROR);
            i_errorImage = resizeImage(image);
        }

        return i_errorImage;
    }


    //returns single image for the message driven job icon
    public Image getMessageScheduleImage()
    {
    	if(i_msgScheduleImage == null)
    	{
    		final String ICON_MSG_SCHED = "icons/msgdrivenjob.gif";	//$NON-NLS-1$

    		 Image msgSchedImg = MgmtUIPlugin.getImageFromCache(
    					PrmsUIPlugin.getDefault(),
    					ICON_MSG_SCHED);
    		 i_msgScheduleImage = resizeImage(msgSchedImg);
    	}
    	return i_msgScheduleImage;
    }

  //returns single image for the time based scheduled job icon
    public Image getTimeScheduleImage()
    {
    	if(i_timeScheduleImage == null)
    	{
    		final String ICON_TIME_SCHED = "icons/scheduledjob.gif";	//$NON-NLS-1$

    		 Image msgSchedImg = MgmtUIPlugin.getImageFromCache(
    					PrmsUIPlugin.getDefault(),
    					ICON_TIME_SCHED);
    		 i_timeScheduleImage = resizeImage(msgSchedImg);
    	}
    	return i_timeScheduleImage;
    }

    /**
     * Returns a new Image on the same device, and the caller becomes responsible for disposing it.
     */
    private Image resizeImage(Image image) {
	 	ImageData id = image.getImageData().scaledTo(ICON_SIZE, ICON_SIZE);
        Image ret = new Image(image.getDevice(), id );
    	return ret;
    }

	public void addListener(ILabelProviderListener listener)
	{

	}

	public void dispose()
	{
		// Each field is reset to null after disposal, so a later getter call builds a fresh image
		// instead of returning a disposed one.
		if (i_warningImage != null) { i_warningImage.dispose(); i_warningImage = null; }
		if (i_errorImage != null) { i_errorImage.dispose(); i_errorImage = null; }
		if (i_msgScheduleImage != null) { i_msgScheduleImage.dispose(); i_msgScheduleImage = null; }
		if (i_timeScheduleImage != null) { i_timeScheduleImage.dispose(); i_timeScheduleImage = null; }
	}

	public boolean isLabelProperty(Object element, String property)
	{
		// Returning false means no property change ever forces a label update on its own.
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{

	}

	public String getColumnText(Object element, int columnIndex)
	{

	   	if (element instanceof PMRow) {
	    		PMRow row = (PMRow) element;

	    		// Rows that are in error or not yet retrieved show one status text in the type
	    		// column and null in every other column.
	    		if (row.isError()) {
	    			return
	    			(columnIndex == INDEX_TYPE_IMAGE) ?
	    			Messages.getString("JobScheduleDetailsLabelProvider.error.text.error")
		    		: null;
			    }

	        	if (row.isNotYetRetrieved()) {
	        		return
	        		(columnIndex == INDEX_TYPE_IMAGE) ?
	        		Messages.getString("JobScheduleDetailsLabelProvider.wait.text.retrieving")
	        		: null;
	        	}

	        	// columnIndex must be between 0 and 8, or the array lookup throws.
	        	String data = row.getColumn(i_fields[columnIndex]);

	        	switch(columnIndex) {

	        	case INDEX_NAME:
	        	case INDEX_USER:
	        	case INDEX_LAST_RUN_STATUS:
	        	 	return data != null ? data : "";	//$NON-NLS-1$

	        	case INDEX_ERR_IMAGE:
	        		return "";	//$NON-NLS-1$

	        	case INDEX_LAST_RUN:

	        		// A date that cannot be parsed is logged and shown as blank instead of failing
	        		// the whole row.
	        		if(data != null && data.length() > 0)
	        		{
	            		try {
	        				return convertDate(data);
	        			} catch (Exception e) {
	        				c_logger.error("Error parsing date from search results: " + data, e); //$NON-NLS-1$
	        			}
	        		}
	        		return ""; //$NON-NLS-1$

	        	case INDEX_NEXT_START:

	        		if(data != null && data.length() > 0)
	        		{
		        		// Only time-based rows have their next start parsed as a date, and a parse
		        		// failure shows blank; other rows show the raw text unchanged.
		        		String schedID = row.getColumn("schedule.objid"); //$NON-NLS-1$
		        		if(schedID != null && schedID.length() > 0)
		        		{
		            		try {
		    	        		return convertDate(data);
		    				} catch (Exception e) {
		    					c_logger.error("Error parsing date from search results: " + data, e); //$NON-NLS-1$
		    				}
		        		}
		        		else
		        		{
		        			return data;
		        		}
	        		}
	        		return ""; //$NON-NLS-1$

	        	case INDEX_SUMMARY:

	        		return getFrequency(data);


	        	case INDEX_LABEL:
 	        		// A blank label falls back to the version marker, and it is blank only when
 	        		// both are missing.
 	        		if(data == null || data.trim().length() == 0) {
	        			data = row.getColumn("fileversion.marker"); //$NON-NLS-1$
	        		}
	        		return data != null ? data : ""; //$NON-NLS-1$

		        default:

		        	return data != null ? data : ""; //$NON-NLS-1$
			    }

		    }

		return null;
	}

	private String convertDate(String data) throws ParseException
	{
		// Leading and trailing spaces are trimmed before parsing, and the parsed date is
		// reformatted for display.
		Date parsed = PMConstants.SERVER_FORMAT.parse(data.trim());
		return formatDate(parsed);
	}

	private String formatDate(Date parsed)
	{
		String formatted = PMConstants.DISPLAY_FORMAT.format(parsed);
		return formatted;
	}

	/**
	 * Codes "0" to "5" map to localized frequency words, and any other value is returned as is:
	 * "2" gives the weekly text and "7" stays "7".
	 */
	private String getFrequency(String value)
	{
		if(value == null)
		{
			return ""; //$NON-NLS-1$
		}
		if(value.equals("0"))	//$NON-NLS-1$
		{
			return Messages.getString("JobScheduleDetailsLabelProvider.schedule.frequency.text.once");	//$NON-NLS-1$
		}
		else if(value.equals("5"))	//$NON-NLS-1$
		{
			return Messages.getString("JobScheduleDetailsLabelProvider.schedule.frequency.text.hourly");	//$NON-NLS-1$
		}
		else if(value.equals("1"))	//$NON-NLS-1$
		{
			return Messages.getString("JobScheduleDetailsLabelProvider.schedule.frequency.text.daily");	//$NON-NLS-1$
		}
		else if(value.equals("2"))	//$NON-NLS-1$
		{
			return Messages.getString("JobScheduleDetailsLabelProvider.schedule.frequency.text.weekly");	//$NON-NLS-1$
		}
		else if(value.equals("3"))	//$NON-NLS-1$
		{
			return Messages.getString("JobScheduleDetailsLabelProvider.schedule.frequency.text.monthly");	//$NON-NLS-1$
		}
		else if(value.equals("4"))	//$NON-NLS-1$
		{
			return Messages.getString("JobScheduleDetailsLabelProvider.schedule.frequency.text.yearly");	//$NON-NLS-1$
		}
		else
		{
			return value;
		}
	}

	public Image getColumnImage(Object element, int columnIndex)
	{
		// Checks run in order, and the first match wins: a row error or an error flag beginning
		// with t or T (such as "true") gives the error icon, then a blank marker or user gives the
		// warning icon, then a non-time-based row with a blank trigger summary gives the warning
		// icon; otherwise no icon is shown.
		if (columnIndex == INDEX_ERR_IMAGE) {
			if (element instanceof PMRow) {
	    		PMRow row = (PMRow) element;

	    		if (row.isError()) {
	    			return getErrorImage();
	    		}

	    		String errorFlag = row.getColumn("messagedriven.errorFlag"); //$NON-NLS-1$
	    		if(errorFlag != null && errorFlag.length() > 0) {
	    			boolean errorState = errorFlag.toLowerCase().startsWith("t"); //$NON-NLS-1$
	    			if(errorState) {
	    				return getErrorImage();
	    			}
	    		}

	    		String marker = row.getColumn("fileversion.marker"); //$NON-NLS-1$
	    		String user = row.getColumn("credentials.name"); //$NON-NLS-1$
	    		boolean markerBad = (marker == null || marker.trim().length() == 0);
	    		boolean userBad = user == null || user.trim().length() == 0;
	    		if(markerBad || userBad)
	    		{
	    			return getWarningImage();
	    		}


	    		boolean isTBS = isTimeBasedScheduleRow(row);

	    		if(!isTBS)
	    		{
	    			String summary = row.getColumn("trigger.summary"); //$NON-NLS-1$
	    			if(summary == null || summary.trim().length() == 0) {
		    			return getWarningImage();
		    		}
	    		}
	    	}
		}

		else if (columnIndex == INDEX_TYPE_IMAGE) {
			// The type icon is chosen for every PMRow, including rows in error or not yet
			// retrieved.
			if(element instanceof PMRow)
			{
				PMRow row = (PMRow)element;
				boolean isTBS = isTimeBasedScheduleRow(row);

				if(isTBS) {
				    return getTimeScheduleImage();
				}
				else {
					return getMessageScheduleImage();
				}
			}
		}

		else {
			return null;
		}

		return null;
	}

	private boolean isTimeBasedScheduleRow(PMRow row) {

	    String schedID = row.getColumn("schedule.objid"); //$NON-NLS-1$

		// The value is not trimmed, so an ID made only of spaces still counts as time-based.
		if(schedID != null && schedID.length() > 0)
		{
			return true;
		}

		return false;
	}
}
