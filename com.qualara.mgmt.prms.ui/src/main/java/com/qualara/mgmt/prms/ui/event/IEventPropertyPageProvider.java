package com.qualara.mgmt.prms.ui.event;

import com.qualara.mgmt.prms.ui.properties.ValidationException;

import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.ISelectionListener;

/**
 * Interface used for creating pages for event properties page.
 */
public interface IEventPropertyPageProvider extends ISelectionListener 
{
	/**
	 * Create the ItemPage and returns its corresponding 
	 * TabItem
	 * @param tabFolder - The parent TabFolder that owns the tabItems.
	 * @return -returns the TabItems
	 */
	TabItem[] createPropertyPages(TabFolder tabFolder);
	
	/**
	 * Validates the parameters of the property page.
	 * Throws ValidationException in case of validation fails.
	 * @throws ValidationException
	 */
	void validate() throws ValidationException;
	
	/**
	 * determines if the property page needs validation or not.
	 * @return boolean If needs validation, return true; else false.
	 */
	boolean needsValidation();
	
	/**
	 * Checks if notification page required or not.
	 * @return boolean true, if required; else false.
	 */
	public boolean needsNotificationPage();
	
	/**
	 * called when property page is already created but needs to be refreshed.
	 */
	public void refresh();
}
