/*
 * Shows the items of a Choice in a read-only SWT drop-down, sorted by display text, and keeps the
 * combo's selection tied to the choice's value. setChoice fills i_items, whose positions match the
 * combo rows one for one, so every lookup turns a combo index into an Item through that array; it
 * must run before the getters. On load the choice's current value is selected, else its default,
 * else the first row, and hasChanged compares the stored value with the current selection.
 */
package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Item;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\n")
public class TemplateChoiceCombo extends Composite
{
    private Combo i_combo;
    private Choice i_choice;
    private Item[] i_items;
        
    public TemplateChoiceCombo(Composite p_parent, int p_style)
    {
        // p_style is not passed on; the composite is always created with SWT.NONE.
        super(p_parent, SWT.NONE);
        
        GridLayout layout = new GridLayout();
        // Zero margins let the combo fill the composite without extra padding around it.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        this.setLayout(layout);
        
        createWidgets();
    }
    
    public void addSelectionListener(SelectionListener p_listener)
    {
        i_combo.addSelectionListener(p_listener);
    }
    
    /**
     * Returns null when there are no items or no row is selected; the combo index is used directly
     * on i_items because both are in the same sorted order.
     */
    public Item getSelectedItem()
    {
        Item item = null;
        if (i_items.length > 0)
        {
            int index = i_combo.getSelectionIndex();
            if (index > -1)
                item = i_items[index];
        }
        return item;
    }

    /**
     * Collapse to String[] (0-1 length) to handle multi-select widgets also
     * @return The selected value if exists, an empty array otherwise
     */
    public String[] getSelectedValues()
    {
        if ((i_items.length > 0) && (i_combo.getSelectionIndex() > -1))
        {
            int index = i_combo.getSelectionIndex();
            return new String[] { i_items[index].getValue() };
        }
        else
            return new String[] { };
        
    }
    
    public int getItemCount()
    {
        return i_items.length;
    }
    
    public void setChoice(Choice p_choice)
    {
        i_choice = p_choice;
        updateItems();
    }
    
    /**
     * Matches case-sensitively and stops at the first hit; if nothing matches, the current
     * selection is kept. Only the combo changes, not the Choice.
     */
    public void setSelectedItem(String p_item)
    {
        for (int idx = 0; idx < i_items.length; idx++)
        {
            Item item = i_items[idx];
            // setting the combo based on the selected value
            if (p_item.equals(item.getValue()))
            {
                i_combo.select(idx);
                break;
            }
        }
    }
    
    private void createWidgets()
    {
        // READ_ONLY restricts input to the listed rows, so a selection index always points at an
        // entry of i_items.
        i_combo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
        i_combo.setLayoutData(new GridData(GridData.FILL_BOTH));
    }
    
    private void updateItems()
    {
        String[] itemTexts;
        
        if (i_choice != null)
        {
            i_items = i_choice.getItem();
            // sort items based on display value
            Arrays.sort(i_items, new Comparator<Item>()
                {
                    // Items with an empty value get the key "" and sort first; the rest compare by
                    // upper-cased display text. For example, values "", "b", "a" with displays
                    // "None", "Beta", "alpha" give the keys "", "BETA", "ALPHA", so the order is
                    // None, alpha, Beta.
                    public int compare(Item o1, Item o2)
                    {
                        String objStr1 = (((o1 != null) && 
                                (o1.getValue().length() > 0))?
                                        o1.getDisplay().toUpperCase(): "");
                        String objStr2 = (((o2 != null) &&
                                (o2.getValue().length() > 0))?
                                        o2.getDisplay().toUpperCase(): "");
                        
                        return objStr1.compareTo(objStr2);
                    }
                });
            // convert to table of string with display values
            itemTexts = new String[i_items.length];
            for (int i = 0; i < itemTexts.length; i++)
            {
                itemTexts[i] = i_items[i].getDisplay();
            }       
        }
        else
        {
            i_items = new Item[0];
            itemTexts = new String[0];
        }
        // The rows must be loaded before the selection below, or select would have no index to
        // point at.
        i_combo.setItems(itemTexts);
        
        // set current value
        if (i_choice != null)
        {
            String[] value = i_choice.getValue();
            if ((value != null) && (value.length > 0))
            {
                setValueSelection(value);
            }
            else
            {
                // select default for this choice
                value = i_choice.getDefault();
                if ((value != null) && (value.length > 0))
                {
                    // The default is written back into the choice, so it becomes the stored value
                    // and hasChanged sees no difference right after loading.
                    i_choice.setValue(value);
                    setValueSelection(value);
                }
                else
                {
                    // The first row is shown, but the choice's value stays empty here.
                    if (itemTexts.length > 0)
                        i_combo.select(0);
                }
            }
        }
    }
    
    /**
     * set the selected items in the combo based on the value from the server
     * @param p_target the values to select; only the first one is used
     */
    private void setValueSelection(String[] p_target)
    {
        if (p_target.length > 0)
        {
            // needed for value to display name mapping
            String firstValue = p_target[0];
            int itemCount = i_items.length;
            
            // The loop does not break, so the last case-insensitive match wins; with no match the
            // selection is left unchanged.
            for (int i = 0; i < itemCount; i++)
            {
                Item item = i_items[i];
                // setting the combo based on the selected value
                if (firstValue.equalsIgnoreCase(item.getValue()))
                    i_combo.select(i);
            }
        }
        else
        {
            i_combo.deselectAll();
        }
    }
    
    /**
     * Compares the stored values with the selected ones by length, then element by element; a
     * stored value with no row selected counts as a change.
     */
    public boolean hasChanged()
    {        
        String[] oldVal = i_choice.getValue();
        String[] newVal = getSelectedValues();
        if (oldVal.length != newVal.length)
            return true;
        for (int i = 0; i < oldVal.length; ++i)
        {
            if (!oldVal[i].equals(newVal[i]))
                return true;
        }
        return false;
    }
}
