package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;

/**
 * Provides properties support for objects in the system
 * 
 */
public abstract class AbstractPropertyPage extends Page implements ISelectionListener
{
    private IWorkbenchPart i_currentSelectionPart;

    private ISelection i_currentSelection;

    private TabFolder i_tabFolder;

    /**
     * {@inheritDoc Page}
     */
    @Override
    public void createControl(final Composite parent)
    {
        // Create a Tabfolder to hold the pages.
        i_tabFolder = new TabFolder(parent, SWT.NONE);
        // Switching tabs replays the cached selection so the newly shown tab is filled in. Before
        // any selection, both cached values are null.
        i_tabFolder.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(final SelectionEvent e)
            {
                handleSelectionChanged(i_currentSelectionPart, i_currentSelection);
            }
        });
        // Create any of the propertyPage subclass property pages.
        createPropertyPages(i_tabFolder);
    }

    /**
     * {@inheritDoc Page}
     */
    @Override
    public Control getControl()
    {
        // Null until createControl has run.
        return i_tabFolder;
    }

    /**
     * {@inheritDoc Page}
     */
    @Override
    public void setFocus()
    {
        // Calling this before createControl throws a NullPointerException.
        i_tabFolder.setFocus();
    }

    /**
     * Caches the selection and passes it on to the subclass if a tab is selected.
     */
    public void handleSelectionChanged(final IWorkbenchPart part, final ISelection selection)
    {
        // Cache the current selection
        i_currentSelectionPart = part;
        // The selection is cached even when the folder is disposed or no tab is selected, so a
        // later tab switch can replay it.
        i_currentSelection = selection;

        // Skip if the tab folder has already been disposed
        if (!i_tabFolder.isDisposed())
        {
            // Check to make sure that a tab is selected.
            final TabItem[] selectedTabs = i_tabFolder.getSelection();
            if (selectedTabs.length > 0)
            {
                // Enable the control for that tab unless the editor is read-only.
                final Control control = selectedTabs[0].getControl();
                if (control != null)
                {
                    // The enabled state is set only on the selected tab's control. Other tabs keep
                    // their old state until they are selected.
                    control.setEnabled(!isReadOnly(part));
                }
                // Notify the property page subtype that selection has changed.
                selectionChanged(part, selection);
            }
        }
    }

    private boolean isReadOnly(final IWorkbenchPart part)
    {
        if (part instanceof PrmsClusterEditor)
        {
            // Only a PrmsClusterEditor can be read-only; any other part, including null, counts as
            // editable.
            return ((PrmsClusterEditor) part).isReadOnly();
        }
        return false;
    }

    /**
     * Validate what the user has entered.
     * 
     * @throws ValidationException
     *             throw an exception if any thing is invald.
     */
    public void validate() throws ValidationException
    {
    }

    /**
     * Is this UI in need of validation.
     * 
     * @return true if validate should occur.
     */
    abstract public boolean needsValidation();

    /**
     * Implemented by the subclass to populate the child Tabs. There can be as many as needed. This method is called
     * once from the createControl method.
     * 
     * @param tabFolder
     *            the container for the child tabs.
     * @return A list of tabItems that were created as a child of the tabFolder.
     */
    abstract protected TabItem[] createPropertyPages(final TabFolder tabFolder);

    /**
     * Send a refresh notification to this page and all of it's children.
     */
    public void refresh()
    {
        // Skip if the tab folder has already been disposed
        if (!i_tabFolder.isDisposed())
        {
            final TabItem[] selectedTabs = i_tabFolder.getSelection();
            if (selectedTabs.length > 0)
            {
                // Subclasses are refreshed only while some tab is selected.
                pageRefresh();
            }
        }
    }

    /**
     * Implemented by the subclass to refresh itself and all of it's children.
     */
    protected void pageRefresh()
    {
    }
}
