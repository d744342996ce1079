/*
 * Shows job step logs in a text editor whose content comes from JobStepLogDocumentProvider. From
 * construction until dispose it keeps a listener registered with the shared ManagementModel.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.common.core.model.IManagementModelListener;
import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.content.ui.editors.EditorManagementModelEventListener;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.document.JobStepLogDocumentProvider;

import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * <p>Text Editor to display JobStep logs.</p>
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobStepLogTextEditor extends AbstractTextEditor {

	public static final String JOBSTEP_EDITOR_ID = "com.qualara.mgmt.prms.ui.editors.JobStepLogTextEditor";

	private IManagementModelListener i_modelListener;

	/**
	 * Initialize this editor instance
	 */
	public JobStepLogTextEditor() {
		super();
		// The provider is set in the constructor, so it is in place before any input is opened.
		setDocumentProvider(new JobStepLogDocumentProvider());
		// Register as a model listener
		i_modelListener = new EditorManagementModelEventListener(this);
		// The listener is registered even before an input exists; only dispose removes it, so the
		// shared model holds this editor until then.
		ManagementModel.instance.addManagementModelListener(i_modelListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
	 */
	@Override
	public void dispose() {
		// This removes the same listener instance that the constructor added.
		ManagementModel.instance.removeManagementModelListener(i_modelListener);
		super.dispose();
	}
}
