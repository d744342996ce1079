/*
 * Feeds a lazy JFace tree three levels deep: job run rows under the filter, execution steps under
 * each row, and a step's log, artifacts, iterations and cleanup step under the step. The viewer
 * drives it through updateElement and updateChildCount. When a row's steps or a step's children
 * are not known yet, a placeholder is shown and the object is queued to one of two daemon worker
 * threads. Each worker queries the process management service and posts its result back to the UI
 * thread with asyncExec. Child lists are cached in a concurrent map shared by the viewer
 * callbacks, the SetData listener and the workers, and clearViewer empties it. dispose stops both
 * workers.
 */
package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.prms.core.service.ProcessManagementService;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecution;
import com.qualara.mgmt.prms.core.service.processmanagement.PMChildExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMExecutionDetails;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.core.service.processmanagement.PMLog;
import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.ui.AbstractPagedQueryContentProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Lazy tree content provider for the job history details tree.  The filter
 * holds the job run rows, each row holds its job step details, and each step
 * holds its log, artifacts, iterations and cleanup step.  Step details and
 * step children are retrieved by background requestor threads so the UI does
 * not block while waiting for the server.
 * 
 * Filter -> Row -> (Step, ... Step) -> Log, Artifacts, Iterations, CleanStep
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobHistoryDetailsContentProvider extends
		AbstractPagedQueryContentProvider implements ILazyTreeContentProvider {
    /**
     * Orders artifact locators alphabetically by file name; getChildObjects only keeps locators
     * whose file name is non-null, so both sides are always set.
     */
    class ComparatorArtifact 
        implements Comparator<ArtifactLocator> {
        
        public int compare(ArtifactLocator artifact0, ArtifactLocator artifact1) {
            return artifact0.getFileName().compareTo(artifact1.getFileName());
        }
        
    }
    
    /**
     * Orders steps by start time, and steps with no start time come first. For example, a null
     * date against any date returns -1. Equal dates, or two null dates, fall back to comparing
     * event names.
     */
    class PMExecutionDetailsComparator implements Comparator<PMExecutionDetails> {

        public int compare(PMExecutionDetails o1, PMExecutionDetails o2) {
            Date date1 = o1.getStartDateTime();
            Date date2 = o2.getStartDateTime();
            
            if (date1 == null) {
                if (date2 == null) {
                    return o1.getEventName().compareTo(o2.getEventName());
                }
                return -1;
            }
            
            if (date2 == null) {
                return 1;
            }
            
            int dateComparison = date1.compareTo(date2);
            return (dateComparison != 0) ? dateComparison : o1.getEventName().compareTo(o2.getEventName());
        }
        
    }
    
	/**
	 * Also passed to every UIExceptionHandlingRunnable created here, so service and parsing
	 * failures are logged under this class.
	 */
	static final Logger c_logger = Logger
			.getLogger(JobHistoryDetailsContentProvider.class);

	TreeViewer i_viewer;

	/**
	 * Each requestor runs on the thread stored beside it; dispose needs the thread references so
	 * it can interrupt a blocked take.
	 */
	private DetailsRequestor i_detailsRequestor;
	private ChildRequestor i_childRequestor;
	private Thread i_detailThread;
	private Thread i_iterativeThread;

	/**
	 * Caches each step's built child list so it is assembled once. The SetData listener also looks
	 * up iteration items here to size them.
	 */
	private Map<PMExecutionDetails, List<Object>> i_childMap;

    /**
     * Fetches a row's step details and then its execution log with two service calls. It returns
     * them as one array with the log entry last, and the array holds only the log entry when no
     * details come back.
     */
    private class QueryDetailsRunnable extends
			UIExceptionHandlingRunnable {

		private PMRow ii_row;
		private PMExecutionDetails[] ii_result;

		QueryDetailsRunnable(Shell shell, PMRow parentRow) {
			super(shell, c_logger, Messages
				.getString("JobHistoryDetailsContentProvider.error.retrievingSteps")); //$NON-NLS-1$
			ii_row = parentRow;
		}

		@Override
		protected Object run(IProgressMonitor monitor) throws Exception {
			ProcessManagementService service = getProcessManagementService();
			monitor
					.beginTask(
							Messages
									.getString("JobHistoryDetailsContentProvider.text.Searching"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			PMExecutionDetails[] details = service.getExecutionDetails(ii_row);
			PMExecutionDetails detailsLog = service.getExecutionLog(ii_row);
			ArrayList<PMExecutionDetails> aList;
			if (details != null) {
				aList = new ArrayList<PMExecutionDetails>(Arrays
						.asList(details));
			} else {
				aList = new ArrayList<PMExecutionDetails>();
			}
			// The log is appended as one more step, so the row displays it beside its steps;
			// addDetails later sorts it into place by start time.
			aList.add(detailsLog);
			ii_result = aList
					.toArray(new PMExecutionDetails[aList.size()]);

			return ii_result;
		}

		/**
		 * @return the result
		 */
		protected PMExecutionDetails[] getResult() {
			return ii_result;
		}
	}

	/**
	 * Fetches the child execution details (iterations and cleanup) of one step from the service,
	 * keeping the result for getResult.
	 */
	private class QueryChildrenRunnable extends
			UIExceptionHandlingRunnable {

		private PMExecutionDetails ii_parent;
		private PMChildExecutionDetails ii_result;

		QueryChildrenRunnable(Shell shell, PMExecutionDetails parent) {
			super(shell, c_logger, Messages
					.getString("JobHistoryDetailsContentProvider.error.retrievingStepDetails")); //$NON-NLS-1$
			ii_parent = parent;
		}

		@Override
		protected Object run(IProgressMonitor monitor) throws Exception {
			ProcessManagementService service = getProcessManagementService();
			monitor
					.beginTask(
							Messages
									.getString("JobHistoryDetailsContentProvider.text.SearchingForSteps"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			ii_result = service.getChildExecutionDetails(ii_parent);
			return ii_result;
		}

		/**
		 * @return the result
		 */
		protected PMChildExecutionDetails getResult() {
			return ii_result;
		}
	}

	/**
	 * Runnable responsible for walking the JobRun PMRows and retrieving the
	 * JobStep details.
	 *
	 */
	private class DetailsRequestor implements Runnable {
		/**
		 * Unbounded queue, so the same row can be queued more than once; handleRowRequest skips
		 * rows whose details are already set.
		 */
		private BlockingQueue<PMRow> i_requestedRows = new LinkedBlockingQueue<PMRow>();

		private boolean i_continue = true;

		DetailsRequestor() {
		}

		/**
		 * Requests the details of this given row.
		 *
		 * @param row
		 */
		void add(PMRow row) {
			i_requestedRows.add(row);
		}

		/**
		 * Clears any future requests to retrieve row details.
		 *
		 */
		void clear() {
			i_requestedRows.clear();
		}

		/**
		 * Stop running
		 *
		 */
		void stop() {
			i_continue = false;
		}

		/**
		 * take blocks until a row arrives. An interrupt from dispose ends the loop, as does the
		 * stop flag once the current request is done.
		 */
		public void run() {
			while (i_continue) {
				try {
					PMRow rowRequest = i_requestedRows.take();
					if (rowRequest != null) {
						handleRowRequest(rowRequest);
					}
				} catch (InterruptedException e) {
					i_continue = false;
				}
			}
		}

		/**
		 * Runs the query on this worker thread, not the UI thread. If the query reports any
		 * exception, all pending requests are dropped so the same failure is not retried for every
		 * visible row. The thread keeps waiting for new requests.
		 */
		private void handleRowRequest(PMRow rowRequest) {
			if (rowRequest.getDetails() == null) {
				QueryDetailsRunnable runnable = loadExecutionDetails(rowRequest);
				if (runnable.getExceptionList() != null
						&& runnable.getExceptionList().size() > 0) {
					/* stop processing any future requests */
					clear();
				} else {
					PMExecutionDetails[] details = runnable.getResult();
					addDetails(rowRequest, details);
				}
			}
		}

	}

	/**
	 * Runnable responsible for retrieving child details.
	 *
	 */
	private class ChildRequestor implements Runnable {
		/**
		 * Holds steps whose children are wanted. Duplicates are allowed because getChild queues on
		 * every call; handleChildRequest ignores steps whose children are already known.
		 */
		private BlockingQueue<PMExecutionDetails> i_requestedRows = new LinkedBlockingQueue<PMExecutionDetails>();

		private boolean i_continue = true;

		ChildRequestor() {
		}

		/**
		 * Requests the details of this given row.
		 *
		 * @param row
		 */
		void add(PMExecutionDetails row) {
			i_requestedRows.add(row);
		}

		/**
		 * Clears any future requests to retrieve row details.
		 *
		 */
		void clear() {
			i_requestedRows.clear();
		}

		/**
		 * Stop running
		 *
		 */
		void stop() {
			i_continue = false;
		}

		public void run() {
			while (i_continue) {
				try {
					PMExecutionDetails details = i_requestedRows.take();
					if (details != null) {
						handleChildRequest(details);
					}
				} catch (InterruptedException e) {
					i_continue = false;
				}
			}
		}

		/**
		 * Mirrors handleRowRequest for a step's children: a failure clears the queue, and a
		 * success stores the children and schedules a UI refresh.
		 */
		private void handleChildRequest(PMExecutionDetails detail) {
			if (!detail.areChildrenKnown()) {
				QueryChildrenRunnable runnable = loadChildExecutions(detail);
				if (runnable.getExceptionList() != null
						&& runnable.getExceptionList().size() > 0) {
					/* stop processing any future requests */
					clear();
				} else {
					PMChildExecutionDetails details = runnable.getResult();
					addChildExecutions(detail, details);
				}
			}
		}

	};

	/**
	 * Hash lookup makes the viewer map elements to tree items through a hash table, so the row and
	 * step objects must have consistent equals and hashCode. Both workers start here and run below
	 * normal priority. Because they are daemon threads, they do not keep the JVM alive if dispose
	 * is never called.
	 */
	public JobHistoryDetailsContentProvider(Shell shell, TreeViewer viewer) {
		super(shell);
		i_viewer = viewer;
		i_viewer.setUseHashlookup(true);
		i_childMap = new ConcurrentHashMap<PMExecutionDetails, List<Object>>();

		i_detailsRequestor = new DetailsRequestor();
		Thread detailThread = new Thread(i_detailsRequestor,
				"ExecutionDetailsRetriever"); //$NON-NLS-1$
		detailThread.setDaemon(true);
		detailThread.setPriority(Thread.NORM_PRIORITY - 1);
		detailThread.start();
		i_detailThread = detailThread;

		i_childRequestor = new ChildRequestor();
		Thread iterativeThread = new Thread(i_childRequestor,
				"IterativeJobStepsRetriever"); //$NON-NLS-1$
		iterativeThread.setDaemon(true);
		iterativeThread.setPriority(Thread.NORM_PRIORITY - 1);
		iterativeThread.start();
		i_iterativeThread = iterativeThread;

		Tree tree = i_viewer.getTree();
		// Sets the child count when the tree first fills an item. Artifacts and logs are leaves.
		// An iteration without a cached list gets one child so it can be expanded. Steps in an
		// error, pending, empty or no-steps state are leaves. Other steps get their cached count,
		// or one when the list is empty or missing. Rows with details that are neither error nor
		// empty keep their current count.
		tree.addListener(SWT.SetData, new Listener() {

			public void handleEvent(Event event) {
				TreeItem item = (TreeItem) event.item;
				if (!item.isDisposed()) {
					if (item.getData() instanceof ArtifactLocator) {
						item.setItemCount(0);
                    } else if (item.getData() instanceof PMChildExecution) {
                        PMChildExecution iteration = (PMChildExecution)item.getData();
                        List<Object> children = i_childMap.get(iteration);
                        if (children != null) {
                            item.setItemCount(children.size());
                        } else {
                            item.setItemCount(1);
                        }
					} else if (item.getData() instanceof PMExecutionDetails) {
						PMExecutionDetails details = (PMExecutionDetails) item
								.getData();
						if (details.isError() || details.isNotYetRetrieved()
								|| details.isEmptyChild()
								|| details.isNoSteps()) {
							item.setItemCount(0);
						} else {
							// This may build and cache the list, and it calls updateChildCount
							// from inside the listener.
							List<Object> children = getChildObjects(details);
							item.setItemCount(((children != null) && (children
									.size() > 0)) ? children.size() : 1);
						}
					} else if (item.getData() instanceof PMLog) {
						item.setItemCount(0);
					} else if (item.getData() instanceof PMRow) {
						PMRow row = (PMRow) item.getData();
						// A row still loading, or one with unknown details, shows one placeholder
						// child so the user can expand it, and expanding triggers the details
						// request.
						if (row.isNotYetRetrieved() || !row.areDetailsKnown()) {
							item.setItemCount(1);
						} else if (row.isError()) {
							item.setItemCount(0);
						} else if (row.getDetails() != null
								&& row.getDetails().length == 0) {
							item.setItemCount(0);
						}
					}
				}
			}
		});
	}

	/*************************************************************************
	 * 
	 * Extensions to override or handle Details Content
	 * 
	 *************************************************************************/

	public Object getParent(Object element) {
		// Rows hang directly under the filter and steps report their own parent. Any other
		// element, such as a log or artifact, returns null.
		if (element instanceof PMRow)
			return i_filter;
		else if (element instanceof PMExecutionDetails)
			return ((PMExecutionDetails) element).getParent();
		else
			return null;
	}

	public void updateChildCount(Object element, int currentChildCount) {
		// An iteration is never shown as childless, so it always keeps an expand marker. Expanding
		// then asks for its children.
		if (currentChildCount == 0 && element instanceof PMChildExecution) {
			currentChildCount = 1;
		}
		i_viewer.setChildCount(element, currentChildCount);
	}

	/**
	 * Fills one child slot of the given parent. Steps in an error, pending, empty or no-steps
	 * state get nothing, because the listener made them leaves. For rows, getDetails may queue a
	 * request and return the pending placeholder. For the filter, a row that is still loading is
	 * queued by index only when nothing is held for that index yet; otherwise that slot is left as
	 * it is.
	 */
	public void updateElement(Object parent, int index) {
		if (parent instanceof PMExecutionDetails) {
			PMExecutionDetails parentDetail = (PMExecutionDetails) parent;
			if (!parentDetail.isNotYetRetrieved() && !parentDetail.isError()
					&& !parentDetail.isEmptyChild()
					&& !parentDetail.isNoSteps()) {
				Object child = getChild(parentDetail, index);
				i_viewer.replace(parent, index, child);
			}
		} else if (parent instanceof PMRow) {
			PMRow row = (PMRow) parent;
			PMExecutionDetails detail = getDetails(row, index);
			i_viewer.replace(parent, index, detail);
			// Error, empty and no-steps placeholders become leaves at once, so the tree shows no
			// expand arrow for them.
			if (detail.isError() || detail.isEmptyChild()
					|| detail.isNoSteps()) {
				i_viewer.setChildCount(detail, 0);
			}
		} else if (parent instanceof PMFilter) {
			PMRow row = getRow(index);
			if (row.isNotYetRetrieved()) {
				if (i_rowRequestor.get(index) == null) {
					i_rowRequestor.add(index);
					i_viewer.replace(parent, index, row);
				}
			} else {
				i_viewer.replace(parent, index, row);
			}
			// When details are already loaded, the row's count is set to the exact step count, so
			// expanding needs no request.
			PMExecutionDetails[] details = row.getDetails();
			if (details != null)
				i_viewer.setChildCount(row, details.length);
		} else {
			c_logger
					.error(new StringBuilder(
							"Unrecognizable parent object: ").append(parent).append(" found.").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Notification from {@link AbstractPagedQueryContentProvider} that
	 * rows have been retrieved and available for displaying.
	 * 
	 * @param startUpdate
	 */
	protected void updateProvider(int startUpdate) {
		// Captured before posting, so the UI run covers exactly the rows available now. For
		// example, startUpdate 50 and 100 rows retrieved updates indices 50 to 99.
		final int rowsRetrieved = getRowsRetrieved();
		i_shell.getDisplay().asyncExec(new Runnable() {

			public void run() {
				// Rows dropped by cleanup before this runs are not shown.
				if (i_rows == null) {
					return;
				}
				// The filter's count is set to the full row array length first, so slots beyond
				// the retrieved rows stay lazy.
				updateChildCount(i_filter, i_rows.length);

				for (int i = startUpdate; i < rowsRetrieved; i++) {
					updateElement(i_filter, i);
				}

				i_viewer.refresh();
			}

		});
	}

	/*************************************************************************
	 * 
	 * Retrieval methods used by Requestor threads
	 * 
	 *************************************************************************/

	void addDetails(final PMRow row, PMExecutionDetails[] details) {
		// A row with no steps gets a single NO_STEPS entry, which updateElement turns into a leaf,
		// so the row never stays in the pending state.
		if (details == null) {
			details = new PMExecutionDetails[] { PMExecutionDetails.NO_STEPS };
		}
		// Sorts the array in place before it is stored on the row, so the row only sees the ordered
		// steps, and the appended log entry is placed by its start time like any other step.
		Arrays.sort(details, new PMExecutionDetailsComparator());
		row.setDetails(details);
		// A final copy is needed because the reassigned parameter cannot be captured by the
		// anonymous Runnable.
		final PMExecutionDetails[] finalDetails = details;
		i_shell.getDisplay().asyncExec(new Runnable() {

			public void run() {
				// Runs on the UI thread after the worker has stored the details. It sets the count
				// and fills every step slot before refreshing.
				updateChildCount(row, finalDetails.length);

				for (int i = 0; i < finalDetails.length; i++) {
					updateElement(row, i);
				}
				i_viewer.refresh();
			}

		});
	}

	void addChildExecutions(final PMExecutionDetails parent,
			PMChildExecutionDetails children) {
		// Children are stored on the worker thread before the UI update is posted. The count of
		// one is provisional: the refresh calls getChild, which builds the real list in
		// getChildObjects and resets the count.
		parent.setChildren(children);
		i_shell.getDisplay().asyncExec(new Runnable() {

			public void run() {
				updateChildCount(parent, 1);
				i_viewer.refresh();
			}

		});
	}

	/**
	 * Returns the child at the index once children are known, or for a cleanup step. An index past
	 * the list returns EMPTY_CHILD, for example index 0 of an empty list whose count was padded to
	 * one. Otherwise the step is queued and a pending placeholder is shown.
	 */
	Object getChild(PMExecutionDetails parent, int index) {
		if (parent.areChildrenKnown() || parent.isCleanup()) {
			List<Object> children = getChildObjects(parent);
			if (index < children.size()) {
				return children.get(index);
			} else {
				return PMExecutionDetails.EMPTY_CHILD;
			}
		} else {
			i_childRequestor.add(parent);
			return PMExecutionDetails.NOT_YET_RETRIEVED;
		}
	}

	/**
	 * Details that are null but known mean the query failed, so the slot shows ERROR. Unknown
	 * details queue the row and show a pending placeholder. An index past the array also yields
	 * ERROR.
	 */
	PMExecutionDetails getDetails(PMRow row, int index) {
		PMExecutionDetails[] details = row.getDetails();
		if (details == null) {
			if (row.areDetailsKnown()) {
				return PMExecutionDetails.ERROR;
			} else {
				i_detailsRequestor.add(row);
				return PMExecutionDetails.NOT_YET_RETRIEVED;
			}
		} else if (details.length > index) {
			return details[index];
		} else {
			return PMExecutionDetails.ERROR;
		}
	}

	/*************************************************************************
	 * 
	 * Runnables to get details from the process management service
	 * 
	 *************************************************************************/

	QueryDetailsRunnable loadExecutionDetails(PMRow parent) {
		QueryDetailsRunnable runnable = new QueryDetailsRunnable(i_shell, parent);
		runnable.runSafely();
		return runnable;
	}

	QueryChildrenRunnable loadChildExecutions(PMExecutionDetails parent) {
		QueryChildrenRunnable runnable = new QueryChildrenRunnable(i_shell,
				parent);
		runnable.runSafely();
		return runnable;
	}

	/**
	 * Builds the list in a fixed order: the log, then artifacts sorted by file name, then
	 * iterations in service order, then the cleanup step. For example, a step with a log, two
	 * artifacts and one iteration gets four children.
	 */
	List<Object> getChildObjects(final PMExecutionDetails parent) {
		List<Object> children = i_childMap.get(parent);
		// Child lists are built once per parent and cached; placeholder parents and non-cleanup
		// parents with unknown children return null, with no entry cached.
		if (children == null && !parent.isNotYetRetrieved()
				&& (parent.areChildrenKnown() || parent.isCleanup())) {
			children = new ArrayList<Object>();
			if (parent.hasLog() && parent.getLog() != null) {
				children.add(parent.getLog());
			}

			if (parent.getArtifactLocationCount() > 0) {
				// Artifact URIs are parsed inside an exception-handling runnable, so a parse
				// failure is reported to the user and logged.
				UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(
						i_shell,
						c_logger,
						Messages
								.getString("JobHistoryDetailsContentProvider.error.parsingArtifactLocation")) { //$NON-NLS-1$

					@Override
					protected Object run(IProgressMonitor monitor)
							throws Exception {
						List<ArtifactLocator> locators = new ArrayList<ArtifactLocator>();

						for (int i = 0; i < parent.getArtifactLocationCount(); i++) {
							String uri = parent.getArtifactLocation(i);
							ArtifactLocator locator = new ArtifactLocator(getContentService(), uri);
							if (locator.getFileName() != null) {
								locators.add(locator);
							}
						}
						
						ComparatorArtifact comparator = new ComparatorArtifact();
						Collections.sort(locators, comparator);

						return locators;
					}
				};
				@SuppressWarnings("unchecked")
                List<ArtifactLocator> locators = (List<ArtifactLocator>) runnable
						.runSafely();
				children.addAll(locators);
			}

			PMChildExecutionDetails details = parent.getChildren();
			if (details != null) {
				for (int i = 0; i < details.getIterationsCount(); i++) {
					children.add(details.getIterations(i));
				}
				if (details.getCleanUp() != null) {
					children.add(details.getCleanUp());
				}
			}

			i_childMap.put(parent, children);
			// An empty list still reports one child, and getChild then answers index 0 with
			// EMPTY_CHILD.
			int count = children.size() == 0 ? 1 : children.size();
			updateChildCount(parent, count);
		}

		return children;
	}

	/*************************************************************************
	 * 
	 * Utility Methods
	 * 
	 *************************************************************************/

	@Override
	protected void clearViewer() {
		// Clears every item recursively and drops the cached child lists, so they are rebuilt from
		// the steps when the tree is filled again.
		Tree tree = i_viewer.getTree();
		tree.clearAll(true);
		i_childMap.clear();
	}

	@Override
	public void dispose() {
		// Each worker gets three steps: the stop flag ends its loop after the current request, the
		// queue clear discards pending work, and the interrupt wakes a thread blocked in take.
		i_detailsRequestor.stop();
		i_detailsRequestor.clear();
		i_detailThread.interrupt();
		i_childRequestor.stop();
		i_childRequestor.clear();
		i_iterativeThread.interrupt();
		super.dispose();
	}

	@Override
	protected PMRow[] getRows() {
		return super.getRows();
	}

}
