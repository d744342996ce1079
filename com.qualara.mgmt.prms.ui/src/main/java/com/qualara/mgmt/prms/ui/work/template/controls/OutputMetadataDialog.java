/*
 * Edits the metadata of one job step output in a modal dialog: description, keywords, author,
 * custom properties, expiration, version labels and linked topics. Construction fetches the job's
 * secure labels through the content service. createDialogArea then builds a scrolled two-column
 * form, fills each control from the output's current metadata and fetches the custom property
 * definitions. Each custom property row is kept as a control provider that reports validity back
 * through validStateChanged, which enables or disables OK. Nothing is written to the output until
 * okPressed copies the controls back into the metadata, and setJobstepLabelVariable must be called
 * before the form is built, because content assist reads that flag while building it.
 */
package com.qualara.mgmt.prms.ui.work.template.controls;

import com.qualara.execution.xml.DescriptionEntry;
import com.qualara.execution.xml.ExpiresAfter;
import com.qualara.execution.xml.JobStepCustomProperties;
import com.qualara.execution.xml.JobStepCustomProperty;
import com.qualara.execution.xml.JobStepCustomPropertyDate;
import com.qualara.execution.xml.JobStepCustomPropertyMultipleSelect;
import com.qualara.execution.xml.JobStepCustomPropertyNumber;
import com.qualara.execution.xml.JobStepCustomPropertySingleSelect;
import com.qualara.execution.xml.JobStepCustomPropertyString;
import com.qualara.execution.xml.JobStepCustomPropertyYesNo;
import com.qualara.execution.xml.Value;
import com.qualara.execution.xml.types.ExpirationModeType;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.core.model.AdaptableTopic;
import com.qualara.mgmt.content.core.model.SelectionObject;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.ContentProposalAdapterFactory;
import com.qualara.mgmt.content.ui.dialogs.ExpirationDateComposite;
import com.qualara.mgmt.content.ui.dialogs.LinkedTopicComponent;
import com.qualara.mgmt.content.ui.internal.ContentUIPlugin;
import com.qualara.mgmt.content.ui.properties.MultiSelectionValue;
import com.qualara.mgmt.content.ui.properties.types.CustomBooleanControlProvider;
import com.qualara.mgmt.content.ui.properties.types.CustomDateControlProvider;
import com.qualara.mgmt.content.ui.properties.types.CustomMultiSelectControlProvider;
import com.qualara.mgmt.content.ui.properties.types.CustomNumberControlProvider;
import com.qualara.mgmt.content.ui.properties.types.CustomPropertyControlProvider;
import com.qualara.mgmt.content.ui.properties.types.CustomSingleSelectControlProvider;
import com.qualara.mgmt.content.ui.properties.types.CustomStringControlProvider;
import com.qualara.mgmt.content.ui.properties.types.ICustomPropertyValuesListener;
import com.qualara.mgmt.prms.ui.JobStepContentProposalProvider;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.work.template.OutputWrapper;
import com.qualara.repository.schema.AssociatedTopicList;
import com.qualara.repository.schema.CustomProperty;
import com.qualara.repository.schema.ExpirationDate;
import com.qualara.repository.schema.Identifier;
import com.qualara.repository.schema.SecureLabel;
import com.qualara.repository.schema.SelectValue;
import com.qualara.repository.schema.SelectionValue;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for editing output metadata using a {@link OutputWrapper}.
 */
@PRMSuiCopyright("\r\n\r\nCopyright Example Corp.\r\n\r\n")
public class OutputMetadataDialog extends ExtendedDialog implements
        ICustomPropertyValuesListener {

    // data
    private static final Logger c_logger = Logger
            .getLogger(OutputMetadataDialog.class);

    /**
     * Context help id returned by getHelpContextId for the dialog as a whole, while F1_HELP_ID is
     * attached to the properties composite in createDialogArea.
     */
    private static final String HELP_ID_RESULTS_PROPERTIES_METADATA = ContentContextHelp.HELP_LOC
            + "idh_dlg_results_properties_metadata"; //$NON-NLS-1$
    private static final String F1_HELP_ID = ContentContextHelp.HELP_LOC
            + "idh_f1_results_properties_metadata"; //$NON-NLS-1$

    /**
     * The output whose metadata fills the controls and receives the edited values in okPressed.
     */
    private OutputWrapper i_output;
    /**
     * Gives access to the editor's job, from which the content service, content management server,
     * management server and content proposals are reached.
     */
    private EventEditPart i_eventEditPart;
    /**
     * Mime type given by the caller; when null, addCustomProperties derives one from the output
     * file's extension.
     */
    private String i_mimetype;

    /**
     * The decorated fields carry content assist, and the Text fields below are the same controls
     * cast out of them for reading and writing.
     */
    private DecoratedField i_descriptionField;
    private DecoratedField i_keywordsField;
    private DecoratedField i_authorField;
    private Text i_descriptionText;
    private Text i_keywordsText;
    private Text i_authorText;

    /**
     * One provider per custom property row shown, in creation order; validStateChanged checks them
     * all and setCustomProperties rebuilds the metadata from them.
     */
    private List<CustomPropertyControlProvider> i_customPropertyProviders;

    /**
     * Read back in okPressed by setExpirationDate and setTopics respectively.
     */
    private ExpirationDateComposite i_expComposite;
    private LinkedTopicComponent i_linkedTopic;

    /**
     * Radio pair for version labels; the text field shows the chosen labels as a sorted
     * comma-separated list and the Edit button opens the label picker.
     */
    private Button i_specifyLabelButton;
    private Button i_noneLabelButton;
    private DecoratedField i_specifiedLabelField;
    private Text i_specifiedLabelText;
    private Button i_editLabelButton;
    /**
     * Read-only line above the scrolled form where validStateChanged explains why OK is disabled.
     */
    private Text i_coachLabel;
    /**
     * Fetched once in the constructor and handed to the label picker on every Edit press.
     */
    private SecureLabel[] i_secureLabels;

    /**
     * Starts as the constructor argument and is replaced by each call to initializeFieldAssist;
     * selectLabels passes the current one to the label picker.
     */
    private IContentProposalProvider i_provider;

    /**
     * Whether content assist offers the version label job step variable; false unless
     * setJobstepLabelVariable is called first.
     */
    private boolean i_showJobstepLabelVariable;

    /**
     * Fetches all custom property definitions from the job's content service inside the
     * exception-handling runnable, which reports failures under the custom-properties error
     * message.
     */
    private class GetCustomPropertiesRunnable extends
            UIExceptionHandlingRunnable {

        private EventEditPart i_eventEditPart;

        public GetCustomPropertiesRunnable(Shell shell,
                EventEditPart eventEditPart) {
            super(
                    shell,
                    c_logger,
                    Messages.getString("OutputMetadataDialog.error.text.errorGettingCustomProperties")); //$NON-NLS-1$
            i_eventEditPart = eventEditPart;
        }

        /**
         * The array is returned as Object; addCustomProperties casts it back and skips every
         * custom property row when the result is null.
         */
        protected Object run(final IProgressMonitor monitor) throws Exception {

            ContentService service = i_eventEditPart.getEditor().getJob()
                    .getContentService();

            CustomProperty[] customProperties = service.getCustomProperties();

            return customProperties;
        }

    }

    /**
     * Fetches the job's secure labels from the content service, reporting failures under the
     * labels error message.
     */
    private class GetAllVersionLabelsRunnable extends
            UIExceptionHandlingRunnable {

        private EventEditPart i_eventEditPart;

        public GetAllVersionLabelsRunnable(Shell shell,
                EventEditPart eventEditPart) {
            super(
                    shell,
                    c_logger,
                    Messages.getString("OutputMetadataDialog.error.text.errorGettingLabels")); //$NON-NLS-1$
            i_eventEditPart = eventEditPart;
        }

        protected Object run(final IProgressMonitor monitor) throws Exception {

            ContentService service = i_eventEditPart.getEditor().getJob()
                    .getContentService();

            SecureLabel[] secureLabels = new SecureLabel[0];
            secureLabels = service.getLabelSecurity();

            // A null answer from the service becomes an empty array, so the label picker gets an
            // array whenever this run completes.
            if (secureLabels == null) {
                secureLabels = new SecureLabel[0];
            }
            return secureLabels;
        }

    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            the parent's shell
     * @param output
     *            the output representing the metadata to edit
     * @param eventEditPart
     *            the event edit part
     * @param mimetype
     *            the mime type
     * @param provider
     *            The jobstep-specific content assist provider which can be used
     *            for fields
     */
    public OutputMetadataDialog(Shell parentShell, OutputWrapper output,
            EventEditPart eventEditPart, String mimetype,
            IContentProposalProvider provider) {
        super(parentShell, true);
        i_output = output;
        i_eventEditPart = eventEditPart;
        // Starts empty so validStateChanged and setCustomProperties still work when no custom
        // property applies to the output.
        i_customPropertyProviders = new ArrayList<CustomPropertyControlProvider>();
        i_mimetype = mimetype;
        i_provider = provider;

        // Default is to hide the label variable; setJobstepLabelVariable changes it.
        i_showJobstepLabelVariable = false;

        // get all of the secure labels for this job
        GetAllVersionLabelsRunnable runnable = new GetAllVersionLabelsRunnable(
                getShell(), i_eventEditPart);
        // The labels are fetched here, before any dialog area exists, and are not refreshed while
        // the dialog is open.
        i_secureLabels = (SecureLabel[]) runnable.runSafely();
    }

    /**
     * Convenience constructor for clients who do not need the
     * ProposalProvider. Those clients can use the other constructor and pass
     * <code>null</code>.
     * 
     */
    public OutputMetadataDialog(Shell parentShell, OutputWrapper output,
            EventEditPart eventEditPart, String mimetype) {
        this(parentShell, output, eventEditPart, mimetype, null);
    }

    /**
     * Convenience constructor for clients who know the mimetype is eventually
     * determined or just do not need it. Those clients can use the other
     * constructor and pass <code>null</code>.
     */
    public OutputMetadataDialog(Shell parentShell, OutputWrapper output,
            EventEditPart eventEditPart) {
        this(parentShell, output, eventEditPart, null, null);
    }

    /**
     * Obtain the dialog settings for this dialog. The dialog settings are used
     * to store default values for various attributes in the user interface
     * 
     * @return IDialogSettings the dialog settings
     */
    protected IDialogSettings getDialogSettings() {
        // Settings live in the content UI plugin's dialog settings.
        return ContentUIPlugin.getDefault().getDialogSettings();
    }

    // to inherit javadoc
    @Override
    protected Control createDialogArea(final Composite parent) {

        parent.setLayout(new GridLayout(1, false));
        GridData parentGD = new GridData(SWT.FILL, SWT.FILL, true, true);
        parent.setLayoutData(parentGD);

        // Placed in the parent above the scrolled area, so the coach line stays visible while the
        // form scrolls.
        addCoachText(parent);

        final ScrolledComposite scrolled = new ScrolledComposite(parent,
                SWT.H_SCROLL | SWT.V_SCROLL);
        GridData scrolledGD = new GridData(GridData.FILL_BOTH);
        scrolled.setLayoutData(scrolledGD);
        scrolled.setLayout(new GridLayout(1, false));

        // With both expand flags set the form fills the viewport, and scroll bars appear only once
        // the viewport is smaller than the minimum size set by the resize listener.
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        scrolled.setShowFocusedControl(true);

        final Composite propertiesComposite = new Composite(scrolled, SWT.NONE);
        GridData propCompositeGD = new GridData(GridData.FILL_BOTH);
        propertiesComposite.setLayoutData(propCompositeGD);
        propertiesComposite.setLayout(new GridLayout(2, false));
        scrolled.setContent(propertiesComposite);

        // On every resize the minimum size is recomputed from the form's preferred size; for
        // example a form needing 600 pixels shown in a 400-pixel-high viewport gets a vertical
        // scroll bar.
        scrolled.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                scrolled.setMinSize(propertiesComposite.computeSize(SWT.DEFAULT,
                        SWT.DEFAULT));
            }
        });

        // Each add method appends a caption in the first column and its control in the second, so
        // this call order is the top-to-bottom row order of the form.
        addName(propertiesComposite);
        addDescription(propertiesComposite);
        addKeywords(propertiesComposite);
        addAuthor(propertiesComposite);
        // Custom property definitions are fetched from the server at this point, each time the
        // dialog area is built.
        addCustomProperties(propertiesComposite);
        addExpirationDate(propertiesComposite);
        addVersionLabels(propertiesComposite);
        addTopics(propertiesComposite);

        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem()
                .setHelp(propertiesComposite, F1_HELP_ID);
        // The scrolled composite, not the properties composite, is returned as the dialog area.
        return scrolled;
    }

    /* (non-Javadoc)
     * @see com.qualara.mgmt.content.ui.properties.types.ICustomPropertyValuesListener#valuesChanged()
     */
    public void valuesChanged() {
        // no-op
    }

    /* (non-Javadoc)
     * @see com.qualara.mgmt.content.ui.properties.types.ICustomPropertyValuesListener#validStateChanged()
     */
    public void validStateChanged() {
        // Starts true and is ANDed with every provider's state, so one invalid custom property
        // disables OK.
        boolean enableOk = true;
        for (CustomPropertyControlProvider provider : i_customPropertyProviders) {
            enableOk = enableOk && provider.isValid();
        }
        
        // LATEST is a reserved label and may not be specified
        if (!enableOk) {
            // An invalid provider shows the not-a-number coach message, and this check comes
            // before the reserved label check, so its message wins.
            i_coachLabel.setText(Messages.getString("OutputMetadataDialog.coach.text.valueNotNumber")); //$NON-NLS-1$
        }
        else if (i_specifiedLabelText.getText().equalsIgnoreCase("LATEST")) { //$NON-NLS-1$
            // The match is on the whole text ignoring case, so "latest" alone disables OK while
            // "LATEST, Release" does not match this check.
            enableOk = false;
            i_coachLabel.setText(Messages.getString("OutputMetadataDialog.coach.text.LatestReserved")); //$NON-NLS-1$
        }
        else {
            // Clearing the line once all checks pass removes any earlier message.
            i_coachLabel.setText(""); //$NON-NLS-1$
        }        

        // Runs on every provider validity change and every change of the label text, so OK always
        // reflects the latest check.
        getButton(IDialogConstants.OK_ID).setEnabled(enableOk);
    }

    private void addCoachText(final Composite composite) {
        i_coachLabel = new Text(composite, SWT.READ_ONLY);
        // Starts empty; only validStateChanged writes to it.
        i_coachLabel.setText(""); //$NON-NLS-1$
        GridData gd = new GridData();
        gd.horizontalAlignment = SWT.FILL;
        gd.horizontalSpan = 2;
        i_coachLabel.setLayoutData(gd);
    }

    private void addName(final Composite composite) {
        createLabel(composite, Messages
                .getString("OutputMetadataDialog.label.text.name")); //$NON-NLS-1$
        final Label nameLabel = new Label(composite, SWT.BORDER);
        nameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The name is shown in a Label, so it cannot be edited and okPressed never writes it back.
        nameLabel.setText(i_output.getFilenameWithExtension());
    }

    private void addDescription(final Composite composite) {
        createLabel(composite, Messages
                .getString("OutputMetadataDialog.label.text.description")); //$NON-NLS-1$

        // Create a decorated text field so a content assist button will appear
        // when it gets focus
        i_descriptionField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(
                composite,
                SWT.BORDER);
        i_descriptionText = (Text)i_descriptionField.getControl(); 

        // Only the first description entry is shown; setDescription likewise edits only entry zero
        // and leaves the others as they are.
        if (i_output.getOuputMetadata().getDescriptions() != null
                && i_output.getOuputMetadata().getDescriptions().length > 0) {
            i_descriptionText.setText(i_output.getOuputMetadata().getDescriptions()[0]
                    .getValue());
        }        
        
        // Content assist is attached after the stored text is set.
        initializeFieldAssist(i_descriptionField);
    }

    private void addKeywords(final Composite composite) {
        createLabel(composite, Messages
                .getString("OutputMetadataDialog.label.text.keywords")); //$NON-NLS-1$

        // Create a decorated text field so a content assist button will appear
        // when it gets focus
        i_keywordsField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(
                composite,
                SWT.BORDER);
        i_keywordsText = (Text)i_keywordsField.getControl(); 

        // Keywords are joined with "; ", e.g. "draft" and "q3" become "draft; q3", which
        // setKeywords splits back on ";" and trims.
        if (i_output.getOuputMetadata().getKeywords() != null) {
            int count = i_output.getOuputMetadata().getKeywords()
                    .getKeywordCount();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < count; i++) {
                if (sb.length() != 0) {
                    sb.append(";").append(" "); //$NON-NLS-1$ //$NON-NLS-2$
                }
                sb.append(i_output.getOuputMetadata().getKeywords()
                        .getKeyword(i));
            }
            i_keywordsText.setText(sb.toString());
        }
        
        initializeFieldAssist(i_keywordsField);
    }

    private void addAuthor(final Composite composite) {
        createLabel(composite, Messages
                .getString("OutputMetadataDialog.label.text.author")); //$NON-NLS-1$

        // Create a decorated text field so a content assist button will appear
        // when it gets focus
        i_authorField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(
                composite,
                SWT.BORDER);
        i_authorText = (Text)i_authorField.getControl(); 

        // A null author leaves the field empty; okPressed writes the field text back, so an empty
        // field saves an empty author string.
        if (i_output.getOuputMetadata().getAuthor() != null) {
            i_authorText.setText(i_output.getOuputMetadata().getAuthor());
        }
        
        initializeFieldAssist(i_authorField);
    }

    private void addExpirationDate(final Composite composite) {
        createLabel(composite, Messages
                .getString("OutputMetadataDialog.label.text.expirationDate")); //$NON-NLS-1$

        // A group frame in the second column holds the expiration composite.
        final Group versionLabelGroup = new Group(composite, SWT.SHADOW_OUT);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        versionLabelGroup.setLayoutData(gd);
        versionLabelGroup.setLayout(new GridLayout(1, false));

        ExpiresAfter expAfter = null;
        Date expiresOnDate = null;
        ExpirationModeType expirationType = i_output.getOuputMetadata()
                .getExpirationModeType();

        // Only the value matching the stored mode is passed on; for any other mode both stay null
        // and the composite receives an ExpirationDate whose value is null.
        if (expirationType == ExpirationModeType.AFTERPERIOD) {
            expAfter = i_output.getOuputMetadata().getExpiresAfter();
        } else if (expirationType == ExpirationModeType.ONDATE) {
            expiresOnDate = i_output.getOuputMetadata().getExpiresOn();
        }

        ExpirationDate expirationDate = new ExpirationDate();
        expirationDate.setValue(expiresOnDate);

        i_expComposite = new ExpirationDateComposite(versionLabelGroup,
                SWT.NONE, expirationDate, expAfter);
    }

    private void addCustomProperties(Composite composite) {

        // Runs the definition fetch on the dialog's shell; a null result skips all custom property
        // rows.
        GetCustomPropertiesRunnable runnable = new GetCustomPropertiesRunnable(
                getShell(), i_eventEditPart);
        CustomProperty[] customProperties = (CustomProperty[]) runnable.runSafely();

        if (customProperties != null) {

            // The caller's mime type wins; otherwise it is derived from the file extension and may
            // be null.
            String outputFileMimetype = (i_mimetype != null) ? i_mimetype
                    : determineOuputFileMimetype();

            for (int i = 0; i < customProperties.length; i++) {
                // Properties that apply to neither files nor file versions get no row.
                if (customProperties[i].getAppliesTo().getFileApplicable() != null
                        || customProperties[i].getAppliesTo()
                                .getFileVersionApplicable() != null) {
                    String[] mimeTypes = (String[]) null;

                    // check that the custom property is applicable to our
                    // output.
                    if (customProperties[i].getAppliesTo()
                            .getFileApplicable() != null) {
                        mimeTypes = customProperties[i].getAppliesTo()
                                .getFileApplicable().getMIMEType();
                    } else {
                        mimeTypes = customProperties[i].getAppliesTo()
                                .getFileVersionApplicable().getMIMEType();
                    }

                    // With a non-empty mime list, a row is made for each entry equal to the
                    // output's type; a null output type ends the loop at once, so such properties
                    // get no row.
                    if (mimeTypes != null && mimeTypes.length > 0) {
                        for (int mIdx = 0; mIdx < mimeTypes.length
                                && outputFileMimetype != null; mIdx++) {
                            if (mimeTypes[mIdx].equals(outputFileMimetype)) {
                                createCustomPropertyControlProvider(composite,
                                        customProperties[i]);
                            }
                        }

                    } else { // applies to everything
                        // A missing or empty mime list means the property applies to any output.
                        createCustomPropertyControlProvider(composite,
                                customProperties[i]);
                    }
                }
            }
        }
    }

    private void createCustomPropertyControlProvider(Composite composite,
            CustomProperty customProperty) {

        CustomPropertyControlProvider provider = determineGuiProvider(
                customProperty, composite);
        // Registering this dialog lets the provider call validStateChanged when its input turns
        // valid or invalid.
        provider.setCustomPropertyValuesListener(this);
        // The identifier is kept on the provider so setCustomProperties can write it back as the
        // job step property id.
        provider.setCustomPropertyID(customProperty.getIdentifier());

        i_customPropertyProviders.add(provider);
    }

    private String determineOuputFileMimetype() {
        String mimetype = null;
        String file = i_output.getFilenameWithExtension();
        // The extension passed on keeps its dot, e.g. "report.pdf" gives ".pdf"; a name without a
        // dot yields null without asking the server.
        int dotIndex = file.lastIndexOf('.');
        if (dotIndex > -1) {
            try {
                // A CoreException here also yields null, logged only at debug level.
                mimetype = ContentUIPlugin.getMimeType(i_eventEditPart
                        .getEditor().getJob().getContentManagementServer(),
                        file.substring(dotIndex));
            } catch (CoreException e) {
                // we just don't have a mimetype;
                // report it for tracing at debug time
                c_logger.debug("Unable to retrieve mimetypes from ContentUIPlugin due to CoreException: " + e.getMessage()); //$NON-NLS-1$
            }
        }

        return mimetype;
    }

    private CustomPropertyControlProvider determineGuiProvider(
            CustomProperty customProperty, Composite parent) {
        Object guiProvider = (Object) null;

        String label = customProperty.getLabel();
        // The stored value is matched by identifier; with no match each type falls back to its
        // default below.
        JobStepCustomProperty jsCustProp = findMatchingCustomProperty(
                i_output.getOuputMetadata().getCustomProperties(),
                customProperty.getIdentifier());

        Object values = (Object) null;

        // Freeform properties pick a control by the numeric type code noted beside each branch;
        // all other properties are selection lists.
        if (customProperty.getConstraint().getFreeform() != null) {
            int type = customProperty.getConstraint().getFreeform().getType()
                    .getType();

            if (type == 4) { // boolean
                guiProvider = new CustomBooleanControlProvider(parent, label,
                        true);
                if (jsCustProp != null) {
                    // The stored job step property is cast to the subclass for this type code.
                    values = new Boolean(((JobStepCustomPropertyYesNo)jsCustProp).getValue());
                } else {
                    // With no stored value the checkbox starts unchecked.
                    values = new Boolean(false);
                }
                ((CustomBooleanControlProvider)guiProvider).load(values);
                
            } else if (type == 2) { // date
                guiProvider = new CustomDateControlProvider(parent, label, true);
                if (jsCustProp != null) {
                    values = ((JobStepCustomPropertyDate)jsCustProp).getValue();
                }
                // A missing date defaults to the current date and time at the moment the dialog is
                // built.
                if( values == null ) values = new Date();
                ((CustomDateControlProvider)guiProvider).load(values);
                
            } else if (type == 0) { // numeric
                guiProvider = new CustomNumberControlProvider(parent, label,
                        false);
                values = null;
                if (jsCustProp != null) {
                    values = ((JobStepCustomPropertyNumber)jsCustProp).getValue();
                }
                if( values == null ) {
                    values = ""; //$NON-NLS-1$
                } else {
                    // Formatting uses the default locale, e.g. 1234.5 shows as "1,234.5" in an
                    // English locale; that same string is stored as the original value and placed
                    // in the text field.
                    values = NumberFormat.getNumberInstance().format((Double)values);                    
                }
                ((CustomNumberControlProvider)guiProvider).storeOriginalValue((String)values);
                ((Text)((CustomNumberControlProvider)guiProvider).getControl()).setText((String)values);
                
            } else if (type == 3) { // string
                guiProvider = new CustomStringControlProvider(parent, label,
                        true);
                // Starts as an empty string for the case where nothing is stored.
                values = ""; //$NON-NLS-1$
                if (jsCustProp != null) {
                    values = ((JobStepCustomPropertyString)jsCustProp).getValue();
                }
                ((CustomStringControlProvider)guiProvider).storeOriginalValue((String)values);
                ((Text)((CustomStringControlProvider)guiProvider).getControl()).setText((String)values);
                // String properties get the same job step content assist as the description field.
                initializeFieldAssist(((CustomStringControlProvider)guiProvider)
	                    .getDecoratedTextField());
            }

            // if Select, the type is string,
            // and the values are actually the selection values.
            // The selected value is determined by which is set.
        } else if (customProperty.getConstraint().getSelect()
                .getMultipleSelect() == false) {
            // The combo is filled from every allowed value, with the stored one marked selected,
            // wrapped as multi-selection values for the provider.
            values = MultiSelectionValue.createValues(new SelectionObject(
                    createSelectionValue(customProperty, jsCustProp, false)));
            guiProvider = new CustomSingleSelectControlProvider(parent, label,
                    true);
            ((CustomSingleSelectControlProvider)guiProvider).load(values);
            
        } else {
            // The multi-select list marks each stored value that is still among the allowed
            // values.
            values = MultiSelectionValue.createValues(new SelectionObject(
                    createSelectionValue(customProperty, jsCustProp, true)));
            guiProvider = new CustomMultiSelectControlProvider(parent, label,
                    true);
            ((CustomMultiSelectControlProvider)guiProvider).load(values);
        }
        
        return (CustomPropertyControlProvider)guiProvider;
    }

    private JobStepCustomProperty findMatchingCustomProperty(
            JobStepCustomProperties jsCustProps, String cpID) {
        // match the jobstep custom property by the custom property identifier
        for (int i = 0; i < jsCustProps.getJobStepCustomPropertyCount(); i++) {
            JobStepCustomProperty jsCustProp = jsCustProps
                    .getJobStepCustomProperty(i);
            // First match wins, and the custom property identifier must be non-null for equals to
            // be called on it.
            if (cpID.equals(jsCustProp.getId())) {
                return jsCustProp;
            }
        }

        // Null tells determineGuiProvider to use the defaults for this type.
        return null;
    }

    private SelectValue createSelectionValue(CustomProperty customProperty,
            JobStepCustomProperty jsCustProp, boolean isMulti) {

        SelectValue selectValue = new SelectValue();
        selectValue.setMultipleSelect(isMulti);

        String[] strSelVals = customProperty.getConstraint().getSelect()
                .getSelectionValue();

        String[] vals = (String[]) null;

        if (jsCustProp != null) {
            if (isMulti) {
                vals = ((JobStepCustomPropertyMultipleSelect) jsCustProp)
                        .getValue();
            } else {
                // A single stored value is wrapped in a one-element array so the same lookup
                // serves both kinds.
                vals = new String[1];
                vals[0] = ((JobStepCustomPropertySingleSelect) jsCustProp)
                        .getValue();
            }
        }

        // Every allowed value gets an entry in definition order; e.g. allowed "Low", "High" with
        // stored "High" gives Low unselected and High selected, and a stored value outside the
        // allowed list marks nothing.
        for (int i = 0; i < strSelVals.length; i++) {
            SelectionValue selVal = new SelectionValue();
            selVal.setValue(strSelVals[i]);
            if (isValueSelected(strSelVals[i], vals)) {
                selVal.setIsSelected(true);
            }
            selectValue.addSelectionValue(selVal);
        }

        return selectValue;
    }

    private boolean isValueSelected(String val, String[] values) {
        // No stored values means no entry is selected.
        if (values == null) {
            return false;
        }

        boolean found = false;

        for (String v : values) {
            // Null entries are skipped, which covers a single select whose stored value is null.
            if (v != null && v.equals(val)) {
                found = true;
                break;
            }
        }

        return found;
    }

    private void addTopics(Composite composite) {
        createLabel(
                composite,
                Messages.getString("OutputMetadataDialog.label.text.topics")); //$NON-NLS-1$

        AssociatedTopicList assTopics = createAssociatedTopicList();
        // The topic picker works against the job's management server, starting from the stored
        // topic identifiers.
        i_linkedTopic = new LinkedTopicComponent(
                composite,
                SWT.NONE,
                i_eventEditPart.getEditor().getJob().getManagementServer(),
                assTopics);
    }

    private AssociatedTopicList createAssociatedTopicList() {

        AssociatedTopicList list = new AssociatedTopicList();
        // The map holds resource paths as keys and resource IDs as values, as setTopics writes it;
        // only the IDs are handed to the component.
        Map topicMap = i_output.getOuputMetadata().getTopics();
        Iterator iter = topicMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Identifier id = new Identifier();
            id.setValue((String) entry.getValue());
            list.addTopicIdentifier(id);
        }

        return list;
    }

    private void addVersionLabels(final Composite composite) {
        createLabel(
                composite,
                Messages.getString("OutputMetadataDialog.label.text.versionLabels")); //$NON-NLS-1$

        final Group versionLabelGroup = new Group(composite, SWT.SHADOW_OUT);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        versionLabelGroup.setLayoutData(gd);
        // Three columns: the none radio spans the whole row, and the specify radio, label text and
        // Edit button share the next row.
        versionLabelGroup.setLayout(new GridLayout(3, false));

        i_noneLabelButton = new Button(versionLabelGroup, SWT.RADIO);
        i_noneLabelButton.setText(Messages
                .getString("OutputMetadataDialog.radio.text.none")); //$NON-NLS-1$
        i_noneLabelButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
                false, 3, 1));
        // SWT sends widgetSelected only for user clicks, so the initial state set further down
        // enables or disables Edit itself.
        i_noneLabelButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                i_editLabelButton.setEnabled(false);
            }
        });

        i_specifyLabelButton = new Button(versionLabelGroup, SWT.RADIO);
        i_specifyLabelButton.setText(Messages
                .getString("OutputMetadataDialog.radio.text.specifyLabel")); //$NON-NLS-1$
        i_specifyLabelButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                i_editLabelButton.setEnabled(true);
            }
        });

        // Create a decorated text field so a content assist button will appear
        // when it gets focus
        i_specifiedLabelField = ContentProposalAdapterFactory.createContentAssistDecoratedTextField(
                versionLabelGroup,
                SWT.BORDER);
        i_specifiedLabelText = (Text)i_specifiedLabelField.getControl(); 
        // The label text is disabled, so labels are changed through the Edit dialog, whose result
        // selectLabels puts into this field.
        i_specifiedLabelText.setEnabled(false);

        i_editLabelButton = new Button(versionLabelGroup, SWT.NONE);
        i_editLabelButton.setText(Messages
                .getString("OutputMetadataDialog.button.text.edit")); //$NON-NLS-1$
        i_editLabelButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                selectLabels();
            }
        });

        // skip LATEST if specified...this is a reserved keyword so we don't
        // show it
        String[] outputMetadataLabels = (String[])null;
        List<String> outputMetadataLabelList = null;
        
        // Labels are read without a null check, so the metadata must return an array here.
        if( i_output.getOuputMetadata().getLabels().length > 0 ) {
        	outputMetadataLabels = i_output.getOuputMetadata().getLabels();
            outputMetadataLabelList = new ArrayList<String>();
            for( String label : outputMetadataLabels ) {
                // The comparison ignores case, so "latest" is hidden too; e.g. "LATEST", "Release"
                // displays only "Release".
                if( !label.equalsIgnoreCase("LATEST") ) { //$NON-NLS-1$
                    outputMetadataLabelList.add(label);
                }
            }
            
            // If LATEST was the only label the list is empty and the none radio is chosen below.
            if( outputMetadataLabelList.size() > 0 )
                outputMetadataLabels = outputMetadataLabelList.toArray(new String[outputMetadataLabelList.size()]); 
            else
                outputMetadataLabels = (String[])null;
        }
        
        if (outputMetadataLabels == null
                || outputMetadataLabels.length == 0) {
            i_noneLabelButton.setSelection(true);
            i_editLabelButton.setEnabled(false);
        } else {
            i_specifiedLabelText
                    .setText(getDisplayLabel(outputMetadataLabels));
            i_specifyLabelButton.setSelection(true);
            i_editLabelButton.setEnabled(true);
        }

        // Added after the initial text is set, so filling the field here does not run validation,
        // while later setText calls from selectLabels do.
        i_specifiedLabelText.addModifyListener(new ModifyListener() {
            /* (non-Javadoc)
             * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
             */
            public void modifyText(ModifyEvent e) {
                // SWT does not clear sibling radios when one is selected from code, so both are
                // cleared before specify is set.
                clearRadios();
                i_specifyLabelButton.setSelection(true);
                i_editLabelButton.setEnabled(true);

                // validate the version label
                validStateChanged();
            }

        });
    }

    /**
     * Also disables Edit; callers enable it again after choosing a radio.
     */
    private void clearRadios() {
        i_specifyLabelButton.setSelection(false);
        i_noneLabelButton.setSelection(false);
        i_editLabelButton.setEnabled(false);
    }

    private void selectLabels() {
        // Empty text gives an empty array instead of being split, since splitting "" would produce
        // one empty label.
        String[] appliedLabels = (i_specifiedLabelText.getText().length() > 0) ? getLabelArrayFromText(i_specifiedLabelText
                .getText())
                : new String[0];
        EditVersionLabelDialoWithContentAssist labelDialog = new EditVersionLabelDialoWithContentAssist(
                getShell(),
                i_secureLabels,
                appliedLabels,
                i_eventEditPart,
                i_provider,
                i_showJobstepLabelVariable);

        // Only OK updates the text; the modify listener then selects the specify radio and
        // revalidates.
        if (labelDialog.open() == Window.OK) {
            String[] updatedLabels = labelDialog.getLabelStrings();
            i_specifiedLabelText.setText(getDisplayLabel(updatedLabels));
        }
    }

    private String getDisplayLabel(String[] labels) {

        StringBuffer sb = new StringBuffer();
        if (labels != null) {
            // Sorts the caller's array in place, so the display is alphabetical, e.g. {"b", "a"}
            // shows as "a, b".
            Arrays.sort(labels);
            for (int i = 0; i < labels.length; i++) {
                sb.append(labels[i]);
                // The separator follows every label but the last; a null or empty array gives "".
                if (labels.length > 1 && i < labels.length - 1) {
                    sb.append(", "); //$NON-NLS-1$
                }
            }
        }
        return sb.toString();
    }

    private String[] getLabelArrayFromText(String labelList) {
        // Reverses getDisplayLabel: "a, b" becomes {"a", "b"} once each piece is trimmed.
        String[] split = labelList.split(",");//$NON-NLS-1$
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].trim();
        }
        return split;
    }

    private Label createLabel(Composite parent, String labelText) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(labelText);
        GridData gd = new GridData();
        // Captions are right-aligned so they line up against their controls in the first column.
        gd.horizontalAlignment = SWT.END;
        label.setLayoutData(gd);
        return label;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell
                .setText(Messages
                        .getString("OutputMetadataDialog.title.text.outputProperties")); //$NON-NLS-1$
    }

    // inherit javadoc
    @Override
    protected void okPressed() {
        // Every control is copied into the metadata here, just before the base class closes the
        // dialog; cancelling skips all of it.
        setDescription();
        setKeywords();
        i_output.getOuputMetadata().setAuthor(i_authorText.getText());
        setExpirationDate();
        setCustomProperties();
        setVersionLabels();
        setTopics();
        super.okPressed();
    }

    private void setDescription() {
        DescriptionEntry[] descEntries = i_output.getOuputMetadata()
                .getDescriptions();
        // With no entries, a new one is added tagged with the default locale's language code, e.g.
        // "en".
        if (descEntries == null || descEntries.length == 0) {
            DescriptionEntry descEntry = new DescriptionEntry();
            descEntry.setValue(i_descriptionText.getText());
            Locale locale = Locale.getDefault();
            descEntry.setLanguage(locale.getLanguage());
            i_output.getOuputMetadata().addDescription(descEntry);
        } else {
            // only the first description is edited
            descEntries[0].setValue(i_descriptionText.getText());
        }
    }

    /**
     * Empty text, or text with only separators and spaces such as "; ;", clears the keywords to
     * null. A token made only of spaces is dropped.
     */
    private void setKeywords() {
        // Splits on ";" only, trims each piece and drops blank ones, e.g. " a ; ;b" gives {"a",
        // "b"}.
        StringTokenizer tokenizer = new StringTokenizer(
                i_keywordsText.getText(), ";", false); //$NON-NLS-1$
        // Sized to the raw token count, an upper bound on the pieces kept; the kept ones are then
        // copied into an exact-size array.
        String[] pieces = new String[tokenizer.countTokens()];
        int numKeywords = 0;
        while (tokenizer.hasMoreTokens()) {
            String piece = tokenizer.nextToken().trim();
            if (piece.length() > 0) {
                pieces[numKeywords++] = piece;
            }
        }

        if (numKeywords > 0) {
            String[] keywords = new String[numKeywords];

            for (int i = 0; i < numKeywords; i++) {
                keywords[i] = pieces[i];
            }

            Value val = new Value();
            val.setKeyword(keywords);

            // set the keywords into the outputMetadata
            i_output.getOuputMetadata().setKeywords(val);
        } else {
            i_output.getOuputMetadata().setKeywords(null);
        }
    }

    private void setExpirationDate() {
        // The selected button index follows the codes noted beside each branch below.
        int selectedButton = i_expComposite.getSelectedButton();

        if (selectedButton == 2) { // expires on a date
            i_output.getOuputMetadata().setExpireOn(
                    i_expComposite.getExpirationDate().getValue());
        } else if (selectedButton == 1) { // expires after a period
            i_output.getOuputMetadata().setExpireAfter(
                    i_expComposite.getExpiresAfter().getNumber(),
                    i_expComposite.getExpiresAfter().getExpirationPeriod());
        } else {
            i_output.getOuputMetadata().setNoExpirationDate();
        }
    }

    private void setCustomProperties() {
        JobStepCustomProperties jsCustProps = i_output.getOuputMetadata()
                .getCustomProperties();
        // All existing job step properties are removed first, so after OK only those with a row in
        // this dialog and a non-empty value remain; properties that did not apply to this output's
        // mime type are not kept.
        jsCustProps.removeAllJobStepCustomProperty();

        for (int i = 0; i < i_customPropertyProviders.size(); i++) {
            Object property = (Object)null;
            CustomPropertyControlProvider provider = i_customPropertyProviders
                    .get(i);

            if (provider instanceof CustomBooleanControlProvider) {
                Boolean val = (Boolean) provider.getValue();
                if (val != null) {
                    property = new JobStepCustomPropertyYesNo();
                    ((JobStepCustomPropertyYesNo) property).setValue(val);
                }
            } else if (provider instanceof CustomDateControlProvider) {
                Date val = (Date) provider.getValue();
                if (val != null) {
                    property = new JobStepCustomPropertyDate();
                    ((JobStepCustomPropertyDate) property).setValue(val);
                }
            } else if (provider instanceof CustomNumberControlProvider) {
                Double val = (Double) provider.getValue();
                if (val != null) {
                    property = new JobStepCustomPropertyNumber();
                    ((JobStepCustomPropertyNumber) property).setValue(val);
                }
            } else if (provider instanceof CustomStringControlProvider) {
                String val = (String) provider.getValue();
                // Empty strings are not saved, so clearing a string field removes that property.
                if (val != null && !val.equals("")) { //$NON-NLS-1$
                    property = new JobStepCustomPropertyString();
                    ((JobStepCustomPropertyString) property).setValue(val);
                }
            } else if (provider instanceof CustomSingleSelectControlProvider) {
                // Single selects read the combo's text rather than the provider's value.
                String val = ((Combo) provider.getControl()).getText();
                if (val != null) {
                    property = new JobStepCustomPropertySingleSelect();
                    ((JobStepCustomPropertySingleSelect) property).setValue(val);
                }
            } else if (provider instanceof CustomMultiSelectControlProvider) {
                List<String> selectedValues = new ArrayList<String>();
                MultiSelectionValue[] val = (MultiSelectionValue[]) provider
                        .getValue();

                int numSelected = 0;
                // Only entries flagged selected are collected by name; numSelected always equals
                // the list size and just sizes the array.
                for (int msvIdx = 0; msvIdx < val.length; msvIdx++) {
                    if (val[msvIdx].getIsSelected()) {
                        selectedValues.add(val[msvIdx].getName());
                        numSelected++;
                    }
                }

                String[] multiSelectVals = (String[]) selectedValues
                        .toArray(new String[numSelected]);

                // With nothing selected the property is left out.
                if (multiSelectVals.length > 0) {
                    property = new JobStepCustomPropertyMultipleSelect();
                    ((JobStepCustomPropertyMultipleSelect) property)
                            .setValue(multiSelectVals);
                }
            }

            // Each saved property carries the identifier kept on its provider and the current
            // caption of its row.
            if (property != null) {
                ((JobStepCustomProperty) property).setId(provider
                        .getCustomPropertyID());
                ((JobStepCustomProperty) property).setLabel(provider
                        .getLabelControl().getText());
                jsCustProps.addJobStepCustomProperty((JobStepCustomProperty) property);
            }
        }
    }

    private void setVersionLabels() {
        // If neither radio is selected the stored labels are left unchanged; both branches
        // otherwise replace the whole list, so a LATEST label hidden by addVersionLabels is not
        // written back.
        if (i_noneLabelButton.getSelection()) {
            i_output.getOuputMetadata().setLabels(new String[] {});
        } else if (i_specifyLabelButton.getSelection()) {
            i_output.getOuputMetadata().setLabels(
                    getLabelArrayFromText(i_specifiedLabelText.getText()));
        }
    }

    private void setTopics() {

        // Unchanged topics leave the stored map untouched.
        if (!i_linkedTopic.didTopicsChange()) {
            // return if we don't have any changes
            return;
        }

        List<AdaptableTopic> topicList = i_linkedTopic.getSelectedTopics();

        // Rebuilt as resource path to resource ID, the same shape createAssociatedTopicList reads
        // its IDs from.
        Map<String, String> topicMap = new HashMap<String, String>();
        for (int i = 0; i < topicList.size(); i++) {
            AdaptableTopic topic = topicList.get(i);
            topicMap.put(topic.getTopic().getResourcePath().getValue(), topic
                    .getTopic().getResourceID().getValue());
        }

        i_output.getOuputMetadata().setTopics(topicMap);
    }

    /**
     * Each assisted field gets its own proposal provider bound to its text control, and the
     * label-variable flag is copied into it as it stands at this moment.
     */
    private void initializeFieldAssist(DecoratedField decoratedField) {
        // Create our jobstep proposal provider and keep it in this class.

        i_provider = new JobStepContentProposalProvider(i_eventEditPart,
                (Text)decoratedField.getControl());
        
        ((JobStepContentProposalProvider)i_provider).setJobstepLabelVariable(i_showJobstepLabelVariable);

        // Initialize a proposal adapter factory and have it set up the
        // textfield for content assist.
        ContentProposalAdapterFactory contentProposalFactory = new ContentProposalAdapterFactory();
        // Attaches a replace-mode proposal adapter to the decorated field using the provider just
        // built.
        contentProposalFactory.getTextContentProposalAdapterWithReplace(
                decoratedField,
                i_provider);
    }

    // to inherit javadoc
    protected String getHelpContextId() {
        return HELP_ID_RESULTS_PROPERTIES_METADATA;
    }

    /**
     * Set to show Version Label jobstep variable.
     * 
     * @param showJobstepLabelVariable
     *            true if we should show the Version Label jobstep variable,
     *            otherwise false
     */
    public void setJobstepLabelVariable(boolean showJobstepLabelVariable) {
        // Affects fields built after this call and every later Edit press, so it must be called
        // before the dialog opens for the form fields to see it.
        i_showJobstepLabelVariable = showJobstepLabelVariable;
    }
}
