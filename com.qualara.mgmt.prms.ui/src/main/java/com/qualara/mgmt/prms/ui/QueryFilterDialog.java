/*
 * Abstract JFace dialog where the user turns query filters on and sets them up: job, version
 * label, last run status, an optional execution mode, and either a date range or a choice between
 * time-based and message-based triggers. Every widget starts from an IDialogSettings section named
 * by the subclass's prefix. That section is created with defaults the first time it is used, and
 * okPressed validates the inputs and writes them back. Enablement cascades: the master filtering
 * checkbox gates each section checkbox, and each section checkbox gates its own controls, so every
 * update method reads both. Combo display texts are turned into stable keys before they are stored
 * and back into texts on load. Subclasses supply the extra relative-date choices, the title, the
 * help IDs, the settings prefix and the start-date label.
 */
package com.qualara.mgmt.prms.ui;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.dialogs.ExtendedDialog;
import com.qualara.mgmt.content.core.model.MessageDomainDefinition;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.widgets.DateWidget;
import com.qualara.mgmt.prms.core.service.PMConstants;
import com.qualara.mgmt.prms.ui.dialogs.RepositoryJobBrowseDialog;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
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

public abstract class QueryFilterDialog extends ExtendedDialog {

    /**
     * Shared by the label lookup's error handler, the message-domain fallback and the
     * relative-date key parser.
     */
    private final static Logger c_logger = Logger.getLogger(QueryFilterDialog.class);

    /**
     * The localized combo texts below are loaded once in the constructor, and the convert methods
     * compare combo text to them with equals, so the combos must be filled from these same fields.
     */
    private final String i_cancelledText;

    private final String i_failureText;

    private final String i_successText;

    private final String i_runNowText;

    private final String i_scheduledText;

    private final String i_messageText;

    /**
     * Master checkbox; its selection is ANDed into every enablement method, so unchecking it
     * disables every filter without changing the individual checkbox states that get saved.
     */
    private Button i_filtering;

    private Button i_job;

    private Button i_label;

    private Button i_runStatus;

    /**
     * Holds a CHECK button (next scheduled date) when message filters are hidden, or the
     * time-based RADIO when they are shown; both paths read and save it.
     */
    private Button i_date;

    /**
     * The two job radios share one composite, so SWT keeps at most one of them selected.
     */
    private Button i_userSelectedJobButton;

    private Button i_userEnteredJobButton;

    private Text i_userEnteredJobText;

    private Button i_browseButton;

    private Button i_relativeDateButton;

    private Button i_absoluteDateButton;

    private Combo i_relativeDateCombo;

    DateWidget i_beginDate;

    DateWidget i_endDate;

    private Combo i_labelCombo;

    private Combo i_lastRunStatusCombo;

    private Button i_executionModeButton;

    private Combo i_executionModeCombo;

    private Button i_triggerSectionButton;

    private Label i_coachLabel;

    private Button i_messageSectionRadio;

    private Combo i_messageDomainCombo;

    private Button i_messageDomainCheckbox;

    private Button i_messageTextCheckbox;

    private Text i_messageTextField;

    private Button i_messageSelectorCheckBox;

    private Text i_messageSelectorField;

    /**
     * Lazily cached settings section; null until getSettings runs, and saveSettings writes nothing
     * while it is null.
     */
    private IDialogSettings i_settings;

    private IDialogSettings i_parentSettings;

    /**
     * Source of the ContentService used for labels and message domains, and passed to the
     * repository browse dialog.
     */
    BaseManagementServer i_contentTreeRoot;

    /**
     * Maps relative-date keys to display texts: 0 to 4 are the built-in
     * day/week/month/quarter/year, followed by the subclass constants; a subclass constant of 0 to
     * 4 replaces that built-in text.
     */
    Map<Integer, String> i_relativeDateConstants;

    /**
     * These two flags decide which widgets are created; the fields of a section that is never
     * built stay null, so every method touching them checks the flag first.
     */
    private boolean i_showExecutionMode;

    private boolean i_showMessageFilters;

    /**
     * Resizable, with no message filters.
     */
    public QueryFilterDialog(Shell parentShell, BaseManagementServer contentTreeRoot, boolean showExecutionMode, IDialogSettings parentSettings) {
        this(parentShell, contentTreeRoot, true, showExecutionMode, false, parentSettings);
    }

    /**
     * Resizable; the caller chooses whether message filters replace the next-scheduled-date
     * section.
     */
    public QueryFilterDialog(Shell parentShell, BaseManagementServer contentTreeRoot, boolean showExecutionMode, boolean showMessageWidgets, IDialogSettings parentSettings) {
        this(parentShell, contentTreeRoot, true, showExecutionMode, showMessageWidgets, parentSettings);
    }

    /**
     * Only stores state and builds the relative-date map; no widgets exist until createDialogArea
     * runs.
     */
    public QueryFilterDialog(Shell parentShell, BaseManagementServer contentTreeRoot, boolean resizable, boolean showExecutionMode, boolean showMessageMode,
            IDialogSettings parentSettings) {
        super(parentShell, resizable);
        i_showExecutionMode = showExecutionMode;
        i_showMessageFilters = showMessageMode;
        i_contentTreeRoot = contentTreeRoot;
        i_parentSettings = parentSettings;
        i_cancelledText = Messages.getString("QueryFilterDialog.text.cancelled");
        i_failureText = Messages.getString("QueryFilterDialog.text.failure");
        i_successText = Messages.getString("QueryFilterDialog.text.success");
        i_runNowText = Messages.getString("QueryFilterDialog.text.runNow");
        i_scheduledText = Messages.getString("QueryFilterDialog.text.timebased.scheduled");
        i_messageText = Messages.getString("QueryFilterDialog.text.messagebased.scheduled");

        i_relativeDateConstants = new HashMap<Integer, String>();

        i_relativeDateConstants.put(Integer.valueOf(0), Messages.getString("QueryFilterDialog.text.currentDay"));
        i_relativeDateConstants.put(Integer.valueOf(1), Messages.getString("QueryFilterDialog.text.currentWeek"));
        i_relativeDateConstants.put(Integer.valueOf(2), Messages.getString("QueryFilterDialog.text.currentMonth"));
        i_relativeDateConstants.put(Integer.valueOf(3), Messages.getString("QueryFilterDialog.text.currentQuarter"));
        i_relativeDateConstants.put(Integer.valueOf(4), Messages.getString("QueryFilterDialog.text.currentYear"));

        // These abstract methods run from the superclass constructor before subclass field
        // initializers, so overrides must not depend on subclass instance fields.
        int[] relativeConstants = getRelativeConstants();
        String[] relativeTexts = getRelativeTexts();
        // The texts array is indexed by the constants' length, so it must be at least as long; for
        // example constants {5, 6} with texts {"A", "B"} add 5 to A and 6 to B.
        for (int i = 0; i < relativeConstants.length; i++) {
            i_relativeDateConstants.put(Integer.valueOf(relativeConstants[i]), relativeTexts[i]);
        }
    }

    /**
     * Keys returned here are what saveSettings stores for the relative-date combo, so they must
     * stay stable across releases of a subclass.
     */
    protected abstract int[] getRelativeConstants();

    /**
     * Appended to the relative-date combo after the five built-ins, in the same order as
     * getRelativeConstants.
     */
    protected abstract String[] getRelativeTexts();

    /**
     * @return an array of version labels
     */
    private String[] getLabels() {
        // Fetches labels inside UIExceptionHandlingRunnable so an error is reported through its
        // handler; the caller treats a null result as no labels and offers only LATEST.
        UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(getShell(), c_logger, Messages.getString("QueryFilterDialog.error.retrievingLabels")) {
            protected Object run(IProgressMonitor monitor) throws Exception {
                ContentService service = (ContentService) i_contentTreeRoot.getService("com.qualara.mgmt.content.core.contentService");

                return service.findAllLabels();
            }
        };

        String[] versionLabels = (String[]) runnable.runSafely();

        return versionLabels;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The default dialog area is wrapped in a scrolling composite so tall filter sets stay
        // reachable in a small shell.
        Composite area = getScrollingComposite((Composite) super.createDialogArea(parent));

        IDialogSettings settings = getSettings();

        boolean settingEnableAllFilters = settings.getBoolean("EnableAllFilters");

        // Three columns; full-width rows set horizontalSpan 3.
        GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.marginHeight = 10;
        gridLayout.marginWidth = 10;
        gridLayout.verticalSpacing = 5;
        area.setLayout(gridLayout);
        area.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridData filteringGridData = new GridData(GridData.FILL_HORIZONTAL);
        filteringGridData.horizontalSpan = 3;
        i_filtering = new Button(area, SWT.CHECK);
        i_filtering.setText(Messages.getString("QueryFilterDialog.text.enableFiltering"));
        i_filtering.setLayoutData(filteringGridData);
        i_filtering.setSelection(settingEnableAllFilters);
        i_filtering.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setEnabledOnAllFiltering();
            }
        });

        Group filtersGroup = new Group(area, SWT.SHADOW_OUT);
        GridData filtersGridData = new GridData(GridData.FILL_BOTH);
        filtersGridData.horizontalSpan = 3;
        filtersGroup.setLayoutData(filtersGridData);
        filtersGroup.setText(Messages.getString("QueryFilterDialog.text.filters"));

        filtersGroup.setLayout(new GridLayout(3, false));

        // Common filters come first, then the optional sections; the order only affects layout,
        // but every section must exist before setEnabledOnAllFiltering runs.
        createCommonFilters(filtersGroup);

        if (i_showExecutionMode) {
            createExecutionFilter(filtersGroup);
        }

        // Message mode shows the trigger section, which holds its own date filters; otherwise the
        // plain start-date checkbox and date filters are shown.
        if (i_showMessageFilters) {
            createTriggerSection(filtersGroup);
        } else {
            createStartDateSection(filtersGroup);
        }

        // Applies the initial enablement from the restored checkbox states, because SWT does not
        // fire selection listeners for programmatic setSelection calls.
        setEnabledOnAllFiltering();

        // Binds F1 help for the whole area to the subclass's help ID.
        MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(area, getF1HelpId());
        return area;
    }

    private void createStartDateSection(Composite filtersGroup) {

        IDialogSettings settings = getSettings();

        GridData dateGridData = new GridData(GridData.FILL_HORIZONTAL);
        dateGridData.horizontalSpan = 3;

        // In this path i_date is a CHECK button whose selection directly gates the date filters
        // below it.
        i_date = new Button(filtersGroup, SWT.CHECK);
        i_date.setText(getStartDateLabelText());
        i_date.setLayoutData(dateGridData);

        boolean settingEnableNextScheduleDateFilter = settings.getBoolean("NextScheduledDateChecked");
        i_date.setSelection(settingEnableNextScheduleDateFilter);
        i_date.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateNextScheduledDateFilterEnablement();
            }
        });
        createDateFilters(filtersGroup);
    }

    private void createExecutionFilter(Composite filtersGroup) {

        IDialogSettings settings = getSettings();

        // Read as a raw string so that a missing or empty value becomes false instead of being
        // parsed.
        String modeCheckedString = settings.get("ExecutionModeChecked");
        boolean modeChecked = false;
        if (modeCheckedString != null && modeCheckedString.length() > 0) {
            modeChecked = Boolean.parseBoolean(modeCheckedString);
        }

        i_executionModeButton = new Button(filtersGroup, SWT.CHECK);
        i_executionModeButton.setText(Messages.getString("QueryFilterDialog.text.executionMode"));
        i_executionModeButton.setSelection(modeChecked);
        i_executionModeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateExecutionModeFilterEnablement();
            }
        });

        String modeSelection = settings.get("ExecutionMode");

        // Spans the remaining two columns beside the checkbox.
        GridData modeGridData = new GridData(SWT.FILL, 0, true, false);
        modeGridData.horizontalSpan = 2;
        i_executionModeCombo = new Combo(filtersGroup, SWT.READ_ONLY);
        i_executionModeCombo.setLayoutData(modeGridData);
        i_executionModeCombo.add(i_runNowText);
        i_executionModeCombo.add(i_scheduledText);
        i_executionModeCombo.add(i_messageText);
        // Converts the stored key to display text; a missing or unknown key gives "", which is not
        // in the combo, so Scheduled is chosen. For example "RunJobNowExecutionMode" gives the
        // run-now text, which is index 0.
        String modeSelectionVal = convertKeyToExecutionMode(modeSelection);

        if (modeSelectionVal != null && i_executionModeCombo.indexOf(modeSelectionVal) >= 0) {
            i_executionModeCombo.select(i_executionModeCombo.indexOf(modeSelectionVal));
        } else {
            i_executionModeCombo.select(i_executionModeCombo.indexOf(i_scheduledText));
        }
    }

    private void createCommonFilters(final Composite filtersGroup) {
        IDialogSettings settings = getSettings();

        // Missing string values are replaced with "" below so the later indexOf and conversion
        // calls never receive null.
        boolean settingEnableJobFilter = settings.getBoolean("JobChecked");

        boolean settingEnableSelectedJobFilter = settings.getBoolean("SelectedJobChecked");

        boolean settingEnableUserEnteredJobFilter = settings.getBoolean("UserEnteredJobChecked");

        boolean settingEnableVersionLabelFilter = settings.getBoolean("VersionChecked");

        boolean settingEnableLastRunStatusFilter = settings.getBoolean("LastRunStatusChecked");

        String settingUserEnteredJobText = settings.get("UserEnteredJobText");
        if (settingUserEnteredJobText == null) {
            settingUserEnteredJobText = "";
        }

        String settingVersionLabelCombo = settings.get("VersionComboSelection");
        if (settingVersionLabelCombo == null) {
            settingVersionLabelCombo = "";
        }

        String settingLastRunStatusCombo = settings.get("LastRunStatusComboSelection");
        if (settingLastRunStatusCombo == null) {
            settingLastRunStatusCombo = "";
        }

        // Job Section
        GridData jobGridData = new GridData(GridData.FILL_HORIZONTAL);
        jobGridData.horizontalSpan = 3;

        i_job = new Button(filtersGroup, SWT.CHECK);
        i_job.setText(Messages.getString("QueryFilterDialog.text.job"));
        i_job.setLayoutData(jobGridData);
        i_job.setSelection(settingEnableJobFilter);
        i_job.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateJobFilterEnablement();
            }
        });

        GridData jobDetailsGridData = new GridData(GridData.FILL_HORIZONTAL);
        jobDetailsGridData.horizontalSpan = 3;

        // Nested four-column grid: each row starts with an empty label as an indent; the first
        // radio spans the other three columns, and the second row has radio, text and browse
        // button.
        Composite c = new Composite(filtersGroup, SWT.NONE);
        c.setLayoutData(jobDetailsGridData);
        c.setLayout(new GridLayout(4, false));

        GridData currentJobGridData = new GridData(GridData.FILL_HORIZONTAL);
        currentJobGridData.horizontalSpan = 3;
        new Label(c, SWT.NONE);
        i_userSelectedJobButton = new Button(c, SWT.RADIO);
        i_userSelectedJobButton.setText(Messages.getString("QueryFilterDialog.text.selectedJob"));
        i_userSelectedJobButton.setLayoutData(currentJobGridData);
        i_userSelectedJobButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateJobFilterEnablement();
            }
        });

        GridData selectedJobGridData = new GridData(GridData.FILL_HORIZONTAL);
        selectedJobGridData.widthHint = 200;

        new Label(c, SWT.NONE);
        i_userEnteredJobButton = new Button(c, SWT.RADIO);
        // If neither radio was saved as selected, the selected-job radio is chosen so one option
        // is always on; otherwise both states are restored as stored.
        if (!settingEnableUserEnteredJobFilter && !settingEnableSelectedJobFilter) {
            i_userSelectedJobButton.setSelection(true);
        } else {
            i_userSelectedJobButton.setSelection(settingEnableSelectedJobFilter);
            i_userEnteredJobButton.setSelection(settingEnableUserEnteredJobFilter);
        }
        // The user-entered radio has no text of its own; the text field next to it acts as its
        // label.
        i_userEnteredJobButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateJobFilterEnablement();
            }
        });

        i_userEnteredJobText = new Text(c, SWT.BORDER);
        i_userEnteredJobText.setLayoutData(selectedJobGridData);
        i_userEnteredJobText.setText(settingUserEnteredJobText);

        i_browseButton = new Button(c, SWT.NONE);
        i_browseButton.setText(Messages.getString("QueryFilterDialog.text.browse"));
        // The browse dialog starts from the current path text and writes the chosen path back only
        // on OK.
        i_browseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                openBrowseDialog(filtersGroup);
            }
        });

        GridData labelGridData = new GridData(GridData.FILL_HORIZONTAL);
        labelGridData.horizontalSpan = 2;
        i_label = new Button(filtersGroup, SWT.CHECK);
        i_label.setText(Messages.getString("QueryFilterDialog.text.versionLabel"));
        i_label.setSelection(settingEnableVersionLabelFilter);
        i_label.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateVersionFilterEnablement();
            }
        });
        i_labelCombo = new Combo(filtersGroup, SWT.READ_ONLY);
        // LATEST is always the first entry, even when the label lookup returns nothing.
        i_labelCombo.add("LATEST");

        String[] versionLabels = getLabels();
        if (versionLabels != null) {
            for (int i = 0; i < versionLabels.length; i++) {
                i_labelCombo.add(versionLabels[i]);
            }
        }
        i_labelCombo.setLayoutData(labelGridData);

        // A saved label is restored only if the server still lists it; for example a saved "v2"
        // that has been removed falls back to LATEST.
        int index = i_labelCombo.indexOf(settingVersionLabelCombo);
        if (index >= 0) {
            i_labelCombo.setText(settingVersionLabelCombo);
        } else {
            i_labelCombo.setText("LATEST");
        }

        GridData statusGridData = new GridData(GridData.FILL_HORIZONTAL);
        statusGridData.horizontalSpan = 2;
        i_runStatus = new Button(filtersGroup, SWT.CHECK);
        i_runStatus.setText(Messages.getString("QueryFilterDialog.text.status"));
        i_runStatus.setSelection(settingEnableLastRunStatusFilter);
        i_runStatus.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateLastRunFilterEnablement();
            }
        });
        i_lastRunStatusCombo = new Combo(filtersGroup, SWT.READ_ONLY);
        i_lastRunStatusCombo.add(i_successText);
        i_lastRunStatusCombo.add(i_failureText);
        i_lastRunStatusCombo.add(i_cancelledText);

        // The stored value is a status key; a missing or unknown key converts to "", which is not
        // found, so Success is shown.
        String lastRunDisplayText = convertLastRunKeyToDisplayText(settingLastRunStatusCombo);
        index = i_lastRunStatusCombo.indexOf(lastRunDisplayText);
        if (index >= 0) {
            i_lastRunStatusCombo.setText(lastRunDisplayText);
        } else {
            i_lastRunStatusCombo.setText(i_successText);
        }
        i_lastRunStatusCombo.setLayoutData(statusGridData);

    }

    private void createTriggerSection(Composite parent) {

        IDialogSettings settings = getSettings();

        GridData trigGridData = new GridData(GridData.FILL_HORIZONTAL);
        trigGridData.horizontalSpan = 3;
        // Top checkbox for the schedule-type filter; both trigger radios and their groups are
        // enabled only while it and the master checkbox are checked.
        i_triggerSectionButton = new Button(parent, SWT.CHECK);
        i_triggerSectionButton.setText(Messages.getString("QueryFilterDialog.schedule.type.radio"));
        i_triggerSectionButton.setLayoutData(trigGridData);
        boolean triggerSectionChecked = settings.getBoolean("ScheduleTypeChecked");
        i_triggerSectionButton.setSelection(triggerSectionChecked);
        i_triggerSectionButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateTriggerFilterEnablement();
            }
        });

        Composite trigComp = new Composite(parent, SWT.NONE);

        GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 5;
        trigComp.setLayout(gridLayout);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.horizontalIndent = 10;

        trigComp.setLayoutData(gridData);

        GridData dateGridData = new GridData(GridData.FILL_HORIZONTAL);
        dateGridData.horizontalSpan = 3;

        // Both radios are children of trigComp, so SWT keeps them exclusive; time-based is
        // selected unless the message-based flag was saved as true.
        i_date = new Button(trigComp, SWT.RADIO);
        i_date.setText(Messages.getString("QueryFilterDialog.time.based.button")); //$NON-NLS-1$
        i_date.setLayoutData(dateGridData);
        boolean settingEnableMessageBasedSchedule = settings.getBoolean("MessageBasedScheduleChecked");
        i_date.setSelection(!settingEnableMessageBasedSchedule);
        i_date.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateTriggerTypeEnablement(true);               
            }
        });

        Group dateTrigGroup = new Group(trigComp, SWT.SHADOW_OUT);
        GridData dateGroupGridData = new GridData(GridData.FILL_BOTH);
        dateGroupGridData.horizontalSpan = 3;
        dateGroupGridData.horizontalIndent = 20;
        dateTrigGroup.setLayoutData(dateGroupGridData);
        dateTrigGroup.setText(Messages.getString("QueryFilterDialog.time.based.group")); //$NON-NLS-1$
        dateTrigGroup.setLayout(new GridLayout(3, false));
        // The date widgets are built inside the time-based group, so the shared date fields exist
        // in message mode too and saveSettings can always read them.
        createDateFilters(dateTrigGroup);

        GridData msgGridData = new GridData(GridData.FILL_HORIZONTAL);
        msgGridData.horizontalSpan = 3;
        i_messageSectionRadio = new Button(trigComp, SWT.RADIO);
        i_messageSectionRadio.setText(Messages.getString("QueryFilterDialog.message.section.label")); //$NON-NLS-1$
        i_messageSectionRadio.setLayoutData(msgGridData);
        i_messageSectionRadio.setSelection(settingEnableMessageBasedSchedule);
        i_messageSectionRadio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                updateTriggerTypeEnablement(false);                
            }
        });

        Group msgTrigGroup = new Group(trigComp, SWT.SHADOW_OUT);
        GridData msgGroupGridData = new GridData(GridData.FILL_BOTH);
        msgGroupGridData.horizontalSpan = 3;
        msgGroupGridData.horizontalIndent = 20;
        msgTrigGroup.setLayoutData(msgGroupGridData);
        msgTrigGroup.setText(Messages.getString("QueryFilterDialog.message.based.group")); //$NON-NLS-1$
        msgTrigGroup.setLayout(new GridLayout(3, false));
        // Creates the message domain, text and selector rows inside the message-based group.
        createMessageFilters(msgTrigGroup);
    }

    //change the enablement for the trigger sections based on which one has been toggled
    private void updateTriggerTypeEnablement(boolean isDateSelected){ 
        // The radios can only be clicked once updateTriggerFilterEnablement has enabled them,
        // which already needs the master and trigger checkboxes, so this only switches which group
        // is active and explicitly selects the other radio off.
        i_date.setSelection(isDateSelected);
        i_relativeDateButton.setEnabled(isDateSelected);
        i_absoluteDateButton.setEnabled(isDateSelected);
        i_relativeDateCombo.setEnabled(isDateSelected);        
        i_beginDate.setEnabled(isDateSelected);
        i_beginDate.setEnabled(isDateSelected);
        i_endDate.setEnabled(isDateSelected);
        
        i_messageSectionRadio.setSelection(!isDateSelected);
        i_messageDomainCombo.setEnabled(!isDateSelected);
        i_messageDomainCheckbox.setEnabled(!isDateSelected);
        i_messageTextCheckbox.setEnabled(!isDateSelected);
        i_messageTextField.setEnabled(!isDateSelected);
        i_messageSelectorCheckBox.setEnabled(!isDateSelected);
        i_messageSelectorField.setEnabled(!isDateSelected);
    }

    /**
     * Looks up the section named by getSettingsPrefix in the parent settings on the first call and
     * caches it; getDialogSettings must return non-null.
     */
    private IDialogSettings getSettings() {
        if (i_settings == null) {
            i_settings = getDialogSettings().getSection(getSettingsPrefix());

            if (i_settings == null) {
                initSettings();
            }
        }
        return i_settings;
    }

    /**
     * Called when a new section needs to be initialized
     */
    private void initSettings() {
        // Seeds a new section so the first open shows filtering on, the job filter on and the
        // selected-job radio chosen.
        i_settings = getDialogSettings().addNewSection(getSettingsPrefix());
        i_settings.put("EnableAllFilters", true);
        i_settings.put("JobChecked", true);
        i_settings.put("SelectedJobChecked", true);
    }

    private void createMessageFilters(Composite parent) {
        IDialogSettings settings = getSettings();
        Composite msgComp = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 5;
        msgComp.setLayout(gridLayout);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        msgComp.setLayoutData(gridData);

        GridData gdIndent = new GridData();
        gdIndent.horizontalIndent = 5;

        // The coach label is the first row and spans both columns; nothing in this class sets its
        // text.
        addCoachLabel(msgComp);

        i_messageDomainCheckbox = new Button(msgComp, SWT.CHECK);
        i_messageDomainCheckbox.setText(Messages.getString("QueryFilterDialog.messge.domain.checkbox")); //$NON-NLS-1$
        i_messageDomainCheckbox.setSelection(settings.getBoolean("MessageDomainChecked"));
        i_messageDomainCheckbox.setLayoutData(gdIndent);
        i_messageDomainCombo = new Combo(msgComp, SWT.READ_ONLY);
        // The combo is filled and sorted before select(0), so the default is the alphabetically
        // first domain.
        populateMessageDomainCombo();
        i_messageDomainCombo.select(0);
        String msgDomain = settings.get("MessageDomainName");
        // On a read-only combo SWT changes the text only when the value matches an item, so a
        // stored domain that no longer exists leaves the first domain selected.
        if (msgDomain != null) {
            i_messageDomainCombo.setText(msgDomain);
        }
        GridData mdlGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        mdlGridData.widthHint = 100;
        mdlGridData.heightHint = 40;
        i_messageDomainCombo.setLayoutData(mdlGridData);

        i_messageTextCheckbox = new Button(msgComp, SWT.CHECK);
        i_messageTextCheckbox.setText(Messages.getString("QueryFilterDialog.message.text.checkbox")); //$NON-NLS-1$
        i_messageTextCheckbox.setSelection(settings.getBoolean("MessageTextChecked"));
        i_messageTextCheckbox.setLayoutData(gdIndent);
        i_messageTextField = new Text(msgComp, SWT.BORDER);
        i_messageTextField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        String msgText = settings.get("MessageText");
        if (msgText != null) {
            i_messageTextField.setText(msgText);
        }

        i_messageSelectorCheckBox = new Button(msgComp, SWT.CHECK);
        i_messageSelectorCheckBox.setText(Messages.getString("QueryFilterDialog.message.selector.checkbox")); //$NON-NLS-1$
        i_messageSelectorCheckBox.setSelection(settings.getBoolean("MessageSelectorChecked"));
        i_messageSelectorCheckBox.setLayoutData(gdIndent);
        i_messageSelectorField = new Text(msgComp, SWT.BORDER);
        i_messageSelectorField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        String msgSelector = settings.get("MessageSelector");
        if (msgSelector != null) {
            i_messageSelectorField.setText(msgSelector);
        }
    }

    private void populateMessageDomainCombo() {
        // Clears first so a repeated call does not duplicate entries.
        i_messageDomainCombo.removeAll();
        try {
            ContentService service = (ContentService) i_contentTreeRoot.getService("com.qualara.mgmt.content.core.contentService");
            GetAllMessageDomainsDefinitions runnable = new GetAllMessageDomainsDefinitions(getShell(), service);
            MessageDomainDefinition[] messageDomainList = (MessageDomainDefinition[]) runnable.runSafely();
            // If the runnable yields null, the for-each throws; that exception and any service
            // failure are caught and logged, and the combo keeps whatever was added before the
            // failure.
            for (MessageDomainDefinition mdd : messageDomainList) {
                i_messageDomainCombo.add(mdd.getMessageDomainName());
            }
        } catch (Exception e) {
            c_logger.error("Unable to get message domain defintion info: " + e); //$NON-NLS-1$
        }
        // Sorts the display names alphabetically, whatever order the service returned them in.
        String[] items = i_messageDomainCombo.getItems();
        Arrays.sort(items);
        i_messageDomainCombo.setItems(items);
    }

    private void createDateFilters(Composite parent) {
        IDialogSettings settings = getSettings();

        boolean settingEnableRelativeTimeFilter = settings.getBoolean("RelativeTimeChecked");

        // Holds the relative-date key as a string written from an int by saveSettings; a missing
        // value becomes "".
        String settingRelativeTimeCombo = settings.get("RelativeTimeComboSeletion");
        if (settingRelativeTimeCombo == null) {
            settingRelativeTimeCombo = "";
        }

        boolean settingEnableAbsoluteTimeFilter = settings.getBoolean("AbsoluteTimeChecked");

        // getSettingsDate never returns null; it falls back to the current time.
        Date settingAbsoluteTimeStartDate = getSettingsDate("AbsoluteStartTimeComboSeletion");

        Date settingAbsoluteTimeEndDate = getSettingsDate("AbsoluteEndTimeComboSeletion");

        Composite c = new Composite(parent, SWT.NONE);
        // Two-column grid: relative radio with its combo, absolute radio with the begin date, then
        // an empty label so the end date sits under the begin date.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 5;
        c.setLayout(gridLayout);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        c.setLayoutData(gridData);

        GridData gdIndent = new GridData(GridData.FILL_HORIZONTAL);
        gdIndent.horizontalIndent = 5;

        i_relativeDateButton = new Button(c, SWT.RADIO);
        i_relativeDateButton.setText(Messages.getString("QueryFilterDialog.text.relativeTime"));
        i_relativeDateButton.setLayoutData(gdIndent);

        // Relative is the default when neither radio was saved as selected; the absolute radio is
        // restored separately below.
        if (!settingEnableRelativeTimeFilter && !settingEnableAbsoluteTimeFilter) {
            i_relativeDateButton.setSelection(true);
        } else {
            i_relativeDateButton.setSelection(settingEnableRelativeTimeFilter);
        }

        i_relativeDateCombo = new Combo(c, SWT.READ_ONLY);
        // These five entries must stay in the same order and texts as keys 0 to 4 in
        // i_relativeDateConstants, because the reverse lookup matches on text.
        i_relativeDateCombo.add(Messages.getString("QueryFilterDialog.text.currentDay"));
        i_relativeDateCombo.add(Messages.getString("QueryFilterDialog.text.currentWeek"));
        i_relativeDateCombo.add(Messages.getString("QueryFilterDialog.text.currentMonth"));
        i_relativeDateCombo.add(Messages.getString("QueryFilterDialog.text.currentQuarter"));
        i_relativeDateCombo.add(Messages.getString("QueryFilterDialog.text.currentYear"));
        for (String string : getRelativeTexts()) {
            i_relativeDateCombo.add(string);
        }
        i_relativeDateCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // A stored key with no match gives "", so index 0 (current day) is selected.
        String relativeSettingDisplayText = convertRelativeDateKeyToDisplay(settingRelativeTimeCombo);
        int index = i_relativeDateCombo.indexOf(relativeSettingDisplayText);
        if (index >= 0) {
            i_relativeDateCombo.setText(relativeSettingDisplayText);
        } else {
            i_relativeDateCombo.select(0);
        }

        i_absoluteDateButton = new Button(c, SWT.RADIO);
        i_absoluteDateButton.setText(Messages.getString("QueryFilterDialog.text.absolute"));
        i_absoluteDateButton.setSelection(settingEnableAbsoluteTimeFilter);
        i_absoluteDateButton.setLayoutData(gdIndent);

        // The style value is passed to DateWidget unchanged; the stored date, or today, is applied
        // right after.
        i_beginDate = new DateWidget(c, 67620);
        setDateValue(settingAbsoluteTimeStartDate, i_beginDate);

        new Label(c, SWT.NONE);

        i_endDate = new DateWidget(c, 67620);
        setDateValue(settingAbsoluteTimeEndDate, i_endDate);
    }

    private void addCoachLabel(Composite composite) {
        i_coachLabel = new Label(composite, SWT.NONE);
        GridData coachGridData = new GridData(GridData.FILL_HORIZONTAL);
        coachGridData.horizontalSpan = 2;
        i_coachLabel.setLayoutData(coachGridData);
    }

    /**
     * Maps the stored key back to display text: "" returns "", a numeric key is looked up in the
     * map, and a non-numeric value is logged and then accepted if it equals one of the display
     * texts. For example "2" gives the current-month text and "9" with no subclass constant gives
     * "".
     */
    private String convertRelativeDateKeyToDisplay(String keyString) {
        String res = null;
        if (keyString.length() > 0) {
            try {
                int key = Integer.parseInt(keyString);
                res = i_relativeDateConstants.get(key);
            } catch (NumberFormatException e) {

                /*
                 * log the error, but continue no need to bother the user for
                 * this sort of thing
                 */
                c_logger.error("Unable to parse relative date key: " + keyString, e);

                for (String text : i_relativeDateConstants.values()) {
                    if (text.equals(keyString)) {
                        res = text;
                        break;
                    }
                }
            }
        }
        return res != null ? res : ""; //$NON-NLS-1$
    }

    private int convertRelativeDateDisplayToKey(String text) {
        // Reverse lookup by value; text that matches nothing returns 0, so it is saved as current
        // day.
        for (Map.Entry<Integer, String> entry : i_relativeDateConstants.entrySet()) {
            if (entry.getValue().equals(text)) {
                return entry.getKey().intValue();
            }
        }
        return 0;
    }

    /**
     * Sets each section checkbox from the master state and then calls that section's update, which
     * reads both states; the optional sections are handled only when they were created.
     */
    void setEnabledOnAllFiltering() {
        boolean enabled = i_filtering.getSelection();

        i_job.setEnabled(enabled);
        updateJobFilterEnablement();

        i_label.setEnabled(enabled);
        updateVersionFilterEnablement();

        i_runStatus.setEnabled(enabled);
        updateLastRunFilterEnablement();

        if (i_showExecutionMode) {
            i_executionModeButton.setEnabled(enabled);
            updateExecutionModeFilterEnablement();
        }

        if (i_showMessageFilters) {
            i_triggerSectionButton.setEnabled(enabled);
            updateTriggerFilterEnablement();
        } else {
            i_date.setEnabled(enabled);
            updateNextScheduledDateFilterEnablement();
        }
    }

    /**
     * Enables both radios only when the master and trigger checkboxes are on, then lets each
     * group's helper add the test on its own radio.
     */
    private void updateTriggerFilterEnablement() {
        boolean triggerEnabled = i_triggerSectionButton.getSelection();
        boolean filterEnabled = i_filtering.getSelection();
        i_messageSectionRadio.setEnabled(filterEnabled && triggerEnabled);
        updateMessageFilterEnablement();

        i_date.setEnabled(filterEnabled && triggerEnabled);
        updateNextScheduledDateFilterEnablementForRadio();
    }

    private void updateMessageFilterEnablement() {
        boolean tiggerEnabled = i_triggerSectionButton.getSelection();
        boolean filterEnabled = i_filtering.getSelection();
        // The message fields need the master checkbox, the trigger checkbox and the message radio
        // all selected.
        boolean enabled = tiggerEnabled && filterEnabled && i_messageSectionRadio.getSelection();

        i_messageDomainCombo.setEnabled(enabled);
        i_messageDomainCheckbox.setEnabled(enabled);
        i_messageTextCheckbox.setEnabled(enabled);
        i_messageTextField.setEnabled(enabled);
        i_messageSelectorCheckBox.setEnabled(enabled);
        i_messageSelectorField.setEnabled(enabled);
    }

    void updateJobFilterEnablement() {
        boolean jobChecked = i_job.getSelection();
        boolean filterEnabled = i_filtering.getSelection();
        // The radios follow the job checkbox and the master checkbox, and the text and browse
        // button also need the user-entered radio; for example master on, job on and selected
        // radio leaves the text disabled.
        boolean enabled = jobChecked && filterEnabled;
        i_userSelectedJobButton.setEnabled(enabled);
        i_userEnteredJobButton.setEnabled(enabled);
        boolean userEnteredSelected = enabled && i_userEnteredJobButton.getSelection();
        i_userEnteredJobText.setEnabled(userEnteredSelected);
        i_browseButton.setEnabled(userEnteredSelected);
    }

    void updateVersionFilterEnablement() {
        boolean versionChecked = i_label.getSelection();
        boolean filterEnabled = i_filtering.getSelection();
        boolean enabled = versionChecked && filterEnabled;

        i_labelCombo.setEnabled(enabled);
    }

    void updateLastRunFilterEnablement() {
        boolean statusChecked = i_runStatus.getSelection();
        boolean filterEnabled = i_filtering.getSelection();
        boolean enabled = statusChecked && filterEnabled;

        i_lastRunStatusCombo.setEnabled(enabled);
    }

    /**
     * Radio variant used in message mode: the date controls also need the trigger checkbox and the
     * time-based radio.
     */
    public void updateNextScheduledDateFilterEnablementForRadio() {
        boolean tiggerEnabled = i_triggerSectionButton.getSelection();
        boolean filterEnabled = i_filtering.getSelection();
        boolean enabled = tiggerEnabled && filterEnabled && i_date.getSelection();
        i_relativeDateButton.setEnabled(enabled);
        i_absoluteDateButton.setEnabled(enabled);
        i_relativeDateCombo.setEnabled(enabled);
        i_beginDate.setEnabled(enabled);
        i_beginDate.setEnabled(enabled);
        i_endDate.setEnabled(enabled);
    }
    
    /**
     * Checkbox variant used when message filters are hidden: the date controls need only the date
     * checkbox and the master checkbox.
     */
    void updateNextScheduledDateFilterEnablement() {
        boolean dateChecked = i_date.getSelection();
        boolean filterEnabled = i_filtering.getSelection();
        boolean enabled = dateChecked && filterEnabled;
        i_relativeDateButton.setEnabled(enabled);
        i_absoluteDateButton.setEnabled(enabled);
        i_relativeDateCombo.setEnabled(enabled);
        i_beginDate.setEnabled(enabled);
        i_beginDate.setEnabled(enabled);
        i_endDate.setEnabled(enabled);
    }

    void updateExecutionModeFilterEnablement() {
        // Includes i_showExecutionMode as a guard, but callers only reach this method when the
        // combo was created.
        i_executionModeCombo.setEnabled(i_showExecutionMode && i_filtering.getSelection() && i_executionModeButton.getSelection());
    }

    private void setDateValue(Date date, DateWidget dateWidget) {
        // Falls back to the current date when no date is given.
        dateWidget.setDate(date != null ? date : new Date());
    }

    /**
     * Missing or unparsable values give the current time; the same PMConstants.DATE_FORMAT is used
     * by saveSettings, so a saved value parses back to the same date.
     */
    private Date getSettingsDate(String key) {
        String dateString = getSettings().get(key);
        Date date;
        if (dateString == null) {
            date = new Date();
        } else {
            try {
                date = PMConstants.DATE_FORMAT.parse(dateString);
            } catch (ParseException e) {
                // TODO do not let this fail silently
                date = new Date();
            }

        }
        return date;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(getDialogTitle());
    }

    /**
     * Parent settings store in which this dialog's prefixed section lives; subclasses may supply a
     * different store.
     */
    protected IDialogSettings getDialogSettings() {
        return i_parentSettings;
    }

    /**
     * Save the user's current dialog settings
     */
    private void saveSettings() {

        // Writes every widget's state: combos are stored as stable keys (last-run key,
        // relative-date int, execution-mode key), and dates are formatted with DATE_FORMAT.
        if (i_settings != null) {
            // serialize the UI back to the dialog settings
            // Common Filters
            i_settings.put("EnableAllFilters", i_filtering.getSelection());
            i_settings.put("JobChecked", i_job.getSelection());
            i_settings.put("SelectedJobChecked", i_userSelectedJobButton.getSelection());
            i_settings.put("UserEnteredJobChecked", i_userEnteredJobButton.getSelection());
            i_settings.put("UserEnteredJobText", i_userEnteredJobText.getText());
            i_settings.put("VersionChecked", i_label.getSelection());
            i_settings.put("VersionComboSelection", i_labelCombo.getText());
            i_settings.put("LastRunStatusChecked", i_runStatus.getSelection());
            i_settings.put("LastRunStatusComboSelection", convertLastRunDisplayTextToKey(i_lastRunStatusCombo.getText()));
            i_settings.put("RelativeTimeChecked", i_relativeDateButton.getSelection());
            // Stores the int key, not the text, so a change of locale still restores the same
            // choice.
            i_settings.put("RelativeTimeComboSeletion", convertRelativeDateDisplayToKey(i_relativeDateCombo.getText()));
            i_settings.put("AbsoluteTimeChecked", i_absoluteDateButton.getSelection());

            Date beginDate = i_beginDate.getDate();
            Date endDate = i_endDate.getDate();

            // Dates are written in both modes, because createDateFilters runs in both paths.
            i_settings.put("AbsoluteStartTimeComboSeletion", PMConstants.DATE_FORMAT.format(beginDate));
            i_settings.put("AbsoluteEndTimeComboSeletion", PMConstants.DATE_FORMAT.format(endDate));
            // Optional sections are written only when built, so keys from another mode survive
            // untouched in the same section.
            if (i_showExecutionMode) {
                i_settings.put("ExecutionModeChecked", i_executionModeButton.getSelection());
                i_settings.put("ExecutionMode", convertExecutionModeToKey(i_executionModeCombo.getText()));
            }

            if (i_showMessageFilters) {
                i_settings.put("ScheduleTypeChecked", i_triggerSectionButton.getSelection());
                // Saved for completeness; on restore the time-based radio is derived from
                // MessageBasedScheduleChecked instead.
                i_settings.put("TimeBasedScheduleChecked", i_date.getSelection());
                i_settings.put("MessageBasedScheduleChecked", i_messageSectionRadio.getSelection());
                i_settings.put("MessageDomainChecked", i_messageDomainCheckbox.getSelection());
                i_settings.put("MessageDomainName", i_messageDomainCombo.getText());
                i_settings.put("MessageTextChecked", i_messageTextCheckbox.getSelection());
                i_settings.put("MessageText", i_messageTextField.getText());
                i_settings.put("MessageSelectorChecked", i_messageSelectorCheckBox.getSelection());
                i_settings.put("MessageSelector", i_messageSelectorField.getText());
            } else {
                // In non-message mode i_date is the next-scheduled-date checkbox, so it is stored
                // under its own key.
                i_settings.put("NextScheduledDateChecked", i_date.getSelection());
            }
        }
    }

    private String convertExecutionModeToKey(String text) {
        // Text from outside the three known entries maps to "", which convertKeyToExecutionMode
        // also returns for unknown keys.
        if (i_runNowText.equals(text)) {
            return "RunJobNowExecutionMode";
        } else if (i_scheduledText.equals(text)) {
            return "ScheduledExecutionMode";
        } else if (i_messageText.equals(text)) {
            return "MessageExecutionMode";
        }
        return ""; //$NON-NLS-1$
    }

    private String convertKeyToExecutionMode(String key) {
        if ("RunJobNowExecutionMode".equals(key)) {
            return i_runNowText;
        } else if ("ScheduledExecutionMode".equals(key)) {
            return i_scheduledText;
        } else if ("MessageExecutionMode".equals(key)) {
            return i_messageText;
        }
        return ""; //$NON-NLS-1$
    }

    private String convertLastRunDisplayTextToKey(String text) {
        if (i_successText.equals(text)) {
            // These keys are stored instead of localized text; convertLastRunKeyToDisplayText is
            // the exact reverse.
            return "$$prms/idx_job_completion_success";
        } else if (i_failureText.equals(text)) {
            return "$$prms/idx_job_completion_failure";
        } else if (i_cancelledText.equals(text)) {
            return "$$prms/idx_exec_state_canceled";
        }
        return ""; //$NON-NLS-1$
    }
    
    
    protected void openBrowseDialog(final Composite parent) {
        // Uses the filter group's shell as parent and the current text as the starting path.
        RepositoryJobBrowseDialog dialog = new RepositoryJobBrowseDialog(parent.getShell(), i_contentTreeRoot, i_userEnteredJobText.getText());
        if (dialog.open() == Window.OK) {
            i_userEnteredJobText.setText(dialog.getPath());
        }
    }

    /**
     * Perform validation on the settings.
     * 
     * @return true if all settings are valid
     */
    private boolean validateSettings() {
        boolean valid = true;
        // Checked only when the absolute radio is both selected and enabled, so a disabled or
        // unselected date range never blocks OK.
        if (i_absoluteDateButton.getSelection() && i_absoluteDateButton.isEnabled()) {
            Date beginDate = i_beginDate.getDate();
            Date endDate = i_endDate.getDate();
            // before is strict, so equal dates pass; for example a begin of the 10th and an end of
            // the 9th shows the message and moves focus to the end date.
            if (endDate.before(beginDate)) {
                valid = false;
                MessageDialog.openInformation(getShell(), Messages.getString("QueryFilterDialog.title.invalidFilters"), Messages
                        .getString("QueryFilterDialog.text.endBeforeStart"));
                i_endDate.setFocus();
            }
        }
        return valid;
    }

    @Override
    protected void okPressed() {
        // Failed validation leaves the dialog open with nothing saved; cancel never reaches
        // saveSettings.
        if (validateSettings()) {
            saveSettings();
            super.okPressed();
        }
    }

    private String convertLastRunKeyToDisplayText(
        String key) {

        // Unknown keys, including the "" stored for an unrecognised status, return "", which
        // createCommonFilters maps to Success.
        if ("$$prms/idx_exec_state_canceled".equals(key)) {
            return i_cancelledText;
        } else if ("$$prms/idx_job_completion_failure".equals(key)) {
            return i_failureText;
        } else if ("$$prms/idx_job_completion_success".equals(key)) {
            return i_successText;
        }
        return ""; //$NON-NLS-1$
    }

    protected abstract String getHelpContextId();

    protected abstract String getF1HelpId();

    /**
     * Names the settings section, so subclasses with different prefixes keep their saved filters
     * apart.
     */
    protected abstract String getSettingsPrefix();

    protected abstract String getDialogTitle();

    /**
     * Text for the date checkbox shown only when message filters are hidden.
     */
    protected abstract String getStartDateLabelText();

}
