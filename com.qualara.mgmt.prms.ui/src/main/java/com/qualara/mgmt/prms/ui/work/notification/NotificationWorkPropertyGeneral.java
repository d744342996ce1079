package com.qualara.mgmt.prms.ui.work.notification;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.content.ui.CapabilitiesServiceWrapper;
import com.qualara.mgmt.content.ui.ScrollableComposite;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.work.IIterativeParticipant;
import com.qualara.mgmt.prms.core.work.IterationStepsManager;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.RenameWorkEventCommand;
import com.qualara.mgmt.prms.ui.properties.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.NodeListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is the "General" properties page for the selected {@link GenericWork} object.
 * It provides a way for the user to edit the name of the {@link Node} object. The name
 * of the {@link Node} object has to be unique within the job. The name of the {@link Node}
 * object is limited to 255 characters.
 * 
 * 
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n\r\n© Copyright IBM Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class NotificationWorkPropertyGeneral extends ScrollableComposite implements NodeListener
{
    private static final Logger c_log = Logger.getLogger(NotificationWorkPropertyGeneral.class);

    /**
     * Enforced in the text field through setTextLimit, so longer names cannot be typed.
     */
    private static final int JOB_STEP_NAME_MAX_TEXT_NUM = 255;

    private Text i_jobStepNameText;
    private Button i_iterativeCheckBox;
    private Combo i_iterationListNameCombo;

    private EventEditPart i_eventEditPart;
    private WorkEventWrapper i_workEvent;
    private boolean i_inUpdate = false;
    private List<String> i_producerListNames = new ArrayList<String>();

    /**
     * Constructor
     * @param parent
     * @param style
     */
    public NotificationWorkPropertyGeneral(Composite parent, int style)
    {
        super(parent, style);

        // Starting with one empty entry makes the first comparison in
        // getProducerIterativeListNames always differ, even for an empty list, so duplicates are
        // reported on the first call.
        i_producerListNames.add("");

        // Four columns: the name label takes one and the name field spans the other three.
        setLayout(new GridLayout(4, false));
        setLayoutData(new GridData(GridData.FILL_BOTH));
        createWidgets();
    }

    private void createWidgets()
    {
        Composite scrolling = getScrollingComposite(this);
        scrolling.setLayout(new GridLayout(4, false));

        Label jobStepNameLabel = new Label(scrolling, SWT.NONE);
        jobStepNameLabel.setLayoutData(getLabelLayoutData());
        jobStepNameLabel.setText(Messages.getString("NotificationWorkPropertyGeneral.label.jobstep.name"));

        i_jobStepNameText = new Text(scrolling, SWT.SINGLE | SWT.BORDER);
        i_jobStepNameText.setLayoutData(getControlWithNoButtonLayoutData());
        i_jobStepNameText.setTextLimit(JOB_STEP_NAME_MAX_TEXT_NUM);
        i_jobStepNameText.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Set while updated() fills the field, so selecting a step does not run a rename
                // command.
                if (!i_inUpdate)
                {
                    updateWorkName();
                }
            }
        });


        createIterativeConsumerControls(scrolling);
    }


    /**
     * Create iterative checkbox and combo associated with whether the notification step
     * is used to consume an iteration list.
     * @param parent composite to contain the controls
     */
    private void createIterativeConsumerControls(Composite parent)
    {
        Composite iterativeComposite = new Composite(parent, SWT.NONE);
        iterativeComposite.setLayout(new GridLayout(2, false));
        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        // The iterative checkbox and combo get their own row across all four columns.
        gd.horizontalSpan = 4;
        iterativeComposite.setLayoutData(gd);

        i_iterativeCheckBox = new Button(iterativeComposite, SWT.CHECK);
        i_iterativeCheckBox.setText(Messages.getString("NotificationWorkPropertyNotifications.iterative.text"));
        // Both iterative controls start disabled; updateEnablement decides when they can be used.
        i_iterativeCheckBox.setEnabled(false);
        i_iterativeCheckBox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                synchWorkEventWrapper();
            }
        });

        i_iterationListNameCombo = new Combo(iterativeComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        i_iterationListNameCombo.setEnabled(false);
        GridData gd2 = new GridData(SWT.FILL, SWT.NONE, true, false);
        i_iterationListNameCombo.setLayoutData(gd2);
        i_iterationListNameCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                synchWorkEventWrapper();
            }
        });
    }


    private GridData getLabelLayoutData()
    {
        GridData gridData = new GridData(GridData.BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.grabExcessHorizontalSpace = false;
        return gridData;
    }

    private GridData getControlWithButtonLayoutData()
    {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        return gridData;
    }

    private GridData getControlWithNoButtonLayoutData()
    {
        // Same fill layout as a control with a button, widened to three columns because there is
        // no button.
        GridData gridData = getControlWithButtonLayoutData();
        gridData.horizontalSpan = 3;
        gridData.grabExcessHorizontalSpace = true;
        return gridData;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.NodeListener#targetConnectionAdded(org.eclipse.gef.ConnectionEditPart, int)
     */
    public void targetConnectionAdded(ConnectionEditPart connection, int index)
    {
        // Any connection change can add or remove producers, so the iterative settings are
        // recomputed.
        synchWorkEventWrapper();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.NodeListener#sourceConnectionAdded(org.eclipse.gef.ConnectionEditPart, int)
     */
    public void sourceConnectionAdded(ConnectionEditPart connection, int index)
    {
        synchWorkEventWrapper();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.NodeListener#removingTargetConnection(org.eclipse.gef.ConnectionEditPart, int)
     */
    public void removingTargetConnection(ConnectionEditPart connection, int index)
    {
        synchWorkEventWrapper();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.NodeListener#removingSourceConnection(org.eclipse.gef.ConnectionEditPart, int)
     */
    public void removingSourceConnection(ConnectionEditPart connection, int index)
    {
        synchWorkEventWrapper();
    }

    private String getChooseProducerSelectionItem()
    {
        return Messages.getString("NotificationWorkPropertyNotifications.iterativeListName.default.selection");
    }

    protected void updated(EventEditPart eventPart, WorkEventWrapper prms)
    {
        if (i_eventEditPart != null)
        {
            i_eventEditPart.removeNodeListener(this);
        }
        i_eventEditPart = eventPart;
        i_workEvent = prms;
        i_inUpdate = true;
        i_eventEditPart.addNodeListener(this);
        try
        {
            // The finally block clears the guard even if setText throws, so later user edits still
            // rename.
            i_jobStepNameText.setText(i_workEvent.getName());
        }
        finally
        {
            i_inUpdate = false;
        }

        synchIterativeElements();
    }

    private void updateWorkName()
    {
        RenameWorkEventCommand renameCmd =
            new RenameWorkEventCommand(i_workEvent, i_jobStepNameText.getText());

        i_eventEditPart.getEditor().executeCommand(renameCmd);
    }


    public void validate() throws ValidationException
    {
        ValidationException ex =  new ValidationException(Messages.getString(
            "NotificationWorkPropertyGeneral.error.validation.title"));

        // A blank name takes priority; the duplicate check runs only for a non-blank name.
        if (i_jobStepNameText != null &&
                i_jobStepNameText.getText().trim().length() == 0)
        {
            ex.addValidationMessage(Messages.getString(
                "NotificationWorkPropertyGeneral.error.validation.jobname.missing"));
        }
        else if (i_eventEditPart != null &&
                i_eventEditPart.getEditor().isDuplicateEventName(
                        i_jobStepNameText.getText()))
        {
            ex.addValidationMessage(Messages.getString(
                "NotificationWorkPropertyGeneral.error.validation.jobname.duplicate"));
        }

        // All messages are gathered into one exception and thrown only if at least one was added.
        if (ex.hasValidationMessages())
        {
            throw ex;
        }



    }

    private IterationStepsManager getIterationStepsManager()
    {
        IterationStepsManager stepsManager =
            getPrmsClusterEditor().getJobDiagram().getIterationStepsManager();

        return stepsManager;
    }

    private AdaptableJob getJob()
    {
        // Null when no step has been selected yet.
        return (getPrmsClusterEditor() != null) ? getPrmsClusterEditor().getJob() : null;
    }

    private PrmsClusterEditor getPrmsClusterEditor()
    {
        return (getEventEditPart() != null) ? getEventEditPart().getEditor() : null;
    }

    private EventEditPart getEventEditPart()
    {
        return i_eventEditPart;
    }

    private WorkEventWrapper getWorkEventWrapper()
    {
        return (WorkEventWrapper)getEventEditPart().getUIEvent();
    }

    private String[] getProducerIterativeListNames()
    {
        IterationStepsManager stepsManager =
            getIterationStepsManager();
        WorkEventWrapper workEvent = getWorkEventWrapper();

        if (stepsManager != null && workEvent != null)
        {

            List<String> names = stepsManager.getAvailableListNamesAsList(workEvent);
            // Built before sorting; the set drops duplicates, e.g. ["b","a","a"] gives {"a","b"}.
            Set<String> uniqueNames = new HashSet<String>(names);

            // check to determine if producer list names have actually changed as we dont want to
            // annoy the user every time this method is called with a duplicate name message
            Collections.sort(names);
            // Sorted so only a real change in names, not a change in order, triggers the warning;
            // the same duplicated list seen again shows no dialog.
            if (!names.equals(i_producerListNames))
            {
                // A size difference means duplicates, e.g. 3 names against 2 unique ones.
                boolean hasDuplicates = (names.size() != uniqueNames.size());
                if (hasDuplicates)
                {
                    // inform the user that there are duplicate list names.
                    MessageDialog.openWarning(getShell(),
                        Messages.getString("NotificationWorkPropertyGeneral.warning.duplicateNames.title"),
                        Messages.getString("NotificationWorkPropertyGeneral.warning.duplicateNames.message"));
                }
                // Remember the sorted list so the next call can compare against it.
                i_producerListNames = names;
            }


            // The combo gets each name once, sorted, e.g. ["a","b"]; this array has no leading
            // empty entry.
            List<String> uniqueNameList = new ArrayList<String>(uniqueNames);
            Collections.sort(uniqueNameList);
            String[] uniqueNameArray = uniqueNameList.toArray(new String[uniqueNameList.size()]);

            return uniqueNameArray;
        }
        // Without a steps manager or work event the combo gets a single empty entry.
        return new String[] { "" };
    }

    /**
     * Method to find out whether or not the user has the following
     * capability;
     *
     * <li> notification/multicastSubscriptions
     * @return true if the user has minimum required capabilities
     */
    private boolean hasCapability()
    {
        boolean userHasCapability = false;
        BaseManagementServer server = getJob().getManagementServer();
        CapabilitiesServiceWrapper capabilities =
            new CapabilitiesServiceWrapper(getShell(), server);
        // Checked afresh on every call; the result is not cached.
        userHasCapability =
            capabilities.userHasMinimumCapabilities(new String[] {
                "notification/multicastSubscriptions" });

        return userHasCapability;

    }

    /**
     * Copy the current iterative settings, for this step, into
     * the current work event wrapper
     */
    private void synchWorkEventWrapper()
    {
        boolean isConsumerChecked = i_iterativeCheckBox.getSelection();
        String listName = null;
        if (isConsumerChecked)
        {
        	// Read before setItems, which replaces the combo items and loses the current
        	// selection. The name is looked up again, as its index in the new items may differ.
        	String selected = i_iterationListNameCombo.getText();
            String[] items = getProducerIterativeListNames();
            i_iterationListNameCombo.setItems(items);
            int index = Arrays.asList(items).indexOf(selected);
	        // A name the new items no longer hold, e.g. "c" with items ["a","b"], falls back to
	        // index 0, and the first name shown is the one consumed.
	        if (index >= 0 && index < items.length)
	        {
	        	listName = items[index];
	        }
	        else
	        {
	        	index = 0;
	        	if (items.length > 0)
	        	{
	        		listName = items[0];
	        	}
	        }
            i_iterationListNameCombo.select(index);
        }
        else
        {
            // Combo must at least have the null entry - For UI consistency
            String [] items = { "" };
            // Unchecking clears the consumed list, since listName stays null.
            i_iterationListNameCombo.setItems(items);
            i_iterationListNameCombo.select(0);
        }
        // Always written, so the editor is marked dirty even when the choice did not change.
        setSelectedIterativeConsumerListName(listName);
        updateEnablement();
    }

    /**
     * Set the iterative consumer list name in both the List WorkEvnetWrapper
     * and the prms event attribute.
     * @param listName name of the list to be consumed
     */
	private void setSelectedIterativeConsumerListName(String listName) 
    {
    	// Will return a valid list name or null
        IterationStepsManager stepsManager =
            getIterationStepsManager();
        WorkEventWrapper wew = getWorkEventWrapper();
		Set<String> availableListNames = new HashSet<String>();
		availableListNames.addAll(Arrays.asList(stepsManager.getAvailableListNames(wew)));
		NotificationWorkIterativeParticipant nip =
		    (NotificationWorkIterativeParticipant) wew.getIterativeParticipant();
		// A name is kept only if the steps manager still offers it for this step; otherwise the
		// consumed list is cleared to null.
		String actualListName = (listName != null && availableListNames.contains(listName)) ? listName : null;
		// The participant may be absent; the prms event is updated either way.
		if (nip != null)
		{
		    nip.setListNameConsumed(actualListName);
		}
		getEventEditPart().getEditor().setDirty(true);
		getEventEditPart().getEvent().getPrmsEvent().setConsumeIterationList(actualListName);
    }

    /**
     * Gets the user selected index value in the Consumer ListName Combo based on iterative
     * consumer status.
     * @return The index in the Consumer ListName Combobox  or the default of 0 if there is no current selection
     */
    private int getSelectedIterativeListNameIndex()
    {
        WorkEventWrapper workEvent = getWorkEventWrapper();
        IIterativeParticipant iip = workEvent.getIterativeParticipant();
        if (iip != null)
        {
            String listName = iip.getListNameConsumed();
            if (listName != null)
            {
                // Exclude index 0 which is the null entry here.
                String [] listNames = i_iterationListNameCombo.getItems();
                // Index 0 is skipped; a name that is not found also gives 0.
                for (int i=1; i < listNames.length; i++)
                {
                    if (listNames[i].equals(listName))
                    {
                        return i;
                    }
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Call to ensure that the property page iterative widgets initial state is updated to match that of the JobDiagram.
     * Synchronisation starts by evaluating if the WorkEventWrapper participates in an Iterative relationship.
     * when it does the producer list names are obtained and the current selected iteration list consumer list name is
     * set in the combo. When the connections to this step are removed, so also must any iterative consumer listname
     * reference be removed.
     */
    private void synchIterativeElements()
    {
        WorkEventWrapper workEvent = getWorkEventWrapper();
        IIterativeParticipant iip = workEvent.getIterativeParticipant();

        // The checkbox shows as checked only when a consumed list is set and at least one producer
        // list is still reachable; otherwise the controls show unchecked with a single empty
        // entry.
        boolean isWorkEventConsumer = iip != null && iip.getListNameConsumed() != null;
        boolean isConnectedToProducer = (getIterationStepsManager().getAvailableListNames(workEvent).length > 0);

        if (isWorkEventConsumer && isConnectedToProducer)
        {
            i_iterativeCheckBox.setSelection(true);
            String[] items = getProducerIterativeListNames();
            i_iterationListNameCombo.setItems(items);
            int index = getSelectedIterativeListNameIndex();
            i_iterationListNameCombo.select(index);
        }
        else
        {
            i_iterativeCheckBox.setSelection(false);
            String[] items = { "" };
            i_iterationListNameCombo.setItems(items);
            i_iterationListNameCombo.select(0);
        }
        updateEnablement();
    }

    /**
     * Ensure that the selectable iterative widgets in the property page are properly enabled.
     */
    private void updateEnablement()
    {
        boolean isCapable = hasCapability();
        // The checkbox needs the capability and at least one available list; the combo also needs
        // the checkbox to be checked.
        i_iterativeCheckBox.setEnabled(isCapable &&
            getIterationStepsManager().getAvailableListNames(getWorkEventWrapper()).length > 0);

        i_iterationListNameCombo.setEnabled(isCapable && i_iterativeCheckBox.getSelection());
    }
}
