package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.common.core.model.ManagementServiceException;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMPageResult;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides an abstract way to retrieve search results from the server. The results are retrieved in 
 * pages that are added using threads. 
 */
public abstract class AbstractPagedQueryContentProvider
{
	/**
	 * Logger recording any error messages
	 */
    static final Logger c_logger = Logger.getLogger( AbstractPagedQueryContentProvider.class );
	
	// The last batch of search results
	private PMPageResult i_lastPageResult;

	// The filter to restrict the search results.
	protected PMFilter i_filter;

	// Search results to be displayed.
	protected PMRow[] i_rows;

	// Used to get the next group of rows.
	protected RowRequestProcessor i_rowRequestor;

	/**
	 * Parent shell for the progress monitors and error dialogs of the server calls.
	 */
	protected Shell i_shell;
	
	// The number of search result rows that have been retrieved
	// so far in this query.
	private int i_rowsRetrieved;

    /**
     * Runnable to process the query
     */
    private class QueryRunnable extends UIExceptionHandlingRunnable
    {
        /**
         * Filter captured when the query is built, so the query runs with the filter current at
         * that moment.
         */
        private PMFilter ii_filter;
        
	    /**
	     * Constructor
	     * @param shell             Shell to use
	     * @param filter            Filter to use
	     */
    	QueryRunnable( final Shell shell, final PMFilter filter )
    	{
            super( shell, 
                   c_logger, 
                   Messages.getString( "AbstractPagedQueryContentProvider.error.search" ) ); //$NON-NLS-1$
            ii_filter = filter;
    	}
    	
        @Override
        protected Object run( final IProgressMonitor monitor ) throws Exception
        {
            ProcessManagementService service = getProcessManagementService();
            // A total of -1 is IProgressMonitor.UNKNOWN, so the monitor shows indefinite progress
            // while the whole query runs.
            monitor.beginTask( Messages.getString( "AbstractPagedQueryContentProvider.text.searching" ), -1 ); //$NON-NLS-1$
            return service.query( ii_filter );
        }
    }
    
    /**
     * Worker to get rows from the server
     */
    private class NextPageRunnable extends UIExceptionHandlingRunnable
    {
        private PMPageResult ii_result;
        private int ii_requestedRow;
        private PMFilter ii_filter;
        
        /**
         * Constructor
         * @param shell          Shell to use
         * @param result         Previous page result
         * @param requestedRow   Requested row
         * @param filter         Filter to use
         */
        NextPageRunnable( final Shell shell, 
                          final PMPageResult result, 
                          final int requestedRow, 
                          final PMFilter filter)
        {
            super( shell, 
                   c_logger, 
                   Messages.getString( "AbstractPagedQueryContentProvider.error.pageError" ) ); //$NON-NLS-1$
            ii_result = result;
            ii_requestedRow = requestedRow;
            ii_filter = filter;
        }
        
        @Override
        protected Object run( final IProgressMonitor monitor ) throws Exception
        {
            // Asks for the row after the ones already held, e.g. with 50 rows retrieved the
            // service is asked for 51.
            return getProcessManagementService().nextPage( ii_result, ii_requestedRow + 1, ii_filter.getFilterType() );
        }
    }
    
	/**
	 * Processes row requests on a separate thread.
	 */
	protected class RowRequestProcessor implements Runnable
	{
	    // Queue of row requests that are pending
        private BlockingQueue<Integer> i_requestedRows;

        // Flag to continue processing requests.  Will terminate thread once false
        private volatile boolean i_continue;

        // Thread running this processor, interrupted by stop().
        private volatile Thread i_worker;

        // Map of row requests that have already been processed.
        private HashMap<Integer,Integer> i_foundRows;

        // Content provider to add rows to.
        private AbstractPagedQueryContentProvider i_provider;

        /**
         * Constructor 
         * @param provider        Provider to add the rows to
         */
        public RowRequestProcessor( final AbstractPagedQueryContentProvider provider )
        {
            // The provider whose rows are checked and filled when requests are handled.
            i_provider = provider;

            // Request queue is a threadsafe item
            i_requestedRows = new LinkedBlockingQueue<Integer>();

            i_continue = true;

            // The map stores the row index as its own value; a non-null entry only means the row
            // has already been queued.
            i_foundRows = new HashMap<Integer,Integer>();
        }

        /**
         * Determines if the row is cached.  If not it adds it to the request queue.
         * @param row  The row to add as a requested row to fetch.
         */
        public void add( final Integer row )
        {
            if (get( row ) == null)
            {
                // Recorded before queueing so repeated requests for the same row, e.g. on every
                // repaint, queue it only once.
                i_foundRows.put( row, row );
                i_requestedRows.add( row );
            }
        }

        /**
         * Get the cached row or null if it has not yet been retrieved.
         * @param row    The row to retrieve
         * @return   The cached row object or null if it has not yet been retrieved.
         */
        public Object get( final Integer row )
        {
            return i_foundRows.get( row );
        }

        /**
         * Clear all requests and retrieved rows.  This is used prior
         * to starting a new query.
         */
        public void clear()
        {
            i_requestedRows.clear();
            i_foundRows.clear();
        }

        /**
         * Stop the processing of rows.  This will terminate the requesting thread.
         */
        public void stop()
        {
            i_continue = false;
            Thread worker = i_worker;
            if (worker != null)
            {
                worker.interrupt();
            }
        }

        /**
         * Continually loops processing row requests until stopped.
         */
        public void run()
        {
            i_worker = Thread.currentThread();
            // The flag is read only between requests, so a thread waiting in take() keeps waiting
            // until a request arrives or it is interrupted.
            while (i_continue)
            {
                try
                {
                    // If the requestor thread has no work to do it will block here until
                    // a request becomes available.
                    Integer rowRequest = i_requestedRows.take();
                    if (rowRequest != null)
                    {
                        handleRowRequest( rowRequest.intValue() );
                    }
                }
                catch(InterruptedException ie)
                {
                    // An interrupt ends the loop, and no later request is served.
                    i_continue = false;
                }
            }

        }

        /**
         * Handles the request for a row.  If the row has already been retrieved no
         * server round trip is made.
         * @param rowRequest    The desired row
         */
        private void handleRowRequest( final int rowRequest )
        {
            // Pages are fetched until the requested row is retrieved, the processor stops or the
            // query changes.
            while (i_continue)
            {
                PMRow[] rows;
                synchronized (i_provider)
                {
                    // Only a row that is not yet retrieved triggers fetching the next page.
                    if (!i_provider.getRow( rowRequest ).isNotYetRetrieved())
                    {
                        return;
                    }
                    rows = i_provider.getRows();
                }
                // The next page continues from the rows retrieved so far, not from the requested
                // index, so rows fill in order; requests already filled by an earlier page cost no
                // server call.
                PMPageResult result = getNextPage();
                synchronized (i_provider)
                {
                    // A page fetched for an earlier query is dropped.
                    if (rows != i_provider.getRows())
                    {
                        return;
                    }
                    // A failed fetch gives null, which makes addRows mark every remaining row as an
                    // error.
                    i_provider.addRows( result );
                }
                if ((result != null) && (result.getRowCount() == 0))
                {
                    return;
                }
            }
        }
	}

	
	/**
	 * Constructor 
	 * @param shell       Shell to associate with this widget
	 */
	public AbstractPagedQueryContentProvider( final Shell shell )
	{
		// The shell must be set before the worker starts, because the worker passes it to
		// NextPageRunnable.
		i_shell  = shell;
		i_rowRequestor = new RowRequestProcessor( this );
		// One background thread per provider; dispose() tells it to stop.
		Thread thread = new Thread( i_rowRequestor, "PagedQueryRetriever" ); //$NON-NLS-1$
		// A daemon thread does not keep the JVM alive if dispose() is never called.
		thread.setDaemon( true );
		// Slightly below normal priority
		thread.setPriority( Thread.NORM_PRIORITY-1 );
		thread.start();
	}
	
	/**
	 * Called when the widget is being disposed
	 */
	public void dispose() 
	{
		// Cleanup empties the pending requests and the cache before the worker is told to stop.
		cleanup();
		i_rowRequestor.stop();
	}

    /**
     * Called when the input has changed.
     * @param   viewer          Viewer
     * @param   oldInput        Previous input
     * @param   newInput        New Input.  Should be type PMFilter
     */
	public void inputChanged( final Viewer viewer, final Object oldInput, final Object newInput ) 
	{
		cleanup();
        // Any other input leaves the provider empty and runs no query.
        if (newInput instanceof PMFilter)
        {
        	i_filter = (PMFilter)newInput;
    		this.query();
        }
	}
	
	/**
	 * Initiates the query.  
	 */
	void query()
	{
		clearViewer();
		QueryRunnable queryRunnable = new QueryRunnable( i_shell, i_filter );
	   	// Null means the query failed and the error was already reported through the runnable.
	   	PMPageResult result = (PMPageResult)queryRunnable.runSafelyWithMonitor( false );
	   	if (result != null)
	   	{
    	   	int totalRows = result.getHitCount();
    	   	// Sized to the full hit count; slots stay null until their page arrives and read as
    	   	// NOT_YET_RETRIEVED.
    	   	synchronized (this)
    	   	{
    	   	    i_rows = new PMRow[totalRows];
    	   	    // The query result already holds the first page, so it is added without a separate
    	   	    // server call.
    	   	    addRows( result );
    	   	}
    		if (totalRows == 0)
    		{
    			MessageDialog.openInformation( i_shell, 
    					  Messages.getString( "AbstractPagedQueryContentProvider.messagebox.title.noSearchResults" ),  //$NON-NLS-1$ 
    					  Messages.getString( "AbstractPagedQueryContentProvider.messagebox.text.noSearchResults" ) ); //$NON-NLS-1$
    		}
        }
	    else
	    {
            c_logger.error( new Date() + " : The search results are null.  See previous errors in the log." );  //$NON-NLS-1$
	    }
	}

	/**
	 * Retrieve the PMRow at the given index.  If the requested row is not
	 * cached then the PMRow.NOT_YET_RETRIEVED object is returned; an index
	 * outside the rows gives PMRow.ERROR_ROW.
	 * @param index    Index of the row to retrieve
	 * @return the PMRow for the given index
	 */
	protected synchronized PMRow getRow( final int index )
	{
		PMRow ret = null;
		// A null array, before any query or after cleanup, also gives ERROR_ROW.
		if ((index >= 0) && (i_rows != null) && (index < i_rows.length)) 
		{
			if (i_rows[index] == null)
			{
				ret = PMRow.NOT_YET_RETRIEVED;
			}
			else
			{
				ret = i_rows[ index ];
			}
		}
		else
		{
			ret = PMRow.ERROR_ROW;
		}
		return ret;
	}
	
	/**
	 * Gets the next page of rows 
	 * @return Page result for the next page
	 */
	PMPageResult getNextPage()
	{
        // Continues from the last page and the count so far; both change only in addRows and are
        // reset by cleanup.
        NextPageRunnable runnable;
        synchronized (this)
        {
            // After cleanup there is no query to continue.
            if (i_filter == null)
            {
                return null;
            }
            runnable = new NextPageRunnable( i_shell, i_lastPageResult, i_rowsRetrieved, i_filter );
        }
	    PMPageResult result = (PMPageResult)runnable.runSafely();
		return result;
	}
	
	/**
     * Adds the rows to the underlying viewer.
     * @param result   Contains the next list of rows to add
     */
	synchronized void addRows( final PMPageResult result )
	{
		if (result != null) 
		{
			// Kept so the next page request continues from this page.
			i_lastPageResult = result;

	    	int numRows = result.getRowCount();
			int startUpdate = i_rowsRetrieved;
	        for (int i=0;i<numRows;i++)
	        {
	        	PMRow row = result.getRow( i );
				// Rows are written in order from i_rowsRetrieved on, e.g. with 100 hits and 40
				// held, a page of 30 fills indices 40 to 69 and the viewer updates from 40.
				i_rows[i_rowsRetrieved] = row;
	            i_rowsRetrieved++;
	        }
			updateProvider( startUpdate );
		} 
        else // mark any unretrieved rows as error
        {
      		// This means that previously unretrieved rows now need to be shown as errors
    		if ((i_rows != null))
    		{
    			// Every slot from the first unretrieved index to the end becomes ERROR_ROW, after
    			// which i_rowsRetrieved equals the array length.
    			int startUpdate = i_rowsRetrieved;
    			int numRows = i_rows.length;
    			for (int i=startUpdate;i<numRows;i++)
    			{
    				PMRow row = PMRow.ERROR_ROW;
    				i_rows[i_rowsRetrieved] = row;
    				i_rowsRetrieved++;
    			}
    			updateProvider( startUpdate );
    		}
        }
	}
	
	/**
	 * Implementation of this should clear the viewer in preparation for a new query
	 */
    protected abstract void clearViewer();
    
    /**
     * Should update the viewer with the latest rows.
     * @param startUpdate   The index in which to begin updating the viewer.
     */
    protected abstract void updateProvider( int startUpdate );

    /**
     * Retrieves the process management service
     * @throws ManagementServiceException   problems retrieving server
     * @return Process management service to use
     */
	protected ProcessManagementService getProcessManagementService() throws ManagementServiceException
	{
		// Needs i_filter to be set; cleanup sets it to null.
		return (ProcessManagementService)i_filter.getServer().getService( "com.qualara.mgmt.prms.core.model.processManagementService" ); //$NON-NLS-1$
	}
	
    /**
     * Retrieves the content service
     * @throws ManagementServiceException   problems retrieving server
     * @return content service to use
     */
	protected ContentService getContentService() throws ManagementServiceException
	{
		return (ContentService)i_filter.getServer().getService( "com.qualara.mgmt.content.core.contentService" ); //$NON-NLS-1$
	}
	
	/**
	 * Called when the viewer has a new input or is being disposed.
	 */
	synchronized void cleanup()
	{
		// Drops queued requests so rows of the old query are not fetched for the new one.
		i_rowRequestor.clear();
		i_filter = null;
		i_rows = null;
		i_rowsRetrieved = 0;
		i_lastPageResult = null;
	}

	/**
	 * Get the count of rows retrieved thus far
	 * @return the i_rowsRetrieved
	 */
    protected int getRowsRetrieved()
    {
        return i_rowsRetrieved;
    }

    /**
     * @return the array of rows.  The array may contain some nulls if the 
     *     rows have not yet been loaded.
     */
    protected synchronized PMRow[] getRows()
    {
        return i_rows;
    }
}
