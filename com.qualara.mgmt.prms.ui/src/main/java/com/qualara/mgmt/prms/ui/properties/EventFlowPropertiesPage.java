/*
 * Shows and edits the relationship of one event flow in a General tab, using a read-only combo of
 * all flow types and a single-line expression field. Picking a combo item or typing runs a
 * ChangeFlowTypeCommand or ChangeFlowExpressionCommand through the flow's editor rather than
 * changing the model here. The page listens to the EventFlowWrapper it shows, and an
 * EventFlowWrapper.FlowType change comes back through propertyChange into flowTypeChanged, which
 * reselects the combo and shows or hides the expression row. createPropertyPages must run before
 * selectionChanged, which moves that listener between wrappers.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventFlowEditPart;
import com.qualara.mgmt.prms.ui.editors.FlowTypeHelper;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.ChangeFlowExpressionCommand;
import com.qualara.mgmt.prms.ui.editors.command.ChangeFlowTypeCommand;
import com.qualara.process.scheduling.types.FlowType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class is responsible for establishing the properties for a {@link EventFlowEditPart}
 * 
 */
@PRMSuiCopyright("Copyright notice")
public class EventFlowPropertiesPage extends AbstractPropertyPage implements PropertyChangeListener
{
    private static final String F1_HELP_ID_CONDITIONAL_GENERAL_TAB = ContentContextHelp.HELP_LOC + "idh_f1_job_step_conditional_general"; //$NON-NLS-1$

    /**
     * Editor of the last selected EventFlowEditPart; the listeners only use it once i_uiEventFlow
     * is set, which happens in the same selectionChanged call that sets this field.
     */
    private PrmsClusterEditor i_jobEditor;
    /**
     * Read once per page; the combo items are added in this array's order, so a combo index is
     * also an index into this array.
     */
    private final FlowTypeHelper.FlowTypeInfo[] i_allFlowTypes = FlowTypeHelper.getFlowTypeInfos();

    private Label i_expressionLabel;
    private Text i_expressionText;
    private TabFolder i_tabFolder;
    private Combo i_relationshipCombo;

    /**
     * The wrapper currently shown and listened to; null until the first EventFlowEditPart
     * selection, and while null no edit produces a command.
     */
    EventFlowWrapper i_uiEventFlow;
    private Composite i_rootComp;
    /** Set while flowTypeChanged fills the expression field, so that filling runs no command. */
    private boolean i_inUpdate;

    /**
     * A convenient way to make something scrolling.
     * 
     * @param parent
     *            the parent for building the scrolling pane.
     * @return a composite that is scrolling.
     */
    protected Composite getScrollingComposite(final Composite parent)
    {
        // Replaces any layout the parent had, so the scrolled composite can fill it through its
        // grid data.
        parent.setLayout(new GridLayout());

        // Create the Scrolled Composite
        final ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.V_SCROLL);
        scrolled.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        scrolled.setLayout(new GridLayout(1, false));

        // What to expand
        scrolled.setExpandHorizontal(true);
        // With both expand flags on, the content stretches to the visible area, and the vertical
        // bar appears only when the area is smaller than the minimum size set by the resize
        // listener.
        scrolled.setExpandVertical(true);
        scrolled.setShowFocusedControl(true);

        // Composite for the stuff to scroll
        final Composite propertiesComposite = new Composite(scrolled, SWT.NONE);
        propertiesComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        propertiesComposite.setLayout(new GridLayout(2, false));

        // Set the content
        scrolled.setContent(propertiesComposite);

        // Add Control/Resize Listener so we can update the "size" as the page resizes
        scrolled.addControlListener(new ControlAdapter()
        {
            @Override
            public void controlResized(final ControlEvent e)
            {
                // The minimum size is computed at the visible width, so content wraps to the page
                // width and only its height can exceed the view; with a 300 pixel wide client area
                // the content is laid out 300 wide.
                final Rectangle r = scrolled.getClientArea();
                scrolled.setMinSize(propertiesComposite.computeSize(r.width, SWT.DEFAULT));
            }
        });

        // Return the properties composite
        return propertiesComposite;
    }

    private TabItem createGeneralTab(final TabFolder tabFolder)
    {
        i_tabFolder = tabFolder;
        final TabItem generalTab = new TabItem(tabFolder, SWT.NONE);
        generalTab.setText(Messages.getString("EventFlowPropertiesPage.tab.general")); //$NON-NLS-1$

        final Composite area = new Composite(tabFolder, SWT.NONE);
        // The widgets go into a composite nested inside the scrolling one, while the tab shows the
        // outer area that hosts the scrolled composite.
        final Composite scrolling = getScrollingComposite(area);

        i_rootComp = new Composite(scrolling, SWT.NONE);
        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        i_rootComp.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        i_rootComp.setLayoutData(gridData);

        generalTab.setControl(area);

        final Label relationshipLabel = new Label(i_rootComp, SWT.NONE);
        relationshipLabel.setText(Messages.getString("EventFlowPropertiesPage.tab.relationship")); //$NON-NLS-1$
        relationshipLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_relationshipCombo = new Combo(i_rootComp, SWT.READ_ONLY);
        // Items are added in i_allFlowTypes order, which getSelectedFlowType and
        // selectRelationshipCombo rely on to turn indexes into flow types.
        for (int i = 0; i < i_allFlowTypes.length; i++)
        {
            final FlowTypeHelper.FlowTypeInfo nextFlowType = i_allFlowTypes[i];
            i_relationshipCombo.add(nextFlowType.getText());
        }
        i_relationshipCombo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(final SelectionEvent e)
            {
                final FlowTypeHelper.FlowTypeInfo selected = getSelectedFlowType();
                if (selected != null)
                {
                    // Before any flow is selected a pick is ignored: the combo shows the new item
                    // but no command runs.
                    if (i_uiEventFlow != null)
                    {
                        // change the flow type through an editor command
                        final FlowType newtype = selected.getFlowType();
                        ChangeFlowTypeCommand changeFlowTypeCommand = new ChangeFlowTypeCommand(i_uiEventFlow, newtype);
                        // The page does not update itself here; the combo and expression row
                        // follow the wrapper only when it reports an EventFlowWrapper.FlowType
                        // change to propertyChange.
                        i_jobEditor.executeCommand(changeFlowTypeCommand);
                    }
                }
            }
        });

        i_expressionLabel = new Label(i_rootComp, SWT.NONE);
        i_expressionLabel.setText(Messages.getString("EventFlowPropertiesPage.tab.expression")); //$NON-NLS-1$
        i_expressionLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_expressionText = new Text(i_rootComp, SWT.SINGLE | SWT.BORDER);
        i_expressionText.addModifyListener(new ModifyListener()
        {
            // Each change to the text executes its own command. The setText of flowTypeChanged
            // fires this listener too and is skipped.
            public void modifyText(final ModifyEvent e)
            {
                // Each change is its own command carrying the full current text, so typing five
                // characters runs five commands.
                if (i_uiEventFlow != null && !i_inUpdate)
                {
                    final String expression = i_expressionText.getText();
                    ChangeFlowExpressionCommand cmd = new ChangeFlowExpressionCommand(i_uiEventFlow, expression);
                    i_jobEditor.executeCommand(cmd);
                }
            }
        });
        // This fires the modify listener, which does nothing because no flow is selected yet.
        i_expressionText.setText(""); //$NON-NLS-1$
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        i_expressionText.setLayoutData(gridData);

        return generalTab;
    }

    private void flowTypeChanged()
    {
        // If the wrapper's type matches no entry, the combo keeps its previous selection; a
        // programmatic select fires no widgetSelected, so no command runs from here.
        selectRelationshipCombo(i_uiEventFlow.getFlowType());

        final boolean isTypeExpression = FlowType.EXPRESSION.equals(i_uiEventFlow.getFlowType());
        i_expressionLabel.setVisible(isTypeExpression);
        i_expressionText.setVisible(isTypeExpression);
        if (isTypeExpression)
        {
            String text = i_uiEventFlow.getEvaluationExpression();
            if (text == null)
            {
                // A missing expression shows as an empty field, since SWT's setText rejects null.
                text = ""; //$NON-NLS-1$
            }
            // SWT's setText fires the modify listener; the flag makes it skip, so showing a flow's
            // stored expression runs no change command.
            i_inUpdate = true;
            i_expressionText.setText(text);
            i_inUpdate = false;
        }
        else
        {
            // For any other type the stored expression is cleared on the wrapper directly, without
            // a command, and the text field keeps its old content but is hidden.
            i_uiEventFlow.setEvaluationExpression(null);
        }
    }

    private void selectRelationshipCombo(final FlowType flowtype)
    {
        for (int i = 0; i < i_allFlowTypes.length; i++)
        {
            final FlowTypeHelper.FlowTypeInfo nextFlowTypeInfo = i_allFlowTypes[i];
            if (nextFlowTypeInfo.getFlowType().equals(flowtype))
            {
                i_relationshipCombo.select(i);
                break;
            }
        }
    }

    private FlowTypeHelper.FlowTypeInfo getSelectedFlowType()
    {
        FlowTypeHelper.FlowTypeInfo selectedFlowType = null;
        final int index = i_relationshipCombo.getSelectionIndex();
        // getSelectionIndex returns -1 when no item is selected, which yields null here; the third
        // item, index 2, maps to i_allFlowTypes[2].
        if (index >= 0 && index < i_allFlowTypes.length)
        {
            selectedFlowType = i_allFlowTypes[index];
        }
        return selectedFlowType;
    }

    /**
     * Receive notification of events on the {@link EventFlowWrapper}
     * 
     * @param event
     *            the event fired
     */
    public void propertyChange(final PropertyChangeEvent event)
    {
        final String property = event.getPropertyName();
        // Every other property name is ignored, so only a flow type change resyncs the combo and
        // expression row.
        if ("EventFlowWrapper.FlowType".equals(property)) //$NON-NLS-1$
        {
            flowTypeChanged();
        }
    }

    /**
     * {@inheritDoc AbstractPropertyPage}
     */
    protected TabItem[] createPropertyPages(final TabFolder tabFolder)
    {
        return new TabItem[] { createGeneralTab(tabFolder) };
    }

    /**
     * Updates the page for a newly selected {@link EventFlowEditPart}.
     */
    public void selectionChanged(final IWorkbenchPart part, final ISelection selection)
    {
        if (selection instanceof IStructuredSelection)
        {
            final Object selected = ((IStructuredSelection) selection).getFirstElement();
            if (selected instanceof EventFlowEditPart)
            {
                i_jobEditor = ((EventFlowEditPart) selected).getEditor();
                // Enabled state is refreshed on every selection, even of the same flow, so a
                // read-only editor locks the whole form.
                i_rootComp.setEnabled(!i_jobEditor.isReadOnly());

                final EventFlowWrapper selectedEventFlow = (EventFlowWrapper) ((EventFlowEditPart) selected).getModel();

                // do nothing if somehow we get a selection changed event
                // without selecting a new line.
                if (selectedEventFlow != i_uiEventFlow)
                {
                    if (i_uiEventFlow != null)
                    {
                        // Detaching from the old wrapper stops its later changes from reaching
                        // this page once another flow is shown.
                        i_uiEventFlow.removePropertyChangeListener(this);
                    }

                    i_uiEventFlow = selectedEventFlow;
                    // The listener is added before flowTypeChanged, which for a non-expression
                    // type clears the expression on the wrapper.
                    i_uiEventFlow.addPropertyChangeListener(this);
                    flowTypeChanged();
                }
                MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem()
                        .setHelp(i_tabFolder, F1_HELP_ID_CONDITIONAL_GENERAL_TAB);

            }
        }
    }

    /**
     * {@inheritDoc AbstractPropertyPage}
     */
    public void validate() throws ValidationException
    {
        final FlowTypeHelper.FlowTypeInfo selected = getSelectedFlowType();
        // Checks the combo selection rather than the wrapper: only an expression type with blank
        // text fails, so text of only spaces, trimmed to length 0, throws, while no selection or
        // any other type passes.
        if (selected != null && FlowType.EXPRESSION.equals(selected.getFlowType()) && i_expressionText != null
                && i_expressionText.getText().trim().length() == 0)
        {
            final ValidationException ex = new ValidationException(Messages
                    .getString("EventFlowPropertiesPage.error.validatingJob")); //$NON-NLS-1$
            ex.addValidationMessage(Messages.getString("EventFlowPropertiesPage.error.specifyExpression")); //$NON-NLS-1$
            throw ex;
        }
    }

    public boolean needsValidation()
    {
        // True once any flow has been selected, even when the editor is read-only.
        if (i_uiEventFlow != null)
        {
            return true;
        }
        return false;
    }
}
