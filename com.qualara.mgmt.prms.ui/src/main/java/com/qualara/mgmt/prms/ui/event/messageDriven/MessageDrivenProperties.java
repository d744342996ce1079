/*
 * Supplies the property tabs for a message driven event: one General tab whose control is a
 * MessageDrivenPropertyGeneral panel. createPropertyPages must run first, because it stores the
 * tab folder that selectionChanged and validate use. Selecting an EventEditPart stores the edit
 * part and its CustomEventWrapper model. They are pushed into the panel when the selection changes
 * and again before each validate.
 */
package com.qualara.mgmt.prms.ui.event.messageDriven;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider;
import com.qualara.mgmt.prms.ui.properties.ValidationException;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class provides UI property tab for message driven event triggers.
 * 
 */
@PRMSuiCopyright("Copyright notice")
public class MessageDrivenProperties extends AbstractEventPropertyPageProvider
{
    private static final String F1_HELP_ID_GENERIC_GENERAL_TAB = ContentContextHelp.HELP_LOC + "idh_f1_msg_driven_job_step"; //$NON-NLS-1$

    /**
     * Set by createPropertyPages; it is null before that call, so selectionChanged or validate
     * would fail with NullPointerException if called earlier.
     */
    private TabFolder i_tabFolder;
    private MessageDrivenPropertyGeneral i_general;
    /**
     * Null until an EventEditPart is selected; needsValidation reports true only once this is set.
     */
    private EventEditPart i_eventEditPart;
    private CustomEventWrapper i_customEventWrapper;

    public TabItem[] createPropertyPages(final TabFolder parent)
    {
        i_tabFolder = parent;
        final TabItem generalTab = createGeneralTabItem(parent);
        return new TabItem[] { generalTab };
    }

    private TabItem createGeneralTabItem(final TabFolder tabFolder)
    {
        final TabItem tab = new TabItem(tabFolder, SWT.NONE);
        tab.setText(Messages.getString("MessageDrivenProperties.tab.general")); //$NON-NLS-1$
        i_general = new MessageDrivenPropertyGeneral(tabFolder, SWT.NONE);
        tab.setControl(i_general);
        return tab;
    }

    public void selectionChanged(final IWorkbenchPart part, final ISelection selection)
    {
        if (selection instanceof IStructuredSelection)
        {
            final Object selected = ((IStructuredSelection) selection).getFirstElement();
            if (selected instanceof EventEditPart)
            {
                i_eventEditPart = (EventEditPart) selected;
                // The model is cast without a check, so an edit part whose model is not a
                // CustomEventWrapper throws ClassCastException here.
                i_customEventWrapper = (CustomEventWrapper) i_eventEditPart.getModel();
                final TabItem[] selectedTabs = i_tabFolder.getSelection();
                if (selectedTabs.length > 0)
                {
                    final Control selectedControl = selectedTabs[0].getControl();
                    // The panel is refreshed and the F1 help is set only while the General tab is
                    // showing; otherwise the stored edit part waits until validate pushes it in.
                    if (selectedControl == i_general)
                    {
                        i_general.updated(i_eventEditPart, i_customEventWrapper);
                        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem()
                                .setHelp(i_tabFolder, F1_HELP_ID_GENERIC_GENERAL_TAB);
                    }
                }
            }
        }
    }

    /**
     * Validates the general tab, restoring the previously selected tab afterwards.
     */
    public void validate() throws ValidationException
    {
        // Validation always runs against the General tab at index 0, the only tab created here.
        // The current index is saved first and restored afterwards, but if i_general.validate
        // throws, the restore is skipped and tab 0 stays selected.
        final int lastselected = i_tabFolder.getSelectionIndex();

        i_general.updated(i_eventEditPart, i_customEventWrapper);
        i_tabFolder.setSelection(0);
        i_general.validate();

        i_tabFolder.setSelection(lastselected);
    }
    public void refresh()
    {
    }

    public boolean needsValidation()
    {
        if (i_eventEditPart != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Message Driven events do not need a notification page
     * 
     * @return false
     */
    public boolean needsNotificationPage()
    {
        return false;
    }
}
