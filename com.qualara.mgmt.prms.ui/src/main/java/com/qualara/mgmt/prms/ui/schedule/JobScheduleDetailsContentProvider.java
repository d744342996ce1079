package com.qualara.mgmt.prms.ui.schedule;

import com.qualara.mgmt.prms.core.service.processmanagement.PMRow;
import com.qualara.mgmt.prms.ui.AbstractPagedQueryContentProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobScheduleDetailsContentProvider
	extends AbstractPagedQueryContentProvider
	implements ILazyContentProvider
{
    /**
     * The viewer is updated one row at a time by index.
     */
    TableViewer i_viewer;
    /**
     * Blocks re-entry while an update is in progress. Nested calls are dropped, not queued.
     */
    boolean i_updating;


    public JobScheduleDetailsContentProvider(Shell shell, TableViewer viewer)
    {
	super(shell);

	i_viewer = viewer;
	i_updating = false;
    }



    /**
     *	Updates the specified element in the viewer.
     *	@param index element index.
     */
    public void updateElement(int index)
    {
	if (i_updating) {
	    return;
	}
	i_updating = true;

	PMRow updatedRow = getRow(index);

	// A row still being fetched is requested only once per index. Later calls for the same index
	// do nothing until the row arrives.
	if (updatedRow.isNotYetRetrieved()) {
	    if (i_rowRequestor.get(index) == null) {
		i_rowRequestor.add(index);
		i_viewer.replace(updatedRow, index);
	    }
	}
	else {
	    i_viewer.replace(updatedRow, index);
	}

	i_updating = false;
    }



    /**
     *	Instructs the provider to clear the viewer.  A refresh does not
     *	remove rows at the front to end, so we must tell the viewer to
     *	remove all rows before updating.  The behavior of the contenct
     *	provider has been left alone (setItemCount) so that the viewer's
     *	row numbers fall into sequence while rows are being retrieved.
     */
    protected void clearViewer()
    {
	// clearAll keeps the item count, so row numbers stay in sequence while rows are refetched.
	i_viewer.getTable().clearAll();
    }



    @Override
    protected PMRow[] getRows()
    {
	return super.getRows();
    }


    protected void updateProvider(final int startUpdate)
    {
	// Read now, on the calling thread. The runnable below uses this count but reads getRows()
	// later, when it runs.
	final int rowsRetrieved = getRowsRetrieved();

	// Table changes must run on the display thread. asyncExec queues the work and returns at once.
	i_shell.getDisplay().asyncExec(new Runnable() {
	    public void run()
	    {
		// The item count is set before the loop so every index updated exists. With startUpdate 50
		// and 100 rows retrieved, indexes 50 to 99 are updated. Rows dropped by cleanup before this
		// runs are not shown.
		if (getRows() == null) {
		    return;
		}
		i_viewer.getTable().setItemCount(getRows().length);
		for (int i = startUpdate; i < rowsRetrieved; i++) {
		    updateElement(i);
		}
		i_viewer.refresh();
	    }
	});
    }
}
