/*
 * Converts between filter dialog settings and a PMFilter of one fixed filter type. getFilter
 * builds a filter, reads the master enable flag, and only when it is set applies each checked
 * option in turn. Relative or absolute date choices become a start and end date widened to day
 * boundaries. updateFilterSettings goes the other way: it blanks every listed setting key, then
 * writes back the enable flag, an absolute date range, the completion status, the version label
 * and the job name. A relative range saved this way comes back as absolute dates, because only the
 * absolute keys are written.
 */
package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.prms.core.service.PMConstants;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Builds filters from dialog settings and stores filters back into dialog settings.
 */
public class FilterProcessor 
{
    private static final Logger c_log = Logger.getLogger( FilterProcessor.class );
	
	/**
	 * Filter type handed unchanged to every PMFilter this instance creates.
	 */
	private int i_filterType;

	
	/**
	 * Constructor for the FilterProcessor
	 * @param type  Filter type used for the created filters
	 */
	public FilterProcessor( final int type )
	{
		i_filterType = type;
	}
	
	/**
	 * Get a filter based on the input dialog settings
     * @param server        Server the filter will be used for
	 * @param settings      Input settings
	 * @return Filter constructed from the settings or empty filter if settings is null
	 */
	public PMFilter getFilter( final BaseManagementServer server, 
			                   final IDialogSettings settings )
	{
		PMFilter filter = new PMFilter( server, i_filterType );
		if (null != settings)
		{
			// Options are read only when the master flag is on. With it off, the filter gets both
			// schedule kinds included and nothing else set.
			boolean enabled = setFilterEnabled( filter, settings );
			if (enabled)
			{
				setJobName( settings, filter );
				setVersionLabel( settings, filter );
				setCompletionStatus( settings, filter );
				setDateRange( settings, filter );
                setExecutionMode( settings, filter );
                setScheduleType( settings, filter );
			}
			else
			{
			    enableScheduleTypes( filter );
			}
		}
		return filter;
	}
	/**
	 * If the schedule-type box is unchecked, both schedule kinds are included. If it is checked,
	 * time-based schedules take precedence: when both kinds are checked only the time-based branch
	 * runs and the message fields are ignored. The date keys read here are the same ones
	 * setDateRange reads, so the range is recomputed and replaces the one set earlier.
	 */
	private void setScheduleType( final IDialogSettings settings,
	                              final PMFilter filter )
	{
	    if (settings.getBoolean( "ScheduleTypeChecked" )) //$NON-NLS-1$
	    {
	        if (settings.getBoolean( "TimeBasedScheduleChecked" )) //$NON-NLS-1$
	        {
	            filter.setIncludeTimeBasedSchedules( true );
	            if (settings.getBoolean( "RelativeTimeChecked" )) //$NON-NLS-1$
	            {
	                setRelativeDateRange( settings, filter );
	            }
	            else if (settings.getBoolean( "AbsoluteTimeChecked" )) //$NON-NLS-1$
	            {
	                setAbsoluteDateRange( settings, filter );
	            }
	        }
            else if (settings.getBoolean( "MessageBasedScheduleChecked" )) //$NON-NLS-1$
            {
                filter.setIncludeMessageBasedSchedules( true );
                if (settings.getBoolean( "MessageDomainChecked" )) //$NON-NLS-1$
                {
                    filter.setMessageDomain( settings.get( "MessageDomainName" ) ); //$NON-NLS-1$
                }
                if (settings.getBoolean( "MessageTextChecked" )) //$NON-NLS-1$
                {
                    filter.setMessageText( settings.get( "MessageText" ) ); //$NON-NLS-1$
                }
                if (settings.getBoolean( "MessageSelectorChecked" )) //$NON-NLS-1$
                {
                    filter.setMessageSelector( settings.get( "MessageSelector" ) ); //$NON-NLS-1$
                }
            } 
	    }
        else
        {
            enableScheduleTypes( filter );
        }
	}
	private void enableScheduleTypes( final PMFilter filter )
	{
	    filter.setIncludeTimeBasedSchedules( true );
	    filter.setIncludeMessageBasedSchedules( true );
	}
	private void setExecutionMode( final IDialogSettings settings, 
                                   final PMFilter filter )
	{
        if (settings.getBoolean( "ExecutionModeChecked" )) //$NON-NLS-1$
        {
            String mode = settings.get( "ExecutionMode" ); //$NON-NLS-1$
            // A checked box with no stored mode leaves the filter's execution mode untouched.
            if (mode != null)
            {
                filter.setExecutionMode( mode );
            }
        }
	}
	private void setVersionLabel( final IDialogSettings settings, 
                                  final PMFilter filter )
	{
       if (settings.getBoolean( "VersionChecked" )) //$NON-NLS-1$
       {
          String versionLabel = settings.get( "VersionComboSelection" ); //$NON-NLS-1$
          if (versionLabel != null)
          {
              filter.setJobVersionLabel( versionLabel );
          }
       }
	}
	/**
	 * When the selected-job option is on, the filter uses the job in the editor and any typed name
	 * is skipped. A typed name is applied only if its own box is checked and text is stored.
	 */
	private void setJobName( final IDialogSettings settings, 
			                 final PMFilter filter )
	{
       if (settings.getBoolean( "JobChecked" )) //$NON-NLS-1$
       {
           boolean selectedJobChecked = settings.getBoolean( "SelectedJobChecked" ); //$NON-NLS-1$
           filter.setUseJobInEditor( selectedJobChecked );
           if (!selectedJobChecked)
           {
              boolean userEnteredJobChecked = settings.getBoolean( "UserEnteredJobChecked" ); //$NON-NLS-1$
              if (userEnteredJobChecked)
              {
                  String userEnteredJob = settings.get( "UserEnteredJobText" ); //$NON-NLS-1$
                  if (userEnteredJob != null)
                  {
                     filter.setJobName( userEnteredJob );
                  }
              }
           }
        }
    }
	private boolean setFilterEnabled( final PMFilter filter, 
			                          final IDialogSettings settings )
	{
		boolean enabled = settings.getBoolean( "EnableAllFilters" ); //$NON-NLS-1$
		// The flag is stored on the filter and also returned, so getFilter can decide whether to
		// read the other options.
		filter.setFilteringEnabled( enabled ); 
		return enabled;
	}
	private void setCompletionStatus( final IDialogSettings settings, 
			                          final PMFilter         filter )
	{
		// The two known combo keys map to the status codes "0" and "2". Any other stored selection
		// sets the event execution state instead of a completion status. A null selection leaves
		// the filter untouched.
		if (settings.getBoolean( "LastRunStatusChecked" )) //$NON-NLS-1$
        {
			String lastRunStatus = settings.get( "LastRunStatusComboSelection" ); //$NON-NLS-1$
            if (lastRunStatus != null)
            {
                if (lastRunStatus.equals( "$$prms/idx_job_completion_success" )) //$NON-NLS-1$
                {
                	filter.setCompletionStatus( "0" ); //$NON-NLS-1$
                }
                else if (lastRunStatus.equals( "$$prms/idx_job_completion_failure" )) //$NON-NLS-1$
                {
                	filter.setCompletionStatus( "2" ); //$NON-NLS-1$
                }
                else
                {
                	// no completion status is selected
                	filter.setEventExecutionStateString( "9" ); //$NON-NLS-1$
                }
            }
        }
	}
	
	private void setDateRange( final IDialogSettings settings, final PMFilter filter )
	{
		if (settings.getBoolean( "NextScheduledDateChecked" )) //$NON-NLS-1$
		{
			// Relative time wins when both time boxes are checked, because absolute time is only
			// consulted in the else branch.
			if (settings.getBoolean( "RelativeTimeChecked" )) //$NON-NLS-1$
			{
				setRelativeDateRange( settings, filter );
			}
			else if (settings.getBoolean( "AbsoluteTimeChecked" )) //$NON-NLS-1$
			{
				setAbsoluteDateRange( settings, filter );
			}
		}
	}
	
	/**
	 * Both bounds are parsed with PMConstants.DATE_FORMAT and then widened to whole days. The
	 * start moves to 00:00:00.000 and the end to 23:59:59.999, so picking the same day for both
	 * still covers that entire day.
	 */
	private void setAbsoluteDateRange( final IDialogSettings settings, final PMFilter filter )
	{
	    // start date
	    String startDateString = settings.get( "AbsoluteStartTimeComboSeletion" ); //$NON-NLS-1$
        Date startDate = parseDate( startDateString );
        
        // ensure the start time is at the beginning of the day
        startDate = getStartOfDay( startDate );
        
        // end date
        String endDateString = settings.get( "AbsoluteEndTimeComboSeletion" ); //$NON-NLS-1$
        Date endDate = parseDate( endDateString );  
        
        // ensure the end date is at the end of the day
        endDate = getEndOfDay( endDate );
        
		filter.setExecutionStartDateRange( startDate, endDate );
	}

    /**
     * Parse the date
     * @param dateString    String representation of the date
     * @return the parsed Date.  If the date could not be parsed then the current date
     *    is returned.
     */
    private Date parseDate( final String dateString )
    {
        Date date = null;
        try
        {
            // A string that fails to parse falls back to the current moment, so the range still
            // gets a bound. Callers then move that bound to the start or end of today.
            date = PMConstants.DATE_FORMAT.parse( dateString );
        }
        catch( ParseException pe )
        {
            c_log.error( "Parsing end date: " + dateString, pe ); //$NON-NLS-1$
            date = new Date();
        }
        return date;
    }
	
	private void setRelativeDateRange( final IDialogSettings settings, final PMFilter filter )
	{
		String dateString = settings.get( "RelativeTimeComboSeletion" ); //$NON-NLS-1$
		// Both calendars start at the current time in the default zone. Cases that only move the
		// start leave the end calendar on today, so those ranges end at the end of today.
		GregorianCalendar startDateCal = new GregorianCalendar();
		GregorianCalendar endDateCal   = new GregorianCalendar();
		// The stored selection must be a decimal integer. Otherwise parseInt throws
		// NumberFormatException before the filter is touched.
		int relativeType = Integer.parseInt( dateString );
		Date startDate = null;
		Date endDate = null;
		
		switch (relativeType)
		{
			case 0: // Today
				startDate = getStartOfDay( startDateCal );
				break;
			case 1: // This Week
				int firstDay = startDateCal.getFirstDayOfWeek();
				// Setting the day of week keeps the calendar in the current week, which begins on
				// the locale's first day. For example, with Sunday first and today a Wednesday,
				// the start becomes the preceding Sunday at midnight and the end Saturday at
				// 23:59:59.999.
				startDateCal.set( Calendar.DAY_OF_WEEK, firstDay );
				startDate = getStartOfDay( startDateCal );
				
				// getStartOfDay has already moved startDateCal to midnight of the week's first
				// day, so copying it here and adding 6 days gives the week's last day.
				endDateCal.setTime( startDateCal.getTime() );
				endDateCal.add( Calendar.DAY_OF_YEAR, 6 );
				break;
			case 2: // This Month
				setToMin( startDateCal, Calendar.DAY_OF_MONTH );
		        startDate = getStartOfDay( startDateCal );

				setToMax( endDateCal, Calendar.DAY_OF_MONTH );
				break;
			case 3: // This Quarter
				// Months are zero-based, so August (7) gives quarter 2, first month 6 (July) and
				// last month 8 (September).
				int quarter = startDateCal.get( Calendar.MONTH ) / 3;
				int firstMonth = quarter * 3;
				startDateCal.set( Calendar.MONTH, firstMonth );
		        
				setToMin( startDateCal,  Calendar.DAY_OF_MONTH );
		        startDate = getStartOfDay( startDateCal );
		    	int lastMonth = firstMonth + 2; 
		        
		    	// The day goes to 1 before the month changes, so that a date such as the 31st
		    	// cannot roll into the following month. getActualMaximum in setToMax resolves the
		    	// fields, so a rolled date would take the wrong month's length.
		    	endDateCal.set( Calendar.DAY_OF_MONTH, 1 );
		    	endDateCal.set( Calendar.MONTH, lastMonth );
				
				setToMax( endDateCal,  Calendar.DAY_OF_MONTH );
				break;
			case 4: // This Year
				// With the month at its minimum and then the day, the start is 1 January. The end
				// calendar goes to December and then to its last day, 31 December.
				setToMin( startDateCal, Calendar.MONTH );
				
				setToMin( startDateCal, Calendar.DAY_OF_MONTH );
				startDate = getStartOfDay( startDateCal );
				
				setToMax( endDateCal, Calendar.MONTH );
				
				setToMax( endDateCal, Calendar.DAY_OF_MONTH );
				break;
			case 5: // Last 30 Days
				// On 15 January (day 15) this gives -14, which the lenient calendar resolves to 17
				// December of the previous year. That makes 30 days counting today.
				firstDay = startDateCal.get( Calendar.DAY_OF_YEAR ) - 29;
				startDateCal.set( Calendar.DAY_OF_YEAR, firstDay );
				startDate = getStartOfDay( startDateCal );
				break;
			case 6: // Last 3 Months
			    // In February (month 1), 1 - 3 = -2 is resolved by the lenient calendar to
			    // November of the previous year, keeping the day of month.
			    firstMonth = startDateCal.get( Calendar.MONTH ) - 3;
				startDateCal.set( Calendar.MONTH, firstMonth );
				startDate = getStartOfDay( startDateCal );
				break;
			case 7: // Last 6 Months
			    firstMonth = startDateCal.get( Calendar.MONTH ) - 6;
				startDateCal.set( Calendar.MONTH, firstMonth );
				startDate = getStartOfDay( startDateCal );
				break;
			case 8: // Last 9 Months
			    firstMonth = startDateCal.get( Calendar.MONTH ) - 9;
				startDateCal.set( Calendar.MONTH, firstMonth );
				startDate = getStartOfDay( startDateCal );
				break;
			case 9: // Last 12 Months
			    firstMonth = startDateCal.get( Calendar.MONTH ) - 12;
				startDateCal.set( Calendar.MONTH, firstMonth );
				startDate = getStartOfDay( startDateCal );
				break;
            case 10: // Next 30 days
                // Forward ranges start at the current moment rather than midnight. Only the end
                // calendar is advanced and then moved to end of day.
                startDate = startDateCal.getTime();
                endDateCal.add( Calendar.DAY_OF_YEAR, 30 );
                break;
            case 11: // Next 3 months
                startDate = startDateCal.getTime();
                endDateCal.add( Calendar.MONTH, 3 );
                break;
            case 12: // Next 6 months
                startDate = startDateCal.getTime();
                endDateCal.add( Calendar.MONTH, 6 );
                break;
            case 13: // Next 9 months
                startDate = startDateCal.getTime();
                endDateCal.add( Calendar.MONTH, 9 );
                break;
            case 14: // Next 12 months
                startDate = startDateCal.getTime();
                endDateCal.add( Calendar.MONTH, 12 );
                break;
			// The end still becomes the end of today, so the filter gets a range with a null
			// start.
			default:
				// unknown type, the start date stays null
				break;
		}
		
		// Applies to every case, including the ones that moved the end calendar to the last day of
		// a month or year.
		endDate = getEndOfDay( endDateCal );
		
		filter.setExecutionStartDateRange( startDate, endDate );
	}
	
    private void setToMax( final Calendar cal, final int field )
	{
		// The maximum is taken for the calendar's current state, for example 29 for February in a
		// leap year or 12 months' worth of December for MONTH.
		int max = cal.getActualMaximum( field );
		cal.set( field, max );
	}
	
	private void setToMin( final Calendar cal, final int field )
	{
		int min = cal.getActualMinimum( field );
		cal.set( field, min );
	}

	/**
	 * The Date overloads wrap the value in a fresh calendar. The Calendar overloads change the
	 * calendar passed in, which the relative-range code relies on when it reads startDateCal again
	 * after normalizing it.
	 */
	private Date getStartOfDay( final Date date )
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime( date );
		return getStartOfDay( cal );
	}
	
	private Date getEndOfDay( final Date date )
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime( date );
		return getEndOfDay( cal );
	}
	
	private Date getEndOfDay( final Calendar cal )
	{
		cal.set( Calendar.HOUR_OF_DAY,  23 );
		cal.set( Calendar.MINUTE,       59 );
		cal.set( Calendar.SECOND,       59 );
		cal.set( Calendar.MILLISECOND, 999 );
		return cal.getTime();
	}

	private Date getStartOfDay( final Calendar cal )
	{
		cal.set( Calendar.HOUR_OF_DAY,   0 );
		cal.set( Calendar.MINUTE,        0 );
		cal.set( Calendar.SECOND,        0 );
		cal.set( Calendar.MILLISECOND,   0 );
		return cal.getTime();
	}

	/**
	 * Updates the dialog settings to match the provided filter.
	 * @param filter   Input filter
	 * @param settings Settings updated to match the filter
	 */
	public void updateFilterSettings( final PMFilter filter, 
			                          final IDialogSettings settings )
	{
		// Blanking every key first stops options from a previously stored filter from staying
		// checked when the new filter lacks them.
		clearSettings( settings );
		settings.put( "EnableAllFilters", filter.isFilteringEnabled() ); //$NON-NLS-1$

		// NextScheduledDate option
		
        Date startDate = null;
        Date endDate = null;
        if (filter.getExecutionStartDateRange() != null)
        {
            startDate = filter.getExecutionStartDateRange().getStartDate();
            endDate = filter.getExecutionStartDateRange().getEndDate();
        }
        // A range is saved only when both ends are present. It is always written as absolute dates
        // in the same format parseDate reads back.
        if (startDate != null && endDate != null)
        {
           settings.put( "NextScheduledDateChecked",                 true ); //$NON-NLS-1$
		   settings.put( "AbsoluteTimeChecked",                      true ); //$NON-NLS-1$
           String formatted = PMConstants.DATE_FORMAT.format( startDate );
 		   settings.put( "AbsoluteStartTimeComboSeletion", formatted ); //$NON-NLS-1$
 		   formatted = PMConstants.DATE_FORMAT.format( endDate );
           settings.put( "AbsoluteEndTimeComboSeletion", formatted ); //$NON-NLS-1$
        }

		// LastRunStatus option
        
		if (filter.getCompletionStatus() != null)
		{
			String completionStatus = filter.getCompletionStatus();
			// This reverses the mapping in setCompletionStatus. Any other status is stored as-is
			// and will not match either combo key when read back.
			if ("0".equals( completionStatus )) //$NON-NLS-1$
			{
			    completionStatus = "$$prms/idx_job_completion_success"; //$NON-NLS-1$
			}
			else if ("2".equals( completionStatus )) //$NON-NLS-1$
			{
			    completionStatus = "$$prms/idx_job_completion_failure"; //$NON-NLS-1$
			}
			settings.put( "LastRunStatusChecked", true       ); //$NON-NLS-1$
		    settings.put( "LastRunStatusComboSelection", completionStatus ); //$NON-NLS-1$
		}

		// Version option
		
		if (filter.getJobVersionLabel() != null)
		{
			settings.put( "VersionChecked",        true                          ); //$NON-NLS-1$
		    settings.put( "VersionComboSelection", filter.getJobVersionLabel() ); //$NON-NLS-1$
		}
		
        // Job option
        
        if (filter.getJobName() != null)
        {
            settings.put( "JobChecked",            true                   ); //$NON-NLS-1$
            settings.put( "UserEnteredJobChecked", true                   ); //$NON-NLS-1$
            settings.put( "UserEnteredJobText",    filter.getJobName() ); //$NON-NLS-1$
        }
	}
	
	private void clearSettings( final IDialogSettings settings )
	{
		// Each key listed in PMConstants.FILTER_DIALOG_SETTINGS is set to an empty string rather
		// than removed.
		for (String setting : PMConstants.FILTER_DIALOG_SETTINGS)
		{
			settings.put( setting, "" ); //$NON-NLS-1$
		}
	}
}
