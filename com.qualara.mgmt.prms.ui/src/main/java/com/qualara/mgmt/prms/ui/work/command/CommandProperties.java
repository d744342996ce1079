/*
 * Builds the single General property tab for a job step whose work is a CommandWork, with fields
 * for the step name, the command and the working directory. createPropertyPages must run first to
 * create the widgets. selectionChanged then binds the page to the selected edit part's editor and
 * WorkEventWrapper and loads the model values into the fields. User edits flow back as editor
 * commands: a rename for the name field, and an update carrying both command and directory for
 * either of the other two. The i_isUpdating flag blocks that return path while values are being
 * loaded, and validate checks the current field contents and reports every problem in one
 * exception.
 */
package com.qualara.mgmt.prms.ui.work.command;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.commands.UpdateCommandWork;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.RenameWorkEventCommand;
import com.qualara.mgmt.prms.ui.event.AbstractEventPropertyPageProvider;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.process.scheduling.CommandWork;
import com.qualara.process.scheduling.Work;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Vendor Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Corp.\r\n\r\n")
public class CommandProperties extends AbstractEventPropertyPageProvider{
    
    /**
     * Help context id that selectionChanged attaches to the tab folder, so F1 on this tab opens
     * the command-step general topic.
     */
    private static final String F1_HELP_ID_COMMAND_GENERAL_TAB = 
        ContentContextHelp.HELP_LOC + "idh_f1_job_step_command_work_general";//$NON-NLS-1$
    
    /**
     * Upper bound, in characters, applied to the name field through setTextLimit, so the field
     * stops accepting input after 255 characters.
     */
    private static final int JOB_STEP_NAME_MAX_TEXT_NUM = 255;
    
    
    /**
     * Name field; its edits go to the editor as a rename, not as a work update.
     */
    private Text i_jobStepNameText;
    private Text i_commandText;
    private Text i_workingDir;

    private WorkEventWrapper i_workEvent;
    private PrmsClusterEditor i_jobEditor;
    /**
     * True only while updated() is writing model values into the fields. The modify listeners
     * check it so that these programmatic setText calls, which still fire SWT modify events, do
     * not send rename or update commands back to the editor.
     */
    private boolean i_isUpdating = false;
    private TabFolder i_tabFolder;

    
    /**
     * Wraps page content in a vertically scrolling area and returns the inner composite for
     * callers to fill. On every resize the listener recomputes the content's minimum size at the
     * current client width, so content taller than the visible area gets a scrollbar. For example,
     * with a client width of 300 the minimum height becomes whatever the content needs when laid
     * out 300 pixels wide.
     */
    protected Composite getScrollingComposite(Composite parent) {
        parent.setLayout(new GridLayout());

        final ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.V_SCROLL);
        scrolled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scrolled.setLayout(new GridLayout(1, false));
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        scrolled.setShowFocusedControl(true);

        final Composite propertiesComposite = new Composite(scrolled, SWT.NONE);
        propertiesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        propertiesComposite.setLayout(new GridLayout(2, false));
        scrolled.setContent(propertiesComposite);
        scrolled.addControlListener(new ControlAdapter() {
            public void controlResized(final ControlEvent e) {
                final Rectangle r = scrolled.getClientArea();
                scrolled.setMinSize(propertiesComposite.computeSize(r.width, SWT.DEFAULT));
            }
        });
        return propertiesComposite;
    }
    

    @Override
    public TabItem[] createPropertyPages(TabFolder tabFolder) {
        // Stored so selectionChanged can attach the help context to the folder later.
        i_tabFolder = tabFolder;
        TabItem generalTab = new TabItem(tabFolder , SWT.NONE);
        generalTab.setText(Messages.getString("CommandProperties.tab.general")); //$NON-NLS-1$
          
        // area becomes the tab's control, and the scrolling composite and the two-column root
        // composite are nested inside it.
        Composite area = new Composite(tabFolder ,SWT.NONE);
        
        Composite scrolling = getScrollingComposite(area);
        
        Composite rootComp = new Composite(scrolling ,SWT.NONE);
        
        // set the layout of the root composite
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        rootComp.setLayout(layout);
        
        GridData gridData = new GridData(SWT.FILL ,SWT.FILL ,true ,true);
        rootComp.setLayoutData(gridData);
        
        generalTab.setControl(area);
        
        
        // =============
        // = job step name =
        // =============
        Label jobStepNameLabel = new Label(rootComp ,SWT.NONE);
        jobStepNameLabel.setText(
            Messages.getString("CommandProperties.label.job_step_name"));     //$NON-NLS-1$
        jobStepNameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        // The default name set below is shown only until a selection arrives, because updated()
        // replaces it with the event's own name.
        i_jobStepNameText = new Text(rootComp, SWT.BORDER | SWT.SINGLE);
        // set default step name
        i_jobStepNameText.setText(
            Messages.getString("CommandProperties.text_field.step_name"));    //$NON-NLS-1$
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        i_jobStepNameText.setLayoutData(gridData);
        i_jobStepNameText.setTextLimit(JOB_STEP_NAME_MAX_TEXT_NUM);
        
        
        // =============
        // = command =
        // =============
        Label commandLabel = new Label(rootComp ,SWT.NONE);
        commandLabel.setText(Messages.getString("CommandProperties.label.command_to_run")); //$NON-NLS-1$
        commandLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        i_commandText = new Text(rootComp, SWT.BORDER | SWT.SINGLE);
        i_commandText.setText(""); //$NON-NLS-1$
        
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        i_commandText.setLayoutData(gridData);

        
        // ================
        // = working directory =
        // ================
        Label dirLabel = new Label(rootComp ,SWT.NONE);
        dirLabel.setText(Messages.getString("CommandProperties.label.working_directory")); //$NON-NLS-1$
        dirLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        i_workingDir = new Text(rootComp, SWT.BORDER | SWT.SINGLE);
        i_workingDir.setText(""); //$NON-NLS-1$
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        i_workingDir.setLayoutData(gridData);
        
        // Each change to the name text issues one rename through updateWorkName, except while
        // updated() is loading values.
        i_jobStepNameText.addModifyListener(new ModifyListener(){

            public void modifyText(ModifyEvent e) {
                if (!i_isUpdating) {
                    updateWorkName();
                }
            }
        });
        
        
        // The command and working-directory listeners both call updateWorkParameters, which sends
        // both current texts. A keystroke in either field therefore updates the pair together.
        i_commandText.addModifyListener(new ModifyListener(){

            public void modifyText(ModifyEvent e) {
                if (!i_isUpdating) {
                    updateWorkParameters();
                }
            }
        });
        
        i_workingDir.addModifyListener(new ModifyListener(){

            public void modifyText(ModifyEvent e) {
                if (!i_isUpdating) {
                    updateWorkParameters();
                }
            }
        });
        
       return new TabItem[]{generalTab};     
    }

    @Override
    public void refresh() {
        
    }

    /**
     * Looks only at the first element of a structured selection, and ignores anything other than
     * an EventEditPart, which leaves the page bound to its previous event. The edit part's model
     * must be a WorkEventWrapper, or the cast throws. Because updated() writes into the text
     * fields, the widgets must already exist when the first matching selection arrives.
     */
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {

        if (selection instanceof IStructuredSelection) {
            Object selected = ((IStructuredSelection)selection).getFirstElement();
            if (selected instanceof EventEditPart) {
                EventEditPart editPart = (EventEditPart)selected;
                i_jobEditor = editPart.getEditor();
                i_workEvent = (WorkEventWrapper)editPart.getModel();
                updated();
                
                // The help context is reattached on every matching selection, using the folder
                // stored by createPropertyPages.
                MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(i_tabFolder,
                    F1_HELP_ID_COMMAND_GENERAL_TAB);
            }
        }
    }
    
    
    /**
     * Passes the untrimmed field text to a RenameWorkEventCommand and runs it through the editor
     * bound by the last selection.
     */
    private void updateWorkName() {
        RenameWorkEventCommand renameCmd = new RenameWorkEventCommand(i_workEvent, i_jobStepNameText.getText());
        i_jobEditor.executeCommand(renameCmd);
    }
    
    /**
     * Builds one UpdateCommandWork from the editor, the event and both current field texts, then
     * runs it through the same editor.
     */
    private void updateWorkParameters() {
        UpdateCommandWork cmd = new UpdateCommandWork(
            i_jobEditor, 
            i_workEvent, 
            i_commandText.getText(), 
            i_workingDir.getText());
        i_jobEditor.executeCommand(cmd);

    }
    
    /**
     * Copies the event's name, and for a CommandWork also its command and working directory, into
     * the fields while the flag is raised. Null model values become empty strings, since SWT Text
     * rejects null. When the work is not a CommandWork, the command and directory fields keep
     * whatever they showed before.
     */
    private void updated() {
        i_isUpdating = true;
        try {
            i_jobStepNameText.setText(i_workEvent.getName());
            Work work = i_workEvent.getWork();
            if (work instanceof CommandWork) {
                CommandWork commandWork = (CommandWork)work;
                String command = commandWork.getCommandToRun();
                i_commandText.setText(((command != null) ? command : ""));

                String workingDir = commandWork.getWorkingDirectory();
                i_workingDir.setText(((workingDir != null) ? workingDir : ""));
            }
        } finally {
            // Clearing the flag in finally keeps later user edits flowing to the editor even if
            // loading throws part way.
            i_isUpdating = false;
        }
    }

    /**
     * validate this page
     */
    @Override
    public void validate() throws ValidationException {
        
        // A single exception collects every problem found below, so the user sees all messages at
        // once.
        ValidationException ex = 
            new ValidationException(Messages.getString("CommandProperties.error.validation.title")); //$NON-NLS-1$
        
        /* check job step name */
        if( i_jobStepNameText != null && i_jobStepNameText.getText().trim().length() == 0){
            // A blank or whitespace-only name is reported as missing and skips the duplicate
            // check. For example, a name of two spaces yields only the missing message.
            ex.addValidationMessage( 
                Messages.getString("CommandProperties.error.validation.jobname.missing"));//$NON-NLS-1$
        }
        else if (i_jobEditor.isDuplicateEventName(i_jobStepNameText.getText())) {
            // The editor receives the untrimmed text for the duplicate check, and the message puts
            // the offending name first, followed by a colon.
            ex.addValidationMessage(
                i_jobStepNameText.getText() + ":" + 
                Messages.getString("CommandProperties.error.validation.jobname.duplicate"));//$NON-NLS-1$                
        }
       
        
        /* check working directory */
        if( i_workingDir != null && i_workingDir.getText().trim().length() == 0){
            // The directory and command checks run independently of the name check and of each
            // other. A blank directory and a blank command together add two messages to the same
            // exception.
            ex.addValidationMessage(Messages.getString("CommandProperties.error.validation.workingdir.missing"));//$NON-NLS-1$
        }
        
        
        
        /* check command */
        if (i_commandText != null && i_commandText.getText().trim().length() == 0) {
            ex.addValidationMessage(Messages.getString("CommandProperties.error.validation.command.missing"));//$NON-NLS-1$
        }
        
        
        /* if problems found, throw exception */
        if ( ex.hasValidationMessages() ){
            // Thrown only when at least one message was added, so filled fields with a unique name
            // return normally.
            throw ex;
        }
    }

    /**
     * Return if this page needs validation right now
     * 
     * @return true if a work event is selected
     */
    @Override
    public boolean needsValidation() {
        //return true if i_workEvent is not null
        if( i_workEvent != null ){
            // i_workEvent is set by the first matching selection and is never cleared in this
            // class, so once this returns true it keeps doing so.
            return true;
        }
        else{
            return false;
        }
    }
}
