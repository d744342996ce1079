package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.process.scheduling.AttributeValuePair;
import com.qualara.process.scheduling.GenericWork;
import com.qualara.process.scheduling.Work;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPart;

/**
 * GenericWorkProperties provides the property pages for a generic work event. There are
 * three tabs: General, Input, and results.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Example Deployment Suite\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class GenericWorkProperties extends AbstractEventPropertyPageProvider {
	private static final Logger c_log = Logger.getLogger(GenericWorkProperties.class);

	private static final String F1_HELP_ID_GENERIC_GENERAL_TAB =
		ContentContextHelp.HELP_LOC + "idh_f1_job_step_general_work_general";

	private static final String F1_HELP_ID_GENERIC_INPUT_TAB =
		ContentContextHelp.HELP_LOC + "idh_f1_job_step_general_work_input_files";

	private static final String F1_HELP_ID_GENERIC_OUTPUT_TAB =
		ContentContextHelp.HELP_LOC + "idh_f1_job_step_general_work_output_files";

	private TabFolder i_tabFolder;

	// the current work being updated, and it's template
	private GenericWork i_currentWork;
	private TemplateParameters i_parameters;

	// the different tabs panels on the property dialog
	private GenericWorkPropertyGeneral i_general;
	private GenericWorkPropertyInput i_input;
	private GenericWorkPropertyResults i_results;

	// the current selected node.
	private EventEditPart i_eventEditPart;

	// the the work on the current node.
	private WorkEventWrapper i_workEvent;

	/**
	 * The tab folder is kept because selectionChanged and validate read and switch its selection.
	 */
	@Override
	public TabItem[] createPropertyPages(TabFolder tabFolder) {
		// save our tabfolder
		i_tabFolder = tabFolder;

		// Tab order matters: validate selects tabs by index 0, 1 and 2 for general, input and
		// results.
		TabItem general = createGeneralTabItem(tabFolder);
		TabItem input = createInputTabItem(tabFolder);
		TabItem resultsTab = createResultsTabItem(tabFolder);

		return new TabItem[] { general, input, resultsTab };
	}

	/**
	 * Create the general tab item, and saves a reference to it's related
	 * WorkPropertyGeneral
	 * 
	 * @param tabFolder
	 *            the parent folder for this tab
	 * 
	 * @return TabItem for the general tab
	 */
	private TabItem createGeneralTabItem(TabFolder tabFolder) {
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText(Messages.getString("GenericWorkProperties.tab.general")); //$NON-NLS-1$
		i_general = new GenericWorkPropertyGeneral(tabFolder, SWT.NONE);
		tab.setControl(i_general);
		return tab;
	}

	/**
	 * Create the input tab item, and saves a reference to it's related
	 * WorkPropertyInput.
	 * 
	 * @param tabFolder
	 *            the parent folder for this tab
	 * 
	 * @return TabItem for the input tab.
	 */
	private TabItem createInputTabItem(TabFolder tabFolder) {
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText(Messages.getString("GenericWorkProperties.tab.input")); //$NON-NLS-1$
		i_input = new GenericWorkPropertyInput(tabFolder, SWT.NONE);
		tab.setControl(i_input);
		return tab;
	}

	/**
	 * Create the results tab item, and saves a reference to it's related
	 * WorkPropertyResults.
	 * 
	 * @param tabFolder
	 *            the parent folder for this tab
	 * 
	 * @return TabItem for the results tab.
	 */
	private TabItem createResultsTabItem(TabFolder tabFolder) {
		TabItem resultsTab = new TabItem(tabFolder, SWT.NONE);
		resultsTab.setText(Messages.getString("GenericWorkProperties.tab.results")); //$NON-NLS-1$
		i_results = new GenericWorkPropertyResults(tabFolder, SWT.NONE);
		resultsTab.setControl(i_results);
		return resultsTab;
	}

	/**
	 * Called when the user has selected a new workNode. We keep a reference to the
	 * current EventEditPart, and set it's work/template for the tabs to use. If the
	 * selected work is a GenericWork, the currently shown tab is updated with it.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if(selection instanceof IStructuredSelection) {
			Object selected = ((IStructuredSelection) selection).getFirstElement();

			if(selected instanceof EventEditPart) {
				// keep a reference to our current edit part
				i_eventEditPart = (EventEditPart) selected;
				// The model of an EventEditPart is taken to be a WorkEventWrapper; any other model
				// throws ClassCastException.
				i_workEvent = (WorkEventWrapper) i_eventEditPart.getModel();
				Work work = i_workEvent.getWork();
				if(work instanceof GenericWork) {
					// This is an identity check, so parameters are rebuilt only when a different
					// work object is selected. If the new work has no "parameters" pair,
					// i_parameters keeps the value from the previous work.
					if(i_currentWork != work) {
						// keep a reference to our new current work
						i_currentWork = (GenericWork) work;
						AttributeValuePair pair = getTemplatePair(i_currentWork);
						if(pair != null) {
							// The guard means the message string is built only when debug logging
							// is on.
							if(c_log.isDebugEnabled()) {
								c_log.debug("Schedule Parameters for [" + i_workEvent.getName() + "]: " + pair.getValue());
							}

							i_parameters = new TemplateParameters(pair.getValue());
						}
					}

					// determine the selected tab
					TabItem[] selectedTabs = i_tabFolder.getSelection();
					if(selectedTabs.length > 0) {
						Control tabPane = selectedTabs[0].getControl();
						if(tabPane == i_general) {
							i_general.updated(i_eventEditPart, i_workEvent, i_parameters);
							MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder, F1_HELP_ID_GENERIC_GENERAL_TAB);
						}
						else if(tabPane == i_input) {
							i_input.updated(i_eventEditPart, i_parameters);
							MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder, F1_HELP_ID_GENERIC_INPUT_TAB);
						}
						else if(tabPane == i_results) {
							i_results.updated(i_eventEditPart, i_parameters);
							MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder, F1_HELP_ID_GENERIC_OUTPUT_TAB);
						}
					}
				}
			}
		}
	}

	/**
	 * Retrieve the template parameter from the work.
	 * 
	 * @param generic
	 *            GenericWork to retrieve the template parameter for
	 * 
	 * @return AttributeValuePair for the template, or null if not found
	 */
	private AttributeValuePair getTemplatePair(GenericWork generic) {
		// The loop runs to the reported count rather than the array length, so the array must hold
		// at least that many entries. The first pair named "parameters" is used.
		int count = generic.getAttributeValuePairCount();
		AttributeValuePair[] pair = generic.getAttributeValuePair();
		for(int i = 0; i < count; i++) {
			if("parameters".equals(pair[i].getAttributeName())) {
				return pair[i];
			}
		}
		return null;
	}

	/**
	 * Every tab is refreshed and validated in order, not just the one shown. A ValidationException
	 * propagates before the selection is restored, so the failing tab is left showing.
	 */
	@Override
	public void validate() throws ValidationException {
		// remember the current selection.
		int lastselected = i_tabFolder.getSelectionIndex();

		// validate each control
		i_general.updated(i_eventEditPart, i_workEvent, i_parameters);
		// Each tab is refreshed and brought to the front before it validates.
		i_tabFolder.setSelection(0);
		i_general.validate();

		i_input.updated(i_eventEditPart, i_parameters);
		i_tabFolder.setSelection(1);
		i_input.validate();

		i_results.updated(i_eventEditPart, i_parameters);
		i_tabFolder.setSelection(2);
		i_results.validate();

		// reset last selection.
		i_tabFolder.setSelection(lastselected);
	}

	@Override
	public void refresh() {
	}

	@Override
	public boolean needsValidation() {
		// This returns true from the first EventEditPart selection on, because nothing here ever
		// clears i_eventEditPart.
		if(i_eventEditPart != null) {
			return true;
		}
		return false;
	}
}
