package com.qualara.mgmt.prms.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

/**
 * Simple implementation of the <code>IEditorInput</code> interface.
 * <p>
 * This editor input presents contents specified as a string.
 * </p>
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobStepLogEditorInput implements IJobStepLogEditorInput 
{
    /**
     * Text, title and id are kept as given and never changed after construction.
     */
    private String i_logText;

    private String i_title;

    private String i_historyUuid;

    /**
     * Construct a JobStepLogEditorInput object from the data provided.
     * 
     * @param logText
     *            text of the log.
     * @param title
     *            editor title.
     * @param historyId
     *            id of the history entry the log belongs to.
     */
    public JobStepLogEditorInput(String logText, String title, String historyId) {
        super();
        i_logText = logText;
        i_title = title;
        i_historyUuid = historyId;
    }

    /**
     * two input objects equal if they represent the same item
     */
    @Override
    public boolean equals(Object object) {
        // Equality rests only on the history id, so inputs with different log text or title but
        // the same id are equal. Any other type is never equal.
        if (object instanceof JobStepLogEditorInput) {
            final JobStepLogEditorInput input = (JobStepLogEditorInput) object;
            return i_historyUuid.equals(input.i_historyUuid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return i_historyUuid == null ? 0 : i_historyUuid.hashCode();
    }

    public boolean exists() {
        return true;
    }

    @Override
    public String getLogText() {
        return i_logText;
    }

    public ImageDescriptor getImageDescriptor() {
        // No image is supplied for this input.
        ImageDescriptor descriptor = null;
        return descriptor;
    }

    /*
     * No adapters are provided.
     * 
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter) {
        return null;
    }

    public String getName() {
        // The title is substituted into the localized log name pattern. The tooltip reuses this
        // same text.
        String name = Messages.getString("JobStepLogEditorInput.text.log", new Object[] { i_title }); //$NON-NLS-1$
        return name;
    }

    public IPersistableElement getPersistable() {
        // Returning null means the workbench cannot persist this input, so the editor is not
        // restored in a later session.
        return null;
    }

    public String getToolTipText() {
        return getName();
    }
}
