package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.ContentProposal;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.ScrollableComposite;
import com.qualara.mgmt.content.ui.dialogs.RepositoryFolderBrowseDialog;
import com.qualara.mgmt.content.ui.viewers.ContentTreeSpecificFolderFilter;
import com.qualara.mgmt.prms.core.model.JobRelativeVariable;
import com.qualara.mgmt.prms.core.work.IIterativeParticipant;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.mgmt.prms.ui.work.template.commands.UpdateTemplateParametersCommand;
import com.qualara.process.scheduling.CleanupOptions;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.process.scheduling.types.CleanupErrorProcessingType;
import com.qualara.process.scheduling.types.CleanupType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright("\r\n\r\n" +
        "Licensed Materials - Property of Example Corp\r\n\r\n" +
        "Example Products: Collaboration and Deployment Services\r\n\r\n" +
        "\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
        "Schedule Contract with Example Corp.\r\n\r\n")

/**
 * A composite class for the view of the Cleanup property tab of the job step.
 */
public class JobStepPropertyCleanup extends ScrollableComposite {

    private final static Logger c_logger = Logger.getLogger(JobStepPropertyCleanup.class);

    // Prefix for a content repository path that is relative to the location of the job
    private static final String RELATIVE_PATH_PREFIX = "/${JobFolder}";

    // The following instance variables refer to widgets in this view. Wherever
    // possible, the instance variables are named so as to indicate the widget.
    // Widget variables are named as follows:
    //
    // i_<widget>{<TextOrOtherName>}{Button|Combo|Text|...}
    //
    // For example, i_labelSpecifyText is a Text, and
    // i_labelSpecifyButton is a Button.

    private Button i_cleanupNoneButton;
    private Button i_cleanupDeleteButton;
    private Button i_cleanupExpireButton;
    private Button i_cleanupMoveButton;
    private Text i_folderText;
    private DecoratedField i_folderField;
    private Button i_browseButton;
    private Button i_labelNoneButton;
    private Button i_labelSpecifyButton;
    private DecoratedField i_labelSpecifyField;
    private Text i_labelSpecifyText;
    private Button i_labelSelectButton;
    private Combo i_labelSelectCombo;
    private Button i_onErrorFailButton;
    private Button i_onErrorContinueSuccessButton;
    private Button i_onErrorContinueFailureButton;

    private ContentManagementServer i_server;
    private EventEditPart i_eventEditPart;
    private TemplateParameters i_parameters;
    private CleanupOptions i_cleanupOptions;
    private IContentProposalProvider i_provider;

    // Set to true in the updated method when controls requiring initialization are updated
    private boolean i_isInitializedControls;

    // Set to true when updating UI controls with existing property values, i.e. in updated method.
    // Used to ignore widget events to prevent unnecessary property updates.
    private boolean i_isUpdating;

    /**
     * Constructs this JobStepPropertyCleanup object. This constructor allows setting of
     * the border style and layout for this composite.
     * @param parent Parent composite of this composite.
     * @param style Border style of this composite.
     */
    public JobStepPropertyCleanup(Composite parent, int style) {
        this(parent, style, null);
    }

    /**
     * Constructs this JobStepPropertyCleanup object. This constructor allows setting of
     * the border style and layout for this composite, as well as allows setting an alternate
     * content assist provider.
     * @param parent Parent composite of this composite.
     * @param style Border style of this composite.
     * @param provider Alternate content assist provider.
     */
    public JobStepPropertyCleanup(Composite parent, int style, IContentProposalProvider provider) {
        super(parent, style);

        i_provider = provider;

        createWidgets();
        // The Do Not Cleanup checkbox starts checked, so all cleanup controls begin disabled until
        // a model is loaded.
        updateCleanupEnablement();

        // Content assist and label loading are deferred until updated supplies a server and an
        // edit part.
        i_isInitializedControls = false;
    }

    /**
     * Creates the widgets for this view.
     */
    private void createWidgets () {
        // Retrieve our scrollable composite
        Composite scrolling = getScrollingComposite(this);
        scrolling.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Our composite's layout will be a GridLayout with two columns,
        // not of equal width
        GridLayout layout = new GridLayout(2, false);
        scrolling.setLayout(layout);

        i_cleanupNoneButton = new Button(scrolling, SWT.CHECK);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // The checkbox spans both columns of the outer grid. The Label and On Error groups then
        // share the next row.
        gridData.horizontalSpan = 2;
        i_cleanupNoneButton.setLayoutData(gridData);

        i_cleanupNoneButton.setText(Messages.getString("JobStepPropertyCleanup.checkbox.noCleanup"));
        i_cleanupNoneButton.setSelection(true);
        i_cleanupNoneButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Do Not Cleanup checkbox is checked.
             */
            public void widgetSelected(SelectionEvent e) {
                // Enablement is refreshed before the template so that the template update sees the
                // final checkbox state. Programmatic setSelection in updated does not reach this
                // handler.
                updateCleanupEnablement();
                updateTemplate();
            }
        });

        // Create the other widgets
        createWidgetsCleanupOptions(scrolling);
        createWidgetsLabel(scrolling);
        createWidgetsOnError(scrolling);
    }

    /**
     * Creates the Cleanup options widgets.
     * @param parent parent composite for these widgets
     */
    private void createWidgetsCleanupOptions(Composite parent) {

        Group optionsGroup = new Group(parent, SWT.SHADOW_OUT);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        // The indent places the options group under the Do Not Cleanup checkbox. The Move To row
        // uses the group's three columns: radio, folder field, then Browse button.
        gridData.horizontalIndent = 20;
        optionsGroup.setLayoutData(gridData);
        optionsGroup.setText(Messages.getString("JobStepPropertyCleanup.group.cleanupOptions"));
        optionsGroup.setLayout(new GridLayout(3, false));

        i_cleanupDeleteButton = new Button(optionsGroup, SWT.RADIO);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        i_cleanupDeleteButton.setLayoutData(gridData);

        i_cleanupDeleteButton.setText(Messages.getString("JobStepPropertyCleanup.radio.cleanupOptions.delete"));
        i_cleanupDeleteButton.setSelection(true);
        i_cleanupDeleteButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Delete radio button is checked.
             */
            public void widgetSelected(SelectionEvent e) {
                // SWT calls this for the radio being deselected as well as the one being selected.
                // Both calls see the same group state and write the same cleanup type.
                updateCleanupOptionsEnablement();
                updateCleanupOptions();
            }
        });

        i_cleanupExpireButton = new Button(optionsGroup, SWT.RADIO);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        i_cleanupExpireButton.setLayoutData(gridData);

        i_cleanupExpireButton.setText(Messages.getString("JobStepPropertyCleanup.radio.cleanupOptions.expire"));
        i_cleanupExpireButton.setSelection(false);
        i_cleanupExpireButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Expire radio button is checked.
             */
            public void widgetSelected(SelectionEvent e) {
                updateCleanupOptionsEnablement();
                updateCleanupOptions();
            }
        });

        i_cleanupMoveButton = new Button(optionsGroup, SWT.RADIO);
        i_cleanupMoveButton.setLayoutData(new GridData());

        i_cleanupMoveButton.setText(Messages.getString("JobStepPropertyCleanup.radio.cleanupOptions.moveTo"));
        i_cleanupMoveButton.setSelection(false);
        i_cleanupMoveButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Move To radio button is checked.
             */
            public void widgetSelected(SelectionEvent e) {
                updateCleanupOptionsEnablement();
                updateCleanupOptions();
            }
        });

        i_folderField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(
                                                        optionsGroup, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        i_folderField.getLayoutControl().setLayoutData(gridData);

        // Capture the control for the field
        i_folderText = (Text)i_folderField.getControl();
        i_folderText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Typed text is written to the model only outside updated, which fills the field
                // from the model itself.
                if (!i_isUpdating) {
                    updateMoveToDirectory();
                }
            }
        });

        i_browseButton = new Button(optionsGroup, SWT.PUSH);
        i_browseButton.setLayoutData(new GridData());

        i_browseButton.setText(Messages.getString("JobStepPropertyCleanup.button.browse"));
        i_browseButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Browse button is clicked.
             */
            public void widgetSelected(SelectionEvent event) {
                // Clicks are ignored while updated is refreshing the page.
                if (!i_isUpdating) {
                    browseRepositoryDirectory();
                }
            }
        });
    }

    /**
     * Creates the Label widgets.
     * @param parent parent composite for these widgets
     */
    private void createWidgetsLabel(Composite parent) {

        Group labelGroup = new Group(parent, SWT.SHADOW_OUT);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalIndent = 20;
        labelGroup.setLayoutData(gridData);
        labelGroup.setText(Messages.getString("JobStepPropertyCleanup.group.label"));
        labelGroup.setLayout(new GridLayout(2, false));

        i_labelNoneButton = new Button(labelGroup, SWT.RADIO);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        i_labelNoneButton.setLayoutData(gridData);

        i_labelNoneButton.setText(Messages.getString("JobStepPropertyCleanup.radio.label.noLabel"));
        i_labelNoneButton.setSelection(true);
        i_labelNoneButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the No Label radio button is checked.
             */
            public void widgetSelected(SelectionEvent event) {
                // SWT sends a selection event both to the radio that lost selection and to the one
                // that gained it. The handler reads the group state, not which button fired, so
                // both calls store the same value.
                if (!i_isUpdating) {
                    updateLabelEnablement();
                    updateLabel();
                }
            }
        });

        i_labelSpecifyButton = new Button(labelGroup, SWT.RADIO);
        gridData = new GridData();
        i_labelSpecifyButton.setLayoutData(gridData);

        i_labelSpecifyButton.setText(Messages.getString("JobStepPropertyCleanup.radio.label.specifyLabel"));
        i_labelSpecifyButton.setSelection(false);
        i_labelSpecifyButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Specify Label radio button is checked.
             */
            public void widgetSelected(SelectionEvent event) {
                if (!i_isUpdating) {
                    updateLabelEnablement();
                    updateLabel();
                }
            }
        });

        // Use a decorated text field for content assist
        i_labelSpecifyField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(
                                                              labelGroup, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        i_labelSpecifyField.getLayoutControl().setLayoutData(gridData);

        // Capture the control for the field
        i_labelSpecifyText = (Text)i_labelSpecifyField.getControl();
        i_labelSpecifyText.setText("");
        i_labelSpecifyText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (!i_isUpdating) {
                    updateLabel();
                }
            }
        });

        i_labelSelectButton = new Button(labelGroup, SWT.RADIO);
        gridData = new GridData();
        i_labelSelectButton.setLayoutData(gridData);

        i_labelSelectButton.setText(Messages.getString("JobStepPropertyCleanup.radio.label.selectLabel"));
        i_labelSelectButton.setSelection(false);
        i_labelSelectButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Choose Label radio button is checked.
             */
            public void widgetSelected(SelectionEvent event) {
                if (!i_isUpdating) {
                    updateLabelEnablement();
                    updateLabel();
                }
            }
        });

        // Use a combo to select the label value from a list of existing labels
        i_labelSelectCombo = new Combo(labelGroup, SWT.DROP_DOWN | SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        i_labelSelectCombo.setLayoutData(gridData);
        i_labelSelectCombo.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the content of the Choose Label combo box is changed.
             */
            public void widgetSelected(SelectionEvent e) {
                if (!i_isUpdating) {
                    updateLabel();
                }
            }
        });
    }

    /**
     * Creates the On Error widgets.
     * @param parent parent composite for these widgets
     */
    private void createWidgetsOnError(Composite parent) {

        Group onErrorGroup = new Group(parent, SWT.SHADOW_OUT);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        onErrorGroup.setLayoutData(gridData);
        onErrorGroup.setText(Messages.getString("JobStepPropertyCleanup.group.onError"));
        onErrorGroup.setLayout(new GridLayout(2, false));

        i_onErrorFailButton = new Button(onErrorGroup, SWT.RADIO);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        i_onErrorFailButton.setLayoutData(gridData);

        i_onErrorFailButton.setText(Messages.getString("JobStepPropertyCleanup.radio.onError.fail"));
        i_onErrorFailButton.setSelection(true);
        i_onErrorFailButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Fail Immediately radio button is checked.
             */
            public void widgetSelected(SelectionEvent event) {
                if (!i_isUpdating) {
                    updateOnError();
                }
            }
        });

        i_onErrorContinueSuccessButton = new Button(onErrorGroup, SWT.RADIO);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        i_onErrorContinueSuccessButton.setLayoutData(gridData);

        i_onErrorContinueSuccessButton.setText(Messages.getString("JobStepPropertyCleanup.radio.onError.continueSuccess"));
        i_onErrorContinueSuccessButton.setSelection(false);
        i_onErrorContinueSuccessButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Continue and Succeed On Error radio button is checked.
             */
            public void widgetSelected(SelectionEvent event) {
                if (!i_isUpdating) {
                    updateOnError();
                }
            }
        });

        i_onErrorContinueFailureButton = new Button(onErrorGroup, SWT.RADIO);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        i_onErrorContinueFailureButton.setLayoutData(gridData);

        i_onErrorContinueFailureButton.setText(Messages.getString("JobStepPropertyCleanup.radio.onError.continueFail"));
        i_onErrorContinueFailureButton.setSelection(false);
        i_onErrorContinueFailureButton.addSelectionListener(new SelectionAdapter() {

            /**
             * Event occurs whenever the Continue and Fail On Error radio button is checked.
             */
            public void widgetSelected(SelectionEvent event) {
                if (!i_isUpdating) {
                    updateOnError();
                }
            }
        });
    }

    private void initializeFieldAssist(DecoratedField decoratedField) {
        IContentProposalProvider provider = null;

        if (i_provider != null) {
            // Use the wrapper for the provider
            provider = new ContentProposalProviderWrapper(i_provider);
        }
        else {
            // The default provider is bound to the Text of the passed field and needs
            // i_eventEditPart, so it can only be built after updated has supplied the edit part.
            provider = new JobStepContentProposalProvider(i_eventEditPart, (Text)decoratedField.getControl());
            ((JobStepContentProposalProvider)provider).setJobstepFolderVariable(true);
        }

        ContentProposalAdapterFactory factory = new ContentProposalAdapterFactory();

        // With the field and its proposal provider, initialize content assist
        // so that content assist is enabled and will initialize appropriately
        factory.getTextContentProposalAdapterWithReplace(
                                    i_folderField, provider);
        // A single provider instance serves both the target folder field and the Specify Label
        // field.
        factory.getTextContentProposalAdapterWithReplace(
                                    i_labelSpecifyField, provider);
    }

    /**
     * Retrieve exising labels designated in the content repository and add
     * them to the Choose Label combo box.
     */
    private void fillLabelCombo() {

        GetAllVersionLabelsRunnable runnable = new GetAllVersionLabelsRunnable(getShell(), i_server);

        // A null result leaves the combo empty and unselected. Labels are sorted for display.
        String[] labels = (String[])runnable.runSafely();

        if (labels != null) {
            Arrays.sort(labels);

            i_labelSelectCombo.setItems(labels);

            // Selecting the first label means that choosing Select Label without touching the
            // combo stores that first label.
            if (labels.length > 0) {
                i_labelSelectCombo.select(0);
            }
        }
    }

    /**
     * Enable or disable controls based on the state of the Do Not Cleanup checkbox.
     */
    private void updateCleanupEnablement() {
        boolean enabled = !i_cleanupNoneButton.getSelection();

        i_cleanupDeleteButton.setEnabled(enabled);
        i_cleanupExpireButton.setEnabled(enabled);
        i_cleanupMoveButton.setEnabled(enabled);
        i_folderText.setEnabled(enabled);

        i_browseButton.setEnabled(enabled);

        i_labelNoneButton.setEnabled(enabled);
        i_labelSpecifyButton.setEnabled(enabled);
        i_labelSpecifyText.setEnabled(enabled);
        i_labelSelectButton.setEnabled(enabled);
        i_labelSelectCombo.setEnabled(enabled);

        i_onErrorFailButton.setEnabled(enabled);
        i_onErrorContinueSuccessButton.setEnabled(enabled);
        i_onErrorContinueFailureButton.setEnabled(enabled);

        // After bulk enable, disable any individual controls that should not be enabled
        if (enabled) {
            updateCleanupOptionsEnablement();
            updateLabelEnablement();
        }
    }

    /**
     * Enable or disable controls for Cleanup options based on the state of the Move To radio button.
     */
    private void updateCleanupOptionsEnablement() {
        // The target folder field and the Browse button are usable only with Move To selected.
        // They keep their text when disabled.
        if (i_cleanupMoveButton.getSelection()) {
            i_folderText.setEnabled(true);
            i_browseButton.setEnabled(true);
        }
        else {
            i_folderText.setEnabled(false);
            i_browseButton.setEnabled(false);
        }
    }

    /**
     * Enable or disable controls for Label options based on the state of the radio buttons.
     */
    private void updateLabelEnablement() {
        // If no label radio is selected, both inputs keep their current enabled state.
        if (i_labelNoneButton.getSelection()) {
            i_labelSpecifyText.setEnabled(false);
            i_labelSelectCombo.setEnabled(false);
        }
        else if (i_labelSpecifyButton.getSelection()) {
            i_labelSpecifyText.setEnabled(true);
            i_labelSelectCombo.setEnabled(false);
        }
        else if (i_labelSelectButton.getSelection()) {
            i_labelSpecifyText.setEnabled(false);
            i_labelSelectCombo.setEnabled(true);
        }
    }

    /**
     * Displays the Browse for Folder dialog to allow selecting a folder.
     * The dialog allows selecting either an absolute or relative folder.
     */
    private void browseRepositoryDirectory() {

        RepositoryFolderBrowseDialog dialog = null;

        // Get the parent and grandparent folders
        Object parentFolder = (AdaptableResource)i_eventEditPart.getEditor().getJob().getParent();
        // This requires the job's parent to be an AdaptableFolder. The relative dialog is rooted
        // at the grandparent and filtered to the job's own folder, so the job folder appears as a
        // single branch.
        Object grandFolder = ((AdaptableFolder)parentFolder).getParent();

        // Check the type of folder path
        if (i_folderText.getText().startsWith(RELATIVE_PATH_PREFIX)) {
            // Pass the relative prefix and the parent folder (for determining relative location)
            dialog = new RepositoryFolderBrowseDialog(getShell(),
                                                      grandFolder,
                                                      i_folderText.getText(),
                                                      RELATIVE_PATH_PREFIX,
                                                      parentFolder);
            // create() builds the dialog's controls so that the viewer exists before the filter is
            // added and before the folder is expanded. open() then shows the prepared dialog.
            dialog.create();

            // If the folder is a relative value, restrict the filter
            dialog.getViewer().addFilter(new ContentTreeSpecificFolderFilter((AdaptableFolder)parentFolder));
        }
        else {
            // This is an absolute path selection
            dialog = new RepositoryFolderBrowseDialog(getShell(),
                                                      i_server,
                                                      i_folderText.getText());
            dialog.create();
        }

        // Expand the selected folder to make it visible in the viewer
        Object expandToFolder = dialog.getExpandToFolderPath();

        // Level 0 reveals the target folder by expanding its ancestors, without expanding anything
        // below it.
        dialog.getViewer().expandToLevel(expandToFolder, 0);

        // Now invoke the dialog
        if (dialog.open() == Window.OK) {
            // Retrieve the path
            String path = dialog.getPath();

            // This branches on the field text as it was before the dialog opened, not on the
            // returned path, so the relative or absolute mode chosen at open time decides how the
            // result is stored.
            if (i_folderText.getText().startsWith(RELATIVE_PATH_PREFIX)) {
                // Check whether the relative path has a subfolder
                if (path.startsWith(RELATIVE_PATH_PREFIX)) {
                    // A returned path that already starts with the prefix collapses to the bare
                    // prefix, so anything after it is dropped. For example, "/${JobFolder}/A"
                    // becomes "/${JobFolder}".
                    path = RELATIVE_PATH_PREFIX;

                    // Reset to the relative path 
                    i_folderText.setText(path);
                }
                else {
                    // The user has selected a subfolder

                    // Get the parent folder path
                    String relPath = ((AdaptableFolder)parentFolder).getFolder().getResourcePath().getValue();

                    String subfolderPath = null;

                    // A parent path of length 1 is the repository root "/", so the whole selected
                    // path becomes the subfolder. For example, "/Out" gives "/${JobFolder}/Out".
                    // Otherwise the parent's path is cut off the front: with parent "/Jobs/Daily"
                    // and selection "/Jobs/Daily/Out", substring(11) gives "/Out". This relies on
                    // the selection starting with the parent's path.
                    if (relPath.length() == 1) {
                        // This is the root folder
                        subfolderPath = path;
                    }
                    else {
                        // Strip the parent structure path to obtain the subfolder
                        subfolderPath = path.substring(relPath.length());
                    }

                    // setText fires the folder modify listener because i_isUpdating is false here.
                    // That listener stores the new path in the cleanup options and runs
                    // updateTemplate, so no explicit model update is needed after the dialog.
                    i_folderText.setText(RELATIVE_PATH_PREFIX + subfolderPath);
                }
            }

            else {
                i_folderText.setText(path);
            }
        }
    }

    /**
     * Refresh the display contents based on the current EventEditPart and TemplateParameters values.
     * @param part The edit part of the selected event.
     * @param parameters Template Parameters for the selected event.
     */
    public void updated(EventEditPart part, TemplateParameters parameters) {
        // Text.setText sends Modify events while values are loaded, but Button.setSelection and
        // Combo.select send no Selection events. The flag mainly keeps the folder and label text
        // listeners from writing back into the model during this refresh. It must be reset at the
        // end, or every later edit is ignored.
        i_isUpdating = true;

        i_server = part.getEditor().getJob().getContentManagementServer();
        i_eventEditPart = part;
        i_parameters = parameters;

        // Combo filling and content assist wait for the first updated call because they need
        // i_server and i_eventEditPart. The label list is fetched only once, so later refreshes
        // match labels against that first list.
        if (!i_isInitializedControls) {
            fillLabelCombo();

            initializeFieldAssist(i_folderField);

            i_isInitializedControls = true;
        }

        ///////////////////////////////////////////////////////////////////////
        // Set values in the property page from the model
        ///////////////////////////////////////////////////////////////////////

        // Clear out content
        clearOutUi();

        // Get the cleanup object so we can manipulate it
        i_cleanupOptions = getWorkEvent().getCleanupOptions();

        // If there are no cleanup options, then configure for No Cleanup
        if (i_cleanupOptions == null) {
            // When the event has no options, a default Delete / Fail Immediately object is kept
            // here but not attached to the work event. It is attached only when updateTemplate
            // runs with Do Not Cleanup unchecked.
            i_cleanupOptions = new CleanupOptions();
            i_cleanupOptions.setCleanupType(CleanupType.DELETE);
            i_cleanupOptions.setContinueOnErrors(CleanupErrorProcessingType.FAILIMMEDIATELY);

            i_cleanupNoneButton.setSelection(true);
            i_cleanupDeleteButton.setSelection(true);
            i_labelNoneButton.setSelection(true);
            i_onErrorFailButton.setSelection(true);
        }
        else {
            // Cleanup options exist, so cleanup is requested.

            // Update the Cleanup Options fields
            CleanupType type = i_cleanupOptions.getCleanupType();

            if (type == CleanupType.NONE) {
                i_cleanupNoneButton.setSelection(true);
            }
            else {
                if (type == CleanupType.DELETE) {
                    i_cleanupDeleteButton.setSelection(true);
                }
                else if (type == CleanupType.EXPIRE) {
                    i_cleanupExpireButton.setSelection(true);
                }
                else if (type == CleanupType.MOVE) {
                    i_cleanupMoveButton.setSelection(true);
                    // The target folder is shown only for the Move type. For other types, the
                    // field keeps the empty text set by clearOutUi.
                    i_folderText.setText(i_cleanupOptions.getTargetFolder());
                }
                else {
                    // Invalid value. Set to Delete.
                    i_cleanupDeleteButton.setSelection(true);
                }

                // Update the Label fields
                String label = i_cleanupOptions.getLabelToApply();

                if (label != null) {
                    // See whether the label is in the repository
                    if (i_labelSelectCombo.indexOf(label) < 0) {
                        // Not a real label, so consider it to be text to be
                        // applied as a label and set the Specify Label option
                        i_labelSpecifyButton.setSelection(true);
                        i_labelSpecifyText.setText(label);
                    }
                    else {
                        // A real label exists in the repository, so set the
                        // Select Label option
                        i_labelSelectButton.setSelection(true);
                        i_labelSelectCombo.select(i_labelSelectCombo.indexOf(label));
                    }
                }
                else {
                    // No label to apply
                    i_labelNoneButton.setSelection(true);
                }

                // Update the On Error fields
                CleanupErrorProcessingType errorType = i_cleanupOptions.getContinueOnErrors();

                if (errorType == CleanupErrorProcessingType.FAILIMMEDIATELY) {
                    i_onErrorFailButton.setSelection(true);
                }
                else if (errorType == CleanupErrorProcessingType.CONTINUEANDJOBSTEPSUCCEEDS) {
                    i_onErrorContinueSuccessButton.setSelection(true);
                }
                else if (errorType == CleanupErrorProcessingType.CONTINUEANDJOBSTEPFAILS) {
                    i_onErrorContinueFailureButton.setSelection(true);
                }
                else {
                    // Fail immediately is the default
                    i_onErrorFailButton.setSelection(true);
                }
            }
        }

        ///////////////////////////////////////////////////////////////////////

        updateCleanupEnablement();

        i_isUpdating = false;
    }

    /**
     * Clear out the content of UI controls
     */
    private void clearOutUi() {
        i_cleanupNoneButton.setSelection(false);

        i_cleanupDeleteButton.setSelection(false);  
        i_cleanupExpireButton.setSelection(false);
        i_cleanupMoveButton.setSelection(false);
        i_folderText.setText("");

        i_labelSelectButton.setSelection(false);
        i_labelNoneButton.setSelection(false);
        i_labelSpecifyButton.setSelection(false);

        i_onErrorFailButton.setSelection(false);
        i_onErrorContinueSuccessButton.setSelection(false);
        i_onErrorContinueFailureButton.setSelection(false);

        i_labelSpecifyText.setText("");
    }

    /**
     * Update the CleanupOptions object with the values of the Cleanup control settings.
     */
    private void updateCleanupOptions() {
        // If no type radio is selected, the stored cleanup type is left unchanged.
        if (i_cleanupDeleteButton.getSelection()) {
            i_cleanupOptions.setCleanupType(CleanupType.DELETE);
        }
        else if (i_cleanupExpireButton.getSelection()) {
            i_cleanupOptions.setCleanupType(CleanupType.EXPIRE);
        }
        else if (i_cleanupMoveButton.getSelection()) {
            i_cleanupOptions.setCleanupType(CleanupType.MOVE);
        }

        updateTemplate();
    }

    /**
     * Update the CleanupOptions object with the value of the Target Folder control setting.
     */
    private void updateMoveToDirectory() {
        i_cleanupOptions.setTargetFolder(i_folderText.getText());

        updateTemplate();
    }

    /**
     * Update the CleanupOptions object with the values of the Label control settings.
     */
    private void updateLabel() {
        // If no label radio is selected, the stored label is left unchanged, but the template is
        // still updated.
        if (i_labelNoneButton.getSelection()) {
            // Set null indicating to remove any labels
            i_cleanupOptions.setLabelToApply(null);
        }
        else if (i_labelSelectButton.getSelection()) {
            // getText returns the shown combo text, which is the selected item or the first one
            // chosen by fillLabelCombo.
            i_cleanupOptions.setLabelToApply(i_labelSelectCombo.getText());
        }
        else if (i_labelSpecifyButton.getSelection()) {
            i_cleanupOptions.setLabelToApply(i_labelSpecifyText.getText());
        }

        updateTemplate();
    }

    /**
     * Update the CleanupOptions object with the values of the On Error control settings.
     */
    private void updateOnError() {
        // If no On Error radio is selected, the stored error handling is left unchanged.
        if (i_onErrorFailButton.getSelection()) {
            i_cleanupOptions.setContinueOnErrors(CleanupErrorProcessingType.FAILIMMEDIATELY);
        }
        else if (i_onErrorContinueSuccessButton.getSelection()) {
            i_cleanupOptions.setContinueOnErrors(CleanupErrorProcessingType.CONTINUEANDJOBSTEPSUCCEEDS);
        }
        else if (i_onErrorContinueFailureButton.getSelection()) {
            i_cleanupOptions.setContinueOnErrors(CleanupErrorProcessingType.CONTINUEANDJOBSTEPFAILS);
        }

        updateTemplate();
    }

    /**
     * Perform a command to update the template properties.
     */
    private void updateTemplate() {
        // i_cleanupOptions is kept even while Do Not Cleanup is checked. This lets the
        // sub-settings survive toggling the checkbox off and on again, while the work event gets
        // null and no cleanup is performed.
        if (i_cleanupNoneButton.getSelection()) {
            // Null indicates that no Cleanup properties will be added to the
            // template, so Cleanup will not be performed
            getWorkEvent().setCleanupOptions(null);
        }
        else {
            getWorkEvent().setCleanupOptions(i_cleanupOptions);
        }

        // The template text is read only after the work event holds the new options.
        String newTemplate = i_parameters.getTemplateText();

        // Create a command and set the updated text
        UpdateTemplateParametersCommand updateCommand =
          new UpdateTemplateParametersCommand(i_eventEditPart, newTemplate);

        // Execute the command
        i_eventEditPart.getEditor().executeCommand(updateCommand);
    }

    /**
     * Retrieves the work event from the edit part.
     */
    private WorkEvent getWorkEvent() {
        // The edit part's model must be a WorkEventWrapper, or this cast throws
        // ClassCastException.
        return ((WorkEventWrapper)i_eventEditPart.getModel()).getPrmsWorkEvent();
    }

    /**
     * Validates the values set on the properties page specific for this step.
     * @throws ValidationException 
     */
    public void validate() throws ValidationException {

        ValidationException ex = new ValidationException(
                        Messages.getString("JobStepPropertyCleanup.error.messagebox.title"));

        // Cleanup options should not be validated if Do Not Cleanup is set
        boolean validateCleanup = !i_cleanupNoneButton.getSelection();

        // Sub-option checks run only when cleanup is on. Select Label and the On Error choice are
        // never validated.
        if (validateCleanup) {
            // Validate the Target Folder value if Move To is set
            if (i_cleanupMoveButton.getSelection()) {

                // The stored target folder is untrimmed, as updateMoveToDirectory keeps the raw
                // text. Only this check trims.
                String folderText = i_folderText.getText().trim();

                if (folderText.length() == 0) {
                    ex.addValidationMessage(Messages.getString("JobStepPropertyCleanup.error.moveToNotSpecified"));
                }
                else if (folderText.lastIndexOf(RELATIVE_PATH_PREFIX.substring(1)) > 1) {
                    ex.addValidationMessage(Messages.getString("JobStepPropertyCleanup.error.moveToJobRelative"));
                }
            }

            if (i_labelSpecifyButton.getSelection()) {
                // No specified value is not legal
                if (i_labelSpecifyText.getText().trim().length() == 0) {
                    ex.addValidationMessage(Messages.getString("JobStepPropertyCleanup.error.labelNotSpecified"));
                }
                // "latest" is a reserved keyword
                else if (i_labelSpecifyText.getText().equalsIgnoreCase("LATEST")) {
                    ex.addValidationMessage(Messages.getString("JobStepPropertyCleanup.error_reservedLabel"));
                }
            }
        }

        // All messages are collected first and thrown together in one exception. A valid page
        // returns normally without throwing.
        if (ex.hasValidationMessages()) {
            throw ex;
        }
    }

    /**
     * Returns an indication on whether or not the current EventEditPart is an iterative consumer
     * @return Whether or not the current EventEditPart is an iterative consumer
     */
    private boolean isIterativeConsumer() {
        boolean isIterativeConsumer = false;

        WorkEventWrapper workEventWrapper = (WorkEventWrapper) i_eventEditPart.getUIEvent();

        if (workEventWrapper != null) {
            IIterativeParticipant iterativeParticipant = workEventWrapper.getIterativeParticipant();

            if (iterativeParticipant != null) {
                isIterativeConsumer = iterativeParticipant.isIterativeConsumer();
            }
        }

        return isIterativeConsumer;
    }


    /**
     * Set the content proposal provider to use.
     * @param provider Alternate content assist provider.
     */
    public void setContentProposalProvider(IContentProposalProvider provider) {
        // With a null provider, re-initialization falls back to the default provider, which needs
        // i_eventEditPart. That value is set only by updated.
        i_provider = provider;

        // Reset the content assist provider with the updated provider
        initializeFieldAssist(i_folderField);
    }

    /**
     * Wrapper class for a content proposal provider. This allows injecting
     * proposals from a different proposal provider along with the values from
     * this proposal provider.
     */
    private class ContentProposalProviderWrapper implements IContentProposalProvider {

        private IContentProposalProvider ii_provider;

        /**
         * Constructs a ContentProposalProviderWrapper
         * @param provider Content Proposal Provider to wrap.
         */
        public ContentProposalProviderWrapper(IContentProposalProvider provider) {

            ii_provider = provider;
        }

        /**
         * Return an array of IContentProposal objects for this field.
         * @param contents Contents of our associated widget.
         * @param position Position in content of our associate widget.
         * @return array of content proposals.
         */
        @Override
        public IContentProposal[] getProposals(String contents, int position) {
            List<IContentProposal> proposalArray = new ArrayList<IContentProposal>();
            IContentProposal[] origProposals = null;

            // Call the supplied provider to get the original proposals
            if (ii_provider != null) {
                origProposals = ii_provider.getProposals(contents, position);
            }

            // Insert proposals from the supplied provider into our proposal
            // array, but using our own proposal type
            if (origProposals != null) {
                for (int i = 0; i < origProposals.length; i++) {
                    // Every proposal from the wrapped provider must be a ContentProposal. Any
                    // other type throws ClassCastException here.
                    ContentProposal prop = (ContentProposal)origProposals[i];
                    proposalArray.add(prop);
                }
            }

            // Add our own proposal for the job-relative folder variable
            JobRelativeVariable jobStepVar = new JobRelativeVariable();
            // The job-relative folder variable is always appended last, even when the wrapped
            // provider is null or returns nothing. The result therefore always has at least one
            // entry.
            proposalArray.add(new ContentProposal(jobStepVar,
                    Messages.getString("JobStepPropertyCleanup.variable.desc.relativeToJob"),
                    i_folderText));

            // Return proposals as an array
            IContentProposal[] proposals = proposalArray.toArray(
                                new IContentProposal[proposalArray.size()]);
            return proposals;
        }
    }

    /**
     * This nested class runs a ContentService findAllLabels request.
     * The result is passed back as a String array.
     */
    private class GetAllVersionLabelsRunnable extends UIExceptionHandlingRunnable {

        private ContentManagementServer ii_server;

        /**
         * Constructs a GetAllVersionLabelsRunnable object.
         * @param shell Shell to use for error handling.
         * @param server ContentManagementServer instance to query for labels.
         */
        public GetAllVersionLabelsRunnable(Shell shell,
                                ContentManagementServer server) {
            // The class logger and this message go to the base class, which handles any failure of
            // the run.
            super(shell, c_logger, Messages.getString(
                        "GetAllVersionLabelsRunnable.error.msg"));

            ii_server = server;
        }

        /**
         * Run the task.
         * @param monitor A progress monitor. This runnable does not support
         * cancellation or progress, but accepts the parameter for method
         * signature compatibility.
         * @return Array containing the labels as Strings.
         * @throws Exception if an error occurs during execution of the runnable task.
         */
        protected Object run(IProgressMonitor monitor) throws Exception {

            // Get the content service for the current connection
            ContentService service = (ContentService) ii_server.getService(
                    "com.qualara.mgmt.content.core.contentService");

            // Send the request to retrieve all labels for all versions
            String[] labels = service.findAllLabels();

            return labels;
        }
    }
}
