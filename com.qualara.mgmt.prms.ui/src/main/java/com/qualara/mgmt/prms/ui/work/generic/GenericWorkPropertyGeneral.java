/*
 * Builds a scrolling property panel for a generic job step: its name, the iteration list it
 * consumes, its command line, its working directory, a warning expression and a remote process
 * server. The editor calls updated() to bind the panel to an edit part, its work event and its
 * template parameters, and the controls are filled while i_inUpdate is set so that their listeners
 * do not write back. After that, each edit changes the matching element of the parameter tree
 * (Executable, Simple or Choice), and updateTemplate() sends the whole tree's text to the editor
 * as a command. The panel also listens for connection changes on the edit part so that it can
 * refresh the list of iteration lists. Remote server definitions and the clusters that contain
 * them are read once from the content service by a nested runnable.
 */
package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.execution.xml.Choice;
import com.qualara.execution.xml.Executable;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.ScheduleParameters;
import com.qualara.execution.xml.Simple;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.wizards.SpssWizardDialog;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.ServerClusterDefinition;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.ScrollableComposite;
import com.qualara.mgmt.content.ui.wizards.ServerDefinitionWizard;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.model.RemoteProcessServerDefinition;
import com.qualara.mgmt.prms.core.work.IterationStepsManager;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.editors.command.RenameWorkEventCommand;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.mgmt.prms.ui.work.template.TemplateChoiceCombo;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.mgmt.prms.ui.work.template.commands.UpdateTemplateParametersCommand;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.NodeListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright("COPYRIGHT_NOTICE")
public class GenericWorkPropertyGeneral extends ScrollableComposite implements NodeListener
{
    private final static Logger c_log = Logger.getLogger( GenericWorkPropertyGeneral.class );

    /**
     * Maximum length of the job step name, applied to the text field with setTextLimit.
     */
    private static final int JOB_STEP_NAME_MAX_TEXT_NUM = 255;
    /**
     * These four fields stay null until updated() runs, and every update method reads them, so no
     * listener may act on the model before the panel has been bound.
     */
    private EventEditPart i_eventEditPart;
    private WorkEventWrapper i_workEvent;
    private TemplateParameters i_parameters;
    /**
     * True while updated() copies model values into the controls; the modify and selection
     * listeners check it so that filling a control is not taken for a user edit.
     */
    private boolean i_inUpdate = false;
    private JobStepContentProposalProvider i_provider;
    /**
     * Set after the first server lookup, so the content service is queried at most once per panel
     * instance.
     */
    private boolean i_retrievedServers = false;
    /**
     * The sorted list names from the last refresh; the duplicate warning appears only when this
     * list changes, not on every refresh.
     */
    private List<String> i_listNameCache;
  
    private Text i_jobStepNameText;
    private Text i_cmdText;
    private DecoratedField i_cmdTextField;
    private Button i_workingAutomatic;
    private Button i_workingDirectory;
    private Text i_workingDirectoryText;
    private DecoratedField i_workingDirectoryTextField;
    private Combo i_listNameCombo;
    private Text i_warningExpressionText;
    private TemplateChoiceCombo i_remoteServerCombo;
    private Button i_remoteServerNewButton;
    
    /**
     * The panel and the scrolling area both use a four-column grid: a label in column one and a
     * control spanning the other three, or spanning two when a button follows it. createWidgets()
     * does not read the list-name cache, so the cache can be created after the widgets.
     */
    public GenericWorkPropertyGeneral(Composite parent, int style)
    {
        super(parent,style);
        setLayout( new GridLayout(4, false) );
        setLayoutData( new GridData(GridData.FILL_BOTH) );
        createWidgets();
        i_listNameCache = new ArrayList<String>();
    }
    
    private void createWidgets()
    {
        Composite scrolling = getScrollingComposite(this);
        scrolling.setLayout(new GridLayout(4, false));
        // job step name
        Label jobStepNameLabel = new Label(scrolling, SWT.NONE);
        jobStepNameLabel.setLayoutData( getLabelLayoutData() );
        jobStepNameLabel.setText( Messages.getString( "GenericWorkPropertyGeneral.label.job_step_name" ) ); //$NON-NLS-1$
        i_jobStepNameText = new Text(scrolling, SWT.BORDER | SWT.SINGLE );
        i_jobStepNameText.setLayoutData( getControlWithNoButtonLayoutData() );
        i_jobStepNameText.setTextLimit(JOB_STEP_NAME_MAX_TEXT_NUM);
        i_jobStepNameText.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                if (!i_inUpdate) updateWorkName();
            }
        });
        
        // iterative variable
        Label iterVariableLabel = new Label(scrolling, SWT.NONE);
        iterVariableLabel.setLayoutData( getLabelLayoutData() );
        iterVariableLabel.setText( Messages.getString("GenericWorkPropertyGeneral.label.text.iterativeVariableList") ); //$NON-NLS-1$
        // Read-only drop-down; item 0 is an empty entry meaning "no iteration list" whenever at
        // least one list is available.
        i_listNameCombo = new Combo( scrolling, SWT.DROP_DOWN | SWT.READ_ONLY );
        GridData gd3 = new GridData( SWT.LEFT, SWT.NONE, true, false );
        gd3.widthHint = 200;
        gd3.horizontalSpan = 3;
        i_listNameCombo.setLayoutData( gd3 );
        
        // command
        Label cmdLabel = new Label(scrolling, SWT.NONE);
        cmdLabel.setLayoutData( getLabelLayoutData() );
        cmdLabel.setText( Messages.getString( "GenericWorkPropertyGeneral.label.command" ) ); //$NON-NLS-1$
        // The field decoration wraps the text, so layout data is set on the layout control and the
        // Text is taken out with getControl().
        i_cmdTextField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(scrolling, SWT.BORDER | SWT.SINGLE  );
        ((GridData)i_cmdTextField.getLayoutControl().getLayoutData()).horizontalSpan = 3;
        i_cmdText = (Text)i_cmdTextField.getControl();
        i_cmdText.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                if (!i_inUpdate) updateCommand();
            }
        });
        
        // working directory
        Label workingLabel = new Label(scrolling, SWT.NONE);
        GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1);
        workingLabel.setLayoutData(gridData);
        workingLabel.setText( Messages.getString( "GenericWorkPropertyGeneral.label.workingdir")); //$NON-NLS-1$
        // create three hidden labels that will be used as labels for accessibility
        Label hiddlabel1 = new Label(scrolling, SWT.NONE);
        Label hiddlabel2 = new Label(scrolling, SWT.NONE);
        Label hiddlabel3 = new Label(scrolling, SWT.NONE);

        // Joining the field label with the radio label gives each hidden accessibility label the
        // full phrase, so a screen reader announces the field name together with the choice.
        String text_for_automatic_radiobutton = Messages.getString( "GenericWorkPropertyGeneral.label.workingdir") +
                        Messages.getString("GenericWorkPropertyGeneral.radio.automatic");
        String text_for_directory_radiobutton = Messages.getString( "GenericWorkPropertyGeneral.label.workingdir") +
                Messages.getString("GenericWorkPropertyGeneral.radio.directory");
        String text_directory_Text =  text_for_directory_radiobutton;

        // create a composite for organizing controls in the "Working Directory" field
        Composite myscrolling = new Composite(scrolling, SWT.NONE);
        GridData  data=new GridData(SWT.FILL,SWT.BEGINNING,true,false,3,1);
        myscrolling.setLayoutData(data);
        GridLayout layout = new GridLayout(2,false);
        myscrolling.setLayout(layout);

        i_workingAutomatic = new Button(myscrolling,SWT.RADIO);
        i_workingAutomatic.setLayoutData( getControlWithNoButtonLayoutData() );
        i_workingAutomatic.setText( Messages.getString( "GenericWorkPropertyGeneral.radio.automatic" ) ); //$NON-NLS-1$
        i_workingAutomatic.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
               if (!i_inUpdate) updateWorkingDirectory();
            }
        });
        i_workingDirectory = new Button(myscrolling,SWT.RADIO);
        i_workingDirectory.setLayoutData( getRadioWithControlsLayoutData() );
        i_workingDirectory.setText( Messages.getString( "GenericWorkPropertyGeneral.radio.directory" ) ); //$NON-NLS-1$
        i_workingDirectory.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (!i_inUpdate) updateWorkingDirectory();
            }
        });
        i_workingDirectoryTextField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(myscrolling, SWT.BORDER | SWT.SINGLE  );
        GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        i_workingDirectoryTextField.getLayoutControl().setLayoutData(gd2);
        i_workingDirectoryText = (Text)i_workingDirectoryTextField.getControl();
        i_workingDirectoryText.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                if (!i_inUpdate) updateWorkingDirectory();
            }
        });
        // end of creating a composite for organizing controls in the "Working Directory" field

        setHiddenLabelRelationWithComposite(hiddlabel1, i_workingAutomatic, text_for_automatic_radiobutton);
        setHiddenLabelRelationWithComposite(hiddlabel2, i_workingDirectory, text_for_directory_radiobutton);
        setHiddenLabelRelationWithComposite(hiddlabel3, i_workingDirectoryText, text_directory_Text);
        // This listener does not check i_inUpdate: a selection writes the consumed list straight
        // to the model and marks the editor dirty without going through updateTemplate().
        i_listNameCombo.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                setConsumerListName();
                i_eventEditPart.getEditor().setDirty( true );
            }
        });
        
        // The list is loaded lazily on focus only if it is empty, for example when no lists were
        // available at the last refresh.
        i_listNameCombo.addFocusListener( new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                if ( i_listNameCombo.getItemCount() == 0 )
                {
                    populateListNameCombo(i_eventEditPart);
                }
            }
        });
        
        // warning error expression
        Label warningExprLabel = new Label(scrolling, SWT.LEFT);
        warningExprLabel.setLayoutData( getLabelLayoutData() );
        warningExprLabel.setText( Messages.getString("GenericWorkPropertyGeneral.label.warning.expression") ); //$NON-NLS-1$
        i_warningExpressionText = new Text(scrolling, SWT.BORDER | SWT.SINGLE);
        i_warningExpressionText.setText("");
        i_warningExpressionText.setLayoutData( getControlWithNoButtonLayoutData() );
        
        i_warningExpressionText.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                if (!i_inUpdate) updateWarningExpression();
            }
        });
        
        // remote server
        Label remoteServerLabel = new Label(scrolling, SWT.LEFT);
        remoteServerLabel.setLayoutData( getLabelLayoutData() );
        remoteServerLabel.setText( Messages.getString("GenericWorkPropertyGeneral.label.remote_server") ); //$NON-NLS-1$
        // Takes two columns, leaving the fourth for the New button created next.
        i_remoteServerCombo = new TemplateChoiceCombo(scrolling, SWT.NONE);
        i_remoteServerCombo.setLayoutData( getControlWithOneButtonLayoutData() );
        i_remoteServerCombo.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (!i_inUpdate) updateRemoteProcessServerCombo();
            }
        });
        i_remoteServerNewButton = new Button(scrolling, SWT.PUSH);
        i_remoteServerNewButton.setText( Messages.getString("GenericWorkPropertyGeneral.button.new") ); //$NON-NLS-1$
        i_remoteServerNewButton.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                createNewRemoteServer();
            }
        });

        // Created without a part; updated() gives it the edit part later, and it provides content
        // assist for both the command and the working directory fields.
        i_provider = new JobStepContentProposalProvider(null, null);
        i_provider.setJobstepLabelVariable(false);
        ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();
        factory.getTextContentProposalAdapterWithReplace(i_cmdTextField, i_provider);
        factory.getTextContentProposalAdapterWithReplace(i_workingDirectoryTextField, i_provider);
    }

    /**
     * Returns the warningExpression Simple from the General.Completion schedule node, creating
     * that node in the schedule parameters if the template has none. A template whose completion
     * node lacks the Simple raises IllegalStateException, which is not caught inside this class.
     */
    private Simple getWarningExpression()
    {
        final Node generalCompletionNode;
        Node tmp = i_parameters.getScheduleParameterNode("General.Completion");
        if (tmp == null)
        {
            tmp = GenericWorkFactory.createCompletionNode();
            ScheduleParameters parameters = i_parameters.getRoot().getScheduleParameters();
            parameters.addNode(tmp);
        }
        generalCompletionNode = tmp;
        final Simple simple = TemplateParameters.getSimple(generalCompletionNode, "warningExpression");
        if (simple == null)
        {
            throw new IllegalStateException("Bad template, or out of sync with the server: no warning expression");
        }
        return simple;
    }

    /**
     * Looks up the Remote.Process.Server node, and the Choice of the same name inside it, in the
     * given parameters. If the node is missing it is created from the factory and added to the
     * bound parameters, and then updateRemoteServerChoice() fills it with servers. That call
     * enters this method again, so the nested lookup must find the node just added. A node without
     * the Choice raises IllegalStateException.
     */
    private Choice getRemoteServerChoice(TemplateParameters parameters)
    {
        final String generalObjectType = "Remote.Process.Server";
        final String choiceObjectType = generalObjectType;
        Node remoteServerlNode = parameters.getScheduleParameterNode(generalObjectType);
        if (remoteServerlNode == null)
        {
            remoteServerlNode = GenericWorkFactory.createRemoteProcessServerNode();
            ScheduleParameters scheduledParameters = i_parameters.getRoot().getScheduleParameters();
            scheduledParameters.addNode(remoteServerlNode);
            
            updateRemoteServerChoice();
        }
        Choice choice = TemplateParameters.getChoice( remoteServerlNode, choiceObjectType );
        if (choice == null)
        {
            throw new IllegalStateException("Bad template, or out of sync with the server: no " + choiceObjectType + " Choice");
        }
        return choice;
    }

    /**
     * The first call fetches the servers into the Choice; every call then hands the Choice to the
     * combo, unless no parameters or root are bound.
     */
    private void initRemoteServerCombo()
    {
        if (!i_retrievedServers)
        {
            updateRemoteServerChoice();
            i_retrievedServers = true;
        }
        if (i_parameters == null || i_parameters.getRoot() == null) return;
        Choice choice = getRemoteServerChoice(i_parameters);
        i_remoteServerCombo.setChoice(choice);
    }

    // layout data for radio buttons which has a text field control
    private GridData getRadioWithControlsLayoutData() {
        GridData gridData = new GridData( );
        return gridData;
    }

    // layout data
    private GridData getLabelLayoutData()
    {
        GridData gridData = new GridData( GridData.BEGINNING );
        gridData.horizontalSpan = 1;
        gridData.grabExcessHorizontalSpace = false;
        return gridData;
    }
 
    /**
     * Base data for controls: fill the row horizontally and take spare width; the two methods
     * below add the column span.
     */
    private GridData getControlWithButtonLayoutData()
    {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        return gridData;
    }

    private GridData getControlWithOneButtonLayoutData()
    {
        GridData gridData = getControlWithButtonLayoutData();
        gridData.horizontalSpan = 2;
        gridData.grabExcessHorizontalSpace = true;
        return gridData;
    }

    private GridData getControlWithNoButtonLayoutData()
    {
        GridData gridData = getControlWithButtonLayoutData();
        gridData.horizontalSpan = 3;
        gridData.grabExcessHorizontalSpace = true;
        return gridData;
    }
    
    /**
     * Gives a control an accessible name without showing a second label. The label is excluded
     * from the grid layout and hidden, so it takes no space. Its text is then linked to the
     * control in both directions, label-for and labelled-by.
     */
    private void setHiddenLabelRelationWithComposite(Label label, Control composite, String text)
    {
        label.setText(text);
        label.setLayoutData(getLabelLayoutData());
        ((GridData)label.getLayoutData()).exclude = true;
        label.setVisible(false);
        label.getParent().layout();
        // set accessibility relations on the parenting label.
        Accessible accNameLabel = label.getAccessible();            
        Accessible accNameText = composite.getAccessible();            
        accNameLabel.addRelation(ACC.RELATION_LABEL_FOR, accNameText);
        accNameText.addRelation(ACC.RELATION_LABELLED_BY, accNameLabel);
    }

    /**
     * Moves the node listener from the previous edit part to the new one, so only the bound part's
     * connection changes refresh the list combo. With i_inUpdate set, it fills every control from
     * the model; the finally block clears the flag even if getWarningExpression() or the server
     * lookup throws, so later edits are still handled. A stored working directory selects the
     * Directory radio and shows the decoded path; an empty or null one selects Automatic and
     * disables the text field.
     */
    protected void updated( EventEditPart part, WorkEventWrapper workEvent, TemplateParameters parameters )
    {
        if ( i_eventEditPart != null )
        {
            i_eventEditPart.removeNodeListener( this );
        }
        i_eventEditPart = part;
        i_workEvent = workEvent;
        i_parameters = parameters;
        i_inUpdate = true;
        i_eventEditPart.addNodeListener( this );
        populateListNameCombo( i_eventEditPart );
        setConsumerListName();
        i_provider.setPart(i_eventEditPart);
        try
        {
            i_jobStepNameText.setText(i_workEvent.getName());
            Executable exe = getExecutable();
            String cmd = exe.getCommandLine();
            i_cmdText.setText(cmd != null ? cmd : ""); //$NON-NLS-1$
            String dir = exe.getWorkingDirectory();
            if(dir != null && dir.length() > 0){
            	dir = uriDecode(dir);
            	i_workingDirectoryText.setText(dir != null ? dir : ""); //$NON-NLS-1$
            	i_workingDirectory.setSelection(true);
            	i_workingAutomatic.setSelection(false);
            	i_workingDirectoryText.setEnabled(true);
            }
            else {
            	i_workingDirectory.setSelection(false);
            	i_workingAutomatic.setSelection(true);
            	i_workingDirectoryText.setEnabled(false);
            }
            Simple warningExpression = getWarningExpression();

            String expr = warningExpression.getValue();
            // An empty stored value means the default is in force, so the default is shown; this
            // matches updateWarningExpression(), which stores "" when the text equals the default.
            if (expr == null || expr.length() == 0)
            {
                expr = warningExpression.getDefault();
            }
            i_warningExpressionText.setText(expr != null ? expr : ""); //$NON-NLS-1$
            initRemoteServerCombo();
        }
        finally
        {
            i_inUpdate = false;
        }        
    }

    /**
     * Stores the typed expression only when it differs from the template default, or when there is
     * no default. For example, with default X, typing X leaves the value as "", while typing Y
     * stores Y. The full template text is then pushed to the editor.
     */
    protected void updateWarningExpression()
    {
        String warnExpr = i_warningExpressionText.getText();
        final Simple warningExpression = getWarningExpression();
        warningExpression.setValue("");
        String defaultExpr = warningExpression.getDefault();
        if (defaultExpr == null || !defaultExpr.equals(warnExpr))
        {
            warningExpression.setValue(warnExpr);
        }
        updateTemplate();
    }

    private void updateWorkName()
    {
        // Runs on every keystroke in the name field, so each change becomes its own rename command
        // in the editor.
        RenameWorkEventCommand renameCmd = new RenameWorkEventCommand(i_workEvent, i_jobStepNameText.getText());
        i_eventEditPart.getEditor().executeCommand(renameCmd);
    }

    protected void updateCommand()
    {
        String cmd = i_cmdText.getText();
        Executable exe = getExecutable();
        exe.setCommandLine(cmd);
        updateTemplate();
    }

    /**
     * Runs for both radio buttons and for each change to the directory text. Directory mode stores
     * the typed path in URI form and enables the field; Automatic mode stores null and disables
     * it. The template is pushed in both cases.
     */
    protected void updateWorkingDirectory() {
    	
    	Executable exe = getExecutable();
    	if(i_workingDirectory.getSelection()){
    		// get working directory from text field and store it in a URI format.
    		String dir = i_workingDirectoryText.getText();
    		dir = uriEncode(dir);
    		exe.setWorkingDirectory(dir);
    		i_workingDirectoryText.setEnabled(true);
    	} else {	
    		exe.setWorkingDirectory(null);
    		i_workingDirectoryText.setEnabled(false);
    	}
        updateTemplate();
    }

    private void updateRemoteProcessServerCombo()
    {
        // Writes only when the combo reports a change, and replaces all values of the Choice with
        // the current selection.
        if (i_remoteServerCombo.hasChanged())
        {
            Choice choice = getRemoteServerChoice(i_parameters);
            String[] newValues = i_remoteServerCombo.getSelectedValues();
            choice.removeAllValue();
            choice.setValue(newValues);
            updateTemplate();
        }
    }
    
    /**
     * Opens the server definition wizard with the job's content management server. On OK, the
     * server list is fetched again explicitly, because i_retrievedServers is already true and
     * initRemoteServerCombo() would not fetch it. updated() is then re-run to rebuild the combo
     * from the refreshed Choice, the new definition's resource id is selected, and the selection
     * is written through updateRemoteProcessServerCombo().
     */
    protected void createNewRemoteServer()
    {
        String def = "com.qualara.mgmt.prms.ui.RemoteProcessServerWizardContributor";
        ServerDefinitionWizard wizard = new ServerDefinitionWizard(10, def);
        AdaptableJob job = getJob();
        wizard.setManagementServer(job.getContentManagementServer());

        // Open the wizard dialog
        SpssWizardDialog dialog = new SpssWizardDialog(getShell(), wizard);
        if (dialog.open() == WizardDialog.OK)
        {
            updateRemoteServerChoice();
            updated(i_eventEditPart, i_workEvent, i_parameters);

            RemoteProcessServerDefinition definition = (RemoteProcessServerDefinition)wizard.getCreatedObject();
            i_remoteServerCombo.setSelectedItem( definition.getResourceID().getValue() );
            updateRemoteProcessServerCombo();
        }
    }

    private AdaptableJob getJob()
    {
        PrmsClusterEditor editor = i_eventEditPart.getEditor();
        AdaptableJob job = editor.getJob();
        return job;
    }
    
    /**
     * Converts the displayed working directory into URI form. Absolute paths
     * use File#toURI(); other paths get '/' separators and a "file" scheme
     * when they begin with a slash.
     *
     * @param dispPath the working directory as shown to the user
     * @return the URI string, or null if the path is invalid
     */
    private String uriEncode(String dispPath){
    	// Absolute paths, as judged by the local platform, go through File.toURI() and get a file
    	// scheme.
    	URI uri = null;
    	
        File file = new File(dispPath);
        if(file.isAbsolute()){
       	 uri = file.toURI();
       } else {
          try {
              String uriPath = convertToURIPath(file);

              if(isUnixAbsolutePath(uriPath)){
                    uri = new URI("file","",uriPath,null);
              } else {
                      uri = new URI(null,null,uriPath,null);
              }
          } catch (URISyntaxException e) {
              c_log.error( "GenericWorkPropertyGeneral#uriEncode "
                                      + "Working directory '" + dispPath + "' is invalid."
                                      + " Exception is "
                                      + e.getMessage()
                                      );
              return null;
          }
     }

     
    	return uri.toString();
    }
    
   /**
    * Reverses uriEncode for display: parses the stored string and takes the decoded path, so
    * "my%20logs/out" shows as "my logs/out". Relative paths come back through File.getPath(),
    * which uses the platform separator, while paths starting with a slash are returned unchanged.
    * A string that does not parse is logged and gives null, which updated() shows as an empty
    * field.
    */
   private String uriDecode(String uriPath){
	   URI uri = null;
	   try {
		  uri = new URI(uriPath);
	   } catch (URISyntaxException e) {
        c_log.error( "GenericWorkPropertyGeneral#uriDecode "
                                + " Working directory '" + uriPath + "' is invalid."
                                + " Exception is "
                                + e.getMessage()
                                );
        return null;
   }
	  String sPath = uri.getPath();
	
      File file = new File(sPath);
      if(file.isAbsolute())
   	   return file.getPath();
      else if(isUnixAbsolutePath(sPath))
   	  return sPath;
      else
   	  return file.getPath();
   }

   /**
    * Convert the Windows/Unix style path to Unix style
    * @param filePath
    * @return String
    */
   private String convertToURIPath(File filePath){
       // Windows style: "C:\a\b/c\d" -> Unix style "C:/a/b/c/d"
		String path = filePath.getPath();
	    // The replacement runs only where the platform separator is a backslash; elsewhere a
	    // backslash is a legal file name character and is left alone.
	    if(java.io.File.separatorChar == '\\'){
	   		 path = path.replaceAll("\\\\","/");
	   	}
	  	
	    return path;
	  		  		   	
   }
   
   /**
    * Return true if the path is unix style and beginning with slash
    * @param path
    * @return
    */
   
   private boolean isUnixAbsolutePath(String path){
	   return path.startsWith("/");
   }

   /**
    * Reads the Executable from the bound parameters, so it must not be called before updated().
    */
   private Executable getExecutable()
    {
        return (i_parameters.getRoot().getScheduleParameters().getExecutable());
    }

    /**
     * Sends the text of the whole parameter tree, not just the changed field, through one
     * UpdateTemplateParametersCommand run by the editor.
     */
    protected void updateTemplate()
    {
        String newTemplate = i_parameters.getTemplateText();
        UpdateTemplateParametersCommand updateCommand = new UpdateTemplateParametersCommand(i_eventEditPart,newTemplate);  
        i_eventEditPart.getEditor().executeCommand(updateCommand);
    }
    
    /**
     * Collects every problem into one ValidationException and throws it only if at least one
     * message was added. The duplicate-name check runs only when the name is not blank; it passes
     * the untrimmed text, while the message shows the trimmed name. An empty directory is flagged
     * only when the Directory radio is selected.
     */
    public void validate() throws ValidationException
    {
        ValidationException ex = new ValidationException(Messages.getString("GenericWorkPropertyGeneral.error.validation.title")); //$NON-NLS-1$
        if (i_jobStepNameText != null && i_jobStepNameText.getText().trim().length() == 0)
        {
            ex.addValidationMessage(Messages.getString("GenericWorkPropertyGeneral.error.validation.jobname.missing")); //$NON-NLS-1$
        }else if(i_eventEditPart != null && i_eventEditPart.getEditor().isDuplicateEventName(i_jobStepNameText.getText()) )
        {
            ex.addValidationMessage(i_jobStepNameText.getText().trim()+":"+Messages.getString("GenericWorkPropertyGeneral.error.validation.jobname.duplicate"));
        }

        if (i_cmdText != null && i_cmdText.getText().trim().length() == 0)
        {
            ex.addValidationMessage(Messages.getString("GenericWorkPropertyGeneral.error.validation.command.missing")); //$NON-NLS-1$
        }
        
        if(i_workingDirectory.getSelection()){
        	String dir = i_workingDirectoryText.getText();
        	if(dir.trim().length() == 0)
        		 ex.addValidationMessage(Messages.getString("GenericWorkPropertyGeneral.error.validation.workingdir.missing")); //$NON-NLS-1$
        }

        if (ex.hasValidationMessages())
        {
            throw ex;
        }
    }
    
    /**
     * Rebuilds the combo from the lists available to the step, as found by the diagram's
     * IterationStepsManager. The sorted names are compared with the cache, and a duplicate-name
     * warning is shown only when that list has changed. The combo items come from a second,
     * unsorted lookup, with a leading empty entry. For example, names [A, B] give items ["", A,
     * B]; a step consuming B is found at i = 1, so index 2 is selected. If the consumed list is
     * not among the names, nothing is selected.
     */
    private String[] populateListNameCombo( EventEditPart part )
    {
        WorkEventWrapper uiwe = (WorkEventWrapper)part.getUIEvent();
        IterationStepsManager ism = part.getEditor().getJobDiagram().getIterationStepsManager();
        List<String> allNamesList = ism.getAvailableListNamesAsList( uiwe );
        // Sorting lets equals() with the cache ignore order, so a refresh that finds the same
        // names in a different order does not warn again.
        Collections.sort( allNamesList );
        if ( !allNamesList.equals( i_listNameCache ) )
        {
            i_listNameCache = allNamesList;
            
            // If the set is smaller than the list, some name occurs more than once.
            Set<String> uniqueNames = new HashSet<String>(allNamesList);
            if ( allNamesList.size() != uniqueNames.size() )
            {
                // list has duplicates
                MessageDialog.openWarning( getShell(),
                        Messages.getString("GenericWorkPropertyGeneral.warning.duplicateNames.title"), 
                        Messages.getString("GenericWorkPropertyGeneral.warning.duplicateNames.message"));
            }
        }
        
        String[] names = ism.getAvailableListNames( uiwe );
        String[] allNames = new String[ 0 ];
        if ( names.length > 0 )
        {
            allNames = new String[ names.length + 1 ];
            allNames[ 0 ] = "";    //$NON-NLS-1$
            for (int i=0; i < names.length; i++)
            {
                allNames[ i + 1 ] = names[ i ];
            }
        }
        i_listNameCombo.setItems( allNames );
        i_listNameCombo.clearSelection();
        
        String consumedList = uiwe.getPrmsEvent().getConsumeIterationList();
        if ( consumedList != null )
        {
            boolean found = false;
            int i = 0;
            while ( i < names.length && !found )
            {
                if ( names[ i ].equals( consumedList ) )
                    found = true;
                else
                    i++;
            }
            
            // combo items are offset by the leading empty entry
            if ( found )
                i_listNameCombo.select( i + 1 );
        }
        
        return names;
    }
    
    /**
     * Index 0, the empty entry, and -1, no selection, both clear the consumer setting. Any higher
     * index records the chosen list both on the step's iterative participant and on the underlying
     * event, so the two stay in step.
     */
    private void setConsumerListName()
    {
        WorkEventWrapper wew = (WorkEventWrapper)i_eventEditPart.getUIEvent();
        int selectedIndex = i_listNameCombo.getSelectionIndex();
        GenericWorkIterativeParticipant genParticipant = (GenericWorkIterativeParticipant)wew.getIterativeParticipant();
        if ( selectedIndex > 0 )
        {
            String selectedList = i_listNameCombo.getItem( selectedIndex );
            genParticipant.setIsIteratativeConsumer( true );
            genParticipant.setListNameConsumed( selectedList );
            i_eventEditPart.getEvent().getPrmsEvent().setConsumeIterationList( selectedList );
        }
        else
        {
            i_eventEditPart.getEvent().getPrmsEvent().setConsumeIterationList( null );
            genParticipant.setIsIteratativeConsumer( false );
            genParticipant.setListNameConsumed( null );
        }
    }
    
    /**
     * Each connection being added or removed refreshes the list combo, because the iteration lists
     * available to this step are recomputed from the diagram.
     */
    public void targetConnectionAdded( ConnectionEditPart connection, int index )
    {
        populateListNameCombo( i_eventEditPart );
    }

    public void sourceConnectionAdded( ConnectionEditPart connection, int index )
    {
        populateListNameCombo( i_eventEditPart );
    }

    public void removingTargetConnection( ConnectionEditPart connection, int index )
    {
        populateListNameCombo( i_eventEditPart );
    }

    public void removingSourceConnection( ConnectionEditPart connection, int index )
    {
        populateListNameCombo( i_eventEditPart );
    }

    /**
     * Needs a bound edit part (for the job's server) and bound parameters (for the Choice). The
     * runnable's result is cast to a server-definition array, and the factory then rebuilds the
     * Choice from it.
     */
    private void updateRemoteServerChoice()
    {
        GetRemoteProcessServerRunnable runnable = new GetRemoteProcessServerRunnable(getShell(), getJob().getContentManagementServer());
        AdaptableFile[] remoteProcessServers = (AdaptableFile[]) runnable.runSafely(); 
        Choice choice = getRemoteServerChoice(i_parameters);
        GenericWorkFactory.updateRemoteProcessServerNode(choice, remoteProcessServers);
    }

    /**
     * Runs the content service lookups inside a runnable that is handed the shell, the class
     * logger and a localized error message.
     */
    private static class GetRemoteProcessServerRunnable extends UIExceptionHandlingRunnable 
    {
        private static final String REMOTE_PROCESS_MIME_TYPE = "application/x-vnd.spss-remoteprocessserverdef";
    
        private ContentManagementServer i_server;
    
        public GetRemoteProcessServerRunnable(Shell shell, ContentManagementServer server)
        {
            super(shell, c_log, Messages.getString("GenericWorkPropertyGeneral.error.message.retrieving_remote_process_servers"));  // $NON-NLS-1$
            i_server = server;
        }

        @Override
        protected Object run(IProgressMonitor monitor) throws Exception
        {
            // The two lists are filled side by side: each server definition with the remote
            // process MIME type adds its resource id to one list and the definition itself to the
            // other.
            ArrayList<AdaptableFile> remoteServerList = new ArrayList<AdaptableFile>();
            ArrayList<String> remoteServerIdList = new ArrayList<String>();
            // Get remote process server definitions
            AdaptableFolder serverRoot = getContentService().getServerConfigurationFolder();
            AdaptableResource[] serverDefinitions = getContentService().getFolderChildren(serverRoot);
            for(int i=0;i < serverDefinitions.length;i++){
             	if (isCorrectServerType((AdaptableFile)serverDefinitions[i])) {
             		String serverId = serverDefinitions[i].getResourceID().getValue();
             		remoteServerIdList.add(serverId);
             	    remoteServerList.add((AdaptableFile) serverDefinitions[i]);
                }
            }
            
            // Get remote process server clusters
            AdaptableFolder serverClusterRoot = getContentService().getServerClusterConfigurationFolder();
            AdaptableResource[] serverClusterDefinitions = getContentService().getFolderChildren(serverClusterRoot);
            ArrayList<String> serverIdsInCluster = new ArrayList<String>();
            // A cluster is added when any of its member ids matches the resource id of an entry
            // already in the result list. Clusters added earlier in this loop are also in that
            // list when later clusters are checked. The inner loop's body does not use j, so the
            // same check is made at each step and break ends it at the first match; a result list
            // with no entries skips the loop entirely.
            for(int i=0; i < serverClusterDefinitions.length;i++)
            {
               serverIdsInCluster = getServerIdsInCluster((ServerClusterDefinition)serverClusterDefinitions[i]);
               for (int j = 0; j < remoteServerList.size(); j++)
               {
            	   if (clusterContainsRemoteServer(serverIdsInCluster, remoteServerList))
            	   {
            		   remoteServerList.add((AdaptableFile)serverClusterDefinitions[i]);
            		   break;
            	   }
               }
            }
            
            // The result holds the matching server definitions first, then the qualifying
            // clusters.
            return ( remoteServerList.toArray( new AdaptableFile[remoteServerList.size()] ));
        }
        
        private ContentService getContentService() throws Exception
        {
           return (ContentService)i_server.getService("com.qualara.mgmt.content.core.contentService");
        }
        
        private boolean isCorrectServerType(AdaptableFile file) 
        {
            return REMOTE_PROCESS_MIME_TYPE.equals(file.getMimeType().getValue());
        }
    
        /**
         * Takes member ids from the cluster's servers node: only items whose node is named "Server
         * Cluster Service" and that hold a "Server Cluster Service Id" Simple add an id. A cluster
         * whose servers node cannot be read, or is null, gives an empty list and so is never
         * included.
         */
        private ArrayList<String> getServerIdsInCluster(ServerClusterDefinition cluster) throws Exception
        {
            ArrayList<String> ids = new ArrayList<String>();

            Node serversNode = null;
            try {
                serversNode = cluster.getServersNode();
            } catch (Exception e)
            {
                // a cluster whose servers cannot be read is logged and treated as empty
                c_log.error("Error retrieving server cluster (possibly doesn't exist?)", e);
            }
            
            if (serversNode != null) {
                NodeItem[] servers = serversNode.getNodeItem();
                for (int i=0; i < servers.length; i++)
                {
                    Node serverNode = servers[i].getNode();

                    if (serverNode != null && "Server Cluster Service".equals(serverNode.getName()))
                    {
                        Simple serverId = getSimple(serverNode, "Server Cluster Service Id");
                        if (serverId != null)
                        {
                            ids.add(serverId.getValue());
                        }
                    }
                }
                return ids;
            } else {
               return ids;
            }
        }
        
        /**
         * Check whether the server cluster ids contain any of the remote server ids
         * @param clusterIds
         * @param remoteServers
         * @return
         * @throws Exception
         */
        private boolean clusterContainsRemoteServer(ArrayList<String> clusterIds, ArrayList<AdaptableFile> remoteServers) throws Exception
        {
        	// Stops at the first remote server whose resource id is among the cluster ids.
        	boolean containsServer = false;
        	for (int i = 0; i < remoteServers.size(); i++)
        	{
        	   if (clusterIds.contains(remoteServers.get(i).getResourceID().getValue()))
        	   {
        		   containsServer = true;
        		   break;
        	   }
        	}
        	return containsServer;
        }
 
        /**
         * Returns the first Simple directly under the node with the given name, or null if there
         * is none; nested nodes are not searched.
         */
        private Simple getSimple(Node serverNode, String objectName)
        {
            NodeItem[] items = serverNode.getNodeItem();
            for (int i=0; i < items.length; i++)
            {
                Simple simple = items[i].getSimple();
                if (simple != null && objectName.equals(simple.getName()))
                {
                    return simple;
                }
            }
            return null;
        }
    }
}
