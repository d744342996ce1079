/*
 * Edits a repository job's event cluster as a GEF diagram: a palette and graphical viewer sit
 * above a property-page details pane in a vertical sash, or a no-authority page is shown when the
 * user lacks the edit capability. Opening an input refreshes the job's cluster, wraps it in an
 * EventClusterWrapper, fills the palette once and listens to the wrapper and its events so that
 * renames and removals are recorded. Diagram selection drives the details pane, which validates an
 * event before the selection may leave it. Saving validates the pages, compares version markers,
 * writes the cluster with the command stack's updates and the recorded changes, then reloads the
 * input.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.novocode.naf.swt.custom.LiveSashForm;
import com.qualara.mgmt.common.core.ExceptionHandlingRunnable;
import com.qualara.mgmt.common.core.model.IManagementModelListener;
import com.qualara.mgmt.common.core.model.ManagementModel;
import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.common.ui.dnd.JavaObjectTransfer;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.ContentContextHelp;
import com.qualara.mgmt.content.ui.IRepositoryFileEditorInput;
import com.qualara.mgmt.content.ui.editors.UpdatingEditorManagementModelEventListener;
import com.qualara.mgmt.content.ui.properties.AdaptableFileEditorPropertySourceProvider;
import com.qualara.mgmt.content.ui.views.RepositoryView;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.JobHelper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.mgmt.prms.ui.editors.actions.CopyAction;
import com.qualara.mgmt.prms.ui.editors.actions.PasteAction;
import com.qualara.mgmt.prms.ui.editors.actions.RefreshAction;
import com.qualara.mgmt.prms.ui.editors.command.CreateEventCommand;
import com.qualara.mgmt.prms.ui.editors.command.JobEditorCommandStack;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdatesEvaluator;
import com.qualara.mgmt.prms.ui.properties.AbstractPropertyPage;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesSheetPage;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.process.scheduling.Event;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.ReferenceObject;
import com.qualara.process.scheduling.Updates;
import com.qualara.repository.schema.types.HierarchyType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.GraphicalEditorWithPalette;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Graphical editor for the event cluster of a job, with a palette and a
 * details pane.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Sample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PrmsClusterEditor extends GraphicalEditorWithPalette implements IReusableEditor, 
	ISelectionChangedListener, PropertyChangeListener {

	/**
	 * Used for error logging when setInput fails and for the debug dump of the cluster that doSave
	 * writes before validating.
	 */
	private static Logger c_logger = Logger.getLogger( PrmsClusterEditor.class );

	final static String COPYRIGHT = "Copyright Sample Inc. 2005";

	/**
	 * Status field category; updateStatusField writes the read-only or writable label only for
	 * this category.
	 */
	public final static String JOBEDITORSTATE = "JobEditorState";
	/**
	 * Context help id attached to both the palette control and the graphical viewer control.
	 */
	private static final String F1_HELP_ID_JOB = ContentContextHelp.HELP_LOC + "idh_f1_job_window";

	public static final String EDITOR_ID = "com.qualara.process.eclipse.ui.editors.ClusterEditor";

	/**
	 * Sum of the two sash weights: the details pane gets TOTAL_WEIGHT minus the stored graphical
	 * weight.
	 */
	private static final int TOTAL_WEIGHT = 1000;

	/**
	 * Dialog settings key under which the graphical pane's weight is stored whenever that pane is
	 * resized.
	 */
	private static final String WEIGHT_KEY = PrmsClusterEditor.class.getName() + "graphicalWeight";

	/**
	 * Fallback graphical weight when no usable setting is stored, giving an even 500/500 split.
	 */
	private static final int DEFAULT_WEIGHT = 500;

	private EventClusterWrapper i_jobDiagram; // jobDiagram is the root of the
												// editor's model
	private PrmsClusterEditorPalette i_paletteRoot;
	/**
	 * Dirty flag kept apart from the command stack; isDirty reports dirty if either this flag or
	 * the stack is dirty.
	 */
	private boolean i_dirty;
	/**
	 * Set as a side effect of getAssociatedEventCluster; initializeGraphicalViewer, the drop
	 * listener and isReadOnly read it, so an input must be loaded first.
	 */
	private AdaptableJob i_job;
	/**
	 * Hosts one property page per edit part in the lower pane; validateJob, refresh and
	 * selectionChanged look pages up here.
	 */
	private JobPropertiesSheetPage i_details;
	private PageBook i_detailsPageBook;
	/**
	 * selectionChanged compares these two to decide whether the page of the event being left must
	 * be validated; a null previous selection makes the next selection count as unchanged.
	 */
	private ISelection i_currentSelection;
	private ISelection i_previousSelection;
	/**
	 * Guards doSetInput so event types are added to the palette only for the first input, not on
	 * each reload after saving.
	 */
	private boolean i_isPalettePopulated = false;

	/**
	 * Registered with the management model singleton in the constructor and removed in dispose.
	 */
	private IManagementModelListener i_modelListener;

	/**
	 * Created lazily by setStatusField; maps a category to the field that shows it.
	 */
	private Map<String, IStatusField> i_statusFields;

	private String i_readOnlyLabel = Messages.getString("PrmsClusterEditor.readonly");
	private String i_writableLabel = Messages.getString("PrmsClusterEditor.writable");
	/**
	 * The stack layout shows either the sash (i_editorComposite) or the no-access page
	 * (i_noAccessComposite) inside i_outermostComposite.
	 */
	private Composite i_detailsComposite;
	private Control i_graphicalViewerControl;
	private Composite i_noAccessComposite;
	private Composite i_editorComposite;
	private StackLayout i_stackLayout;
	private Composite i_outermostComposite;
	/**
	 * Event wrappers renamed or removed since the current input was loaded; handed to
	 * JobHelper.saveJob and cleared whenever a new input replaces the model.
	 */
	private List<EventWrapper> i_renames;
	private List<EventWrapper> i_removes;

	/**
	 * Constructor
	 * <p>
	 * Creates the edit domain with the job command stack and registers the
	 * editor with the management model
	 * </p>
	 */
	public PrmsClusterEditor() {
		// The command stack must be a JobEditorCommandStack, because calculateUpdates casts
		// getCommandStack() to that type to derive the job's updates.
		DefaultEditDomain defaultEditDomain = new DefaultEditDomain(this);
		defaultEditDomain.setCommandStack(new JobEditorCommandStack());
		setEditDomain(defaultEditDomain);
		i_dirty = false;
		// Stays registered with the singleton model until dispose removes it.
		i_modelListener = new UpdatingEditorManagementModelEventListener(this);
		ManagementModel.instance.addManagementModelListener(i_modelListener);
		i_renames = new ArrayList<EventWrapper>();
		i_removes = new ArrayList<EventWrapper>();
	}

	/**
	 * Created lazily; doSetInput casts the result to PrmsClusterEditorPalette to add event types
	 * to it.
	 */
	protected PaletteRoot getPaletteRoot() {
		if (this.i_paletteRoot == null)
			i_paletteRoot = new PrmsClusterEditorPalette();
		return i_paletteRoot;
	}

	/**
	 * Only delegates; the editor's own actions are registered in configureActions, which
	 * configureGraphicalViewer calls.
	 */
	protected void createActions() {
		super.createActions();
	}

	/**
	 * Each action is registered in the registry and its id added to the selection actions, so the
	 * editor refreshes its enablement whenever the selection changes.
	 */
	private void configureActions() {
		ActionRegistry registry = getActionRegistry();

		List<Object> selectionActions = getSelectionActions();
		CopyAction copyAction = new CopyAction(this);
		registry.registerAction(copyAction);
		selectionActions.add(copyAction.getId());
		PasteAction pasteAction = new PasteAction(this);
		registry.registerAction(pasteAction);
		selectionActions.add(pasteAction.getId());
		RefreshAction refreshAction = new RefreshAction(this);
		registry.registerAction(refreshAction);
		selectionActions.add(refreshAction.getId());

		// Change-flow-type and create-flow-connection actions from FlowTypeHelper are gathered
		// into one list and then registered the same way as copy, paste and refresh.
		List<IAction> eventFlowActions = new ArrayList<IAction>();

		IAction[] changeFlowtypeActions = FlowTypeHelper.getChangeFlowTypeActions(this);
		for (int i = 0; i < changeFlowtypeActions.length; i++) {
			IAction nextIAction = changeFlowtypeActions[i];
			eventFlowActions.add(nextIAction);
		}
		// The create-connection actions are given the palette viewer.
		IAction[] createflowtypeActions = FlowTypeHelper.getCreateFlowConnectionActions(this,
				getPaletteViewer());
		for (int i = 0; i < createflowtypeActions.length; i++) {
			IAction nextIAction = createflowtypeActions[i];
			eventFlowActions.add(nextIAction);
		}

		Iterator<IAction> actionsIter = eventFlowActions.iterator();
		while (actionsIter.hasNext()) {
			IAction nextAction = actionsIter.next();
			registry.registerAction(nextAction);
			selectionActions.add(nextAction.getId());
		}
	}

	/**
	 * Provides access to actions in PRMSEditor
	 */
	public IAction getAction(String id) {
		return getActionRegistry().getAction(id);
	}

	/**
	 * A non-null field is stored and its text set at once; a null field unregisters the category,
	 * and does nothing if no field was ever set.
	 */
	public void setStatusField(IStatusField field, String category) {
		if (field != null) {
			if (this.i_statusFields == null) {
				// Simple HashMap is sufficient as we only have one field for
				// now...
				this.i_statusFields = new HashMap<String, IStatusField>(3);
			}
			i_statusFields.put(category, field);
			updateStatusField(category);
		} else if (i_statusFields != null) {
			i_statusFields.remove(category);
		}
	}

	/**
	 * Returns null when the category is null, no field has been set yet, or none is registered for
	 * it.
	 */
	protected IStatusField getStatusField(String category) {
		if (category != null && this.i_statusFields != null) {
			return i_statusFields.get(category);
		}
		return null;
	}

	/**
	 * Only JOBEDITORSTATE gets text; any other registered category is set to an empty string.
	 * Example: a job in the SUBMITTED hierarchy is read-only, so the field shows the read-only
	 * label.
	 */
	protected void updateStatusField(String category) {
		if (category == null) {
			return;
		}
		IStatusField field = getStatusField(category);
		if (field != null) {
			String text = null;
			if (JOBEDITORSTATE.equals(category)) {
				text = this.isReadOnly() ? i_readOnlyLabel : i_writableLabel;
			}
			field.setText(text == null ? "" : text);
		}
	}

	/**
	 * @return Returns EventClusterWrapper instance which is root of the model
	 *         for the editor
	 */
	public EventClusterWrapper getJobDiagram() {
		return this.i_jobDiagram;
	}

	/**
	 * Method required by IEditorPart interface
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The model is built here, before any controls exist; a CoreException from loading the
		// cluster becomes a PartInitException so the editor fails to open instead of showing an
		// empty diagram.
		setSite(site);
		super.setInput(input);
		try {
			doSetInput(input);
		} catch (CoreException ce) {
			throw new PartInitException(ce.getStatus());
		}
		// Registered after the input is loaded, so dirty-state and selection notifications only
		// start once a model exists.
		getCommandStack().addCommandStackListener(this);
		getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(this);
		initializeActionRegistry();
	}

	/**
	 * Asks the adaptable's IActionFilter; false when the adaptable is null or offers no filter.
	 * updateStackComposite uses this for the capability check.
	 */
	private boolean testAttribute(IAdaptable adaptable, String attribute, String value) {
		if (adaptable != null) {
			IActionFilter filter = (IActionFilter) adaptable.getAdapter(IActionFilter.class);
			if (filter != null && filter.testAttribute(adaptable, attribute, value))
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * Method from GraphicalEditorWithPalette class, sets the job diagram as
	 * the contents of the graphical viewer
	 */
	protected void initializeGraphicalViewer() {
		// Runs after init, so i_jobDiagram and i_job are already set; the root cast relies on
		// configureGraphicalViewer having installed a ClusterRootEditPart.
		GraphicalViewer gViewer = getGraphicalViewer();
		gViewer.addSelectionChangedListener(this);
		gViewer.setContents(this.i_jobDiagram);
		// The drop listener's constructor reads i_job, so it must be created after the input has
		// been loaded.
		gViewer.addDropTargetListener(new CRResourceTransferDropTargetListner(gViewer));
		ClusterRootEditPart root = (ClusterRootEditPart) this.getGraphicalViewer().getRootEditPart();
		root.setSchedulingServer(i_job.getPrmsServer());
	}

	@Override
	public void dispose() {
		// Without this the model singleton would keep notifying a closed editor.
		ManagementModel.instance.removeManagementModelListener(i_modelListener);
		super.dispose();
	}

	/**
	 * Saves the job shown in the editor
	 */
	public void doSave(final IProgressMonitor monitor) {
		// Saving happens only in this order: validation, a version check against the repository,
		// the save itself, then reloading the editor.
		if (c_logger.isDebugEnabled()) {
			dumpEventCluster(i_jobDiagram);
		}
		if (!validateJob()) {
			// A cancelled monitor tells the caller the save did not complete.
			monitor.setCanceled(true);
			return;
		}
		
		IEditorInput input = this.getEditorInput();
		if (input instanceof IRepositoryFileEditorInput) {

			IRepositoryFileEditorInput repositoryInput = (IRepositoryFileEditorInput) input;

			AdaptableFile repositoryFile = repositoryInput.getFile();
			if (repositoryFile instanceof AdaptableJob) {
				AdaptableJob job = (AdaptableJob) repositoryFile;
				// If the job was opened at an older version than the latest, the user must confirm
				// that saving creates a new version; declining returns without saving or
				// cancelling the monitor.
				String latestMarker = getLatestVersionMarker(job);
				String marker = job.getVersion().getMarker();
				if (marker.equals(latestMarker) || confirmCreateNewVersion(job.getName())) {
					UIExceptionHandlingRunnable runnable = new SaveJobRunnable(Display.getCurrent().getActiveShell(), c_logger,
							 Messages.getString("PrmsClusterEditor.error.savingJob"), job);
					// Anything other than TRUE from the save runnable counts as failure and
					// cancels the monitor.
					Boolean result = (Boolean)runnable.runSafelyWithMonitor(false);
					if (result != null && result) {
						markEditorClean(job);
					} else {
						monitor.setCanceled(true);
					}
				}
			}

		}
	}
	
	/**
	 * Flushing the stack clears undo history and its dirty state; refreshEditor then reloads the
	 * input, which also clears the recorded renames and removals since they were just saved.
	 */
	private void markEditorClean(AdaptableJob job) {
		this.getCommandStack().flush();
		setDirty(false);
		refreshEditor();
		refreshContentExplorer(job);
		this.getEditorSite().getActionBars().getStatusLineManager().setMessage(null);	
	}
	
	/**
	 * Fetches the latest version of the job through its content service inside a
	 * progress-reporting runnable and returns that version's marker.
	 */
	private String getLatestVersionMarker( final AdaptableJob job) {
		UIExceptionHandlingRunnable getLatestMarkerRunnable = new UIExceptionHandlingRunnable(Display.getCurrent().getActiveShell(), c_logger, Messages.getString("PrmsClusterEditor.error.savingJob")) {
			protected Object run(IProgressMonitor progressMonitor) throws Exception {
				progressMonitor.beginTask(Messages.getString(
					  "PrmsClusterEditor.save.job.prepare", new String[] { job.getName() }), IProgressMonitor.UNKNOWN);
				
				AdaptableResource res = job.getContentService().getLatest(job);
				return res.getVersion().getMarker();
			}
		};
		String latestMarker = (String)getLatestMarkerRunnable.runSafelyWithMonitor(false);
		return latestMarker;
	}
		
	/**
	 * True only when the user presses OK; any other answer is treated as declining.
	 */
	private boolean confirmCreateNewVersion(String resourceName) {
		int dialogStyle = SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL;
		MessageBox msgBox = new MessageBox(Display.getCurrent().getActiveShell(), dialogStyle);
		msgBox.setText(Messages.getString("PrmsClusterEditor.create.version.title"));
		msgBox.setMessage(Messages.getString("PrmsClusterEditor.create.version.msg", new String [] {resourceName}));
		int answer = msgBox.open();
		if (answer == SWT.OK)
			return true;
		return false;
	}	

	/**
	 * Checks the validation of contributing property pages
	 * 
	 */
	private boolean validateJob() {
		// Pages are checked in order: the diagram (job) part, then each event part, then each flow
		// part; the first failure stops the loop, shows the errors and leaves that part selected.
		boolean isEverythingOK = true;
		GraphicalViewer gViewer = getGraphicalViewer();
		EditPart jobDiagramEditPart = gViewer.getContents();
		List<?> diagramChildren = jobDiagramEditPart.getChildren();
		List<Object> editPartsToValidate = new ArrayList<Object>();
		editPartsToValidate.add(jobDiagramEditPart); // job properties are the
														// highest level we
		// have to be validated
		editPartsToValidate.addAll(diagramChildren); // Children are jobsteps of
														// the model
		editPartsToValidate.addAll(this.getConnectionEditParts()); // these are
																	// all
		// the flows in
		// the model
		this.i_detailsPageBook.setRedraw(false);
		Iterator<?> iter = editPartsToValidate.iterator();
		while (iter.hasNext()) {
			EditPart nextChild = (EditPart) iter.next();
			AbstractPropertyPage propertyPage = i_details.getPropertyPage(nextChild);
			if (propertyPage != null && propertyPage.needsValidation()) {
				// If something changed to invalid, keep it selected so others
				// can be unselected
				ISelection selection = new StructuredSelection(nextChild);
				// The page is pointed at the part before validate, since validation works on the
				// page's current input.
				propertyPage.selectionChanged(this, selection);
				try {
					propertyPage.validate();
				} catch (ValidationException ex) {
					isEverythingOK = false;
					displayValidationException(selection, ex);
					break;
				}
			}
		}
		this.i_detailsPageBook.setRedraw(true);
		if (isEverythingOK) {
			// On success the next selectionChanged takes its new selection as both previous and
			// current, skipping the leave-validation and redrawing the details.
			this.i_previousSelection = null; // force it to get redrawn
		}
		return isEverythingOK;
	}

	/**
	 * A flow between two events is in the source list of one and the target list of the other; the
	 * set keeps it once. Example: flow A to B is collected from both A and B but returned once.
	 */
	private Collection<Object> getConnectionEditParts() {
		Set<Object> allConnections = new HashSet<Object>();

		EditPart jobDiagramEditPart = getGraphicalViewer().getContents();
		List<?> workEditParts = jobDiagramEditPart.getChildren();

		Iterator<?> iter = workEditParts.iterator();
		while (iter.hasNext()) {
			EditPart nextWorkEditPart = (EditPart) iter.next();
			if (nextWorkEditPart instanceof AbstractGraphicalEditPart) {
				AbstractGraphicalEditPart graphicalPart = (AbstractGraphicalEditPart) nextWorkEditPart;
				List<?> sourceConnections = graphicalPart.getSourceConnections();
				List<?> targetConnections = graphicalPart.getTargetConnections();
				allConnections.addAll(sourceConnections);
				allConnections.addAll(targetConnections);
			}
		}
		return allConnections;
	}

	/**
	 * True when two or more events carry this name, so an event compared with its own name alone
	 * is not a duplicate.
	 */
	public boolean isDuplicateEventName(String jobStepName) {

		// determine number of matches
		if (this.eventNameMatchCount(jobStepName) > 1)
			return true;

		return false;
	}

	/**
	 * True only when no event carries this name yet.
	 */
	public boolean isValidEventName(String jobStepName) {

		// determine number of matches
		if (eventNameMatchCount(jobStepName) == 0)
			return true;

		return false;
	}

	/**
	 * Both names are trimmed before the case-sensitive comparison, so "Load " matches "Load" but
	 * not "load".
	 */
	private int eventNameMatchCount(String eventName) {
		Iterator<?> i = this.i_jobDiagram.getChildren().iterator();
		int matchCount = 0;
		while (i.hasNext()) {
			EventWrapper nextevent = (EventWrapper) i.next();
			if (eventName.trim().equals(nextevent.getName().trim())) {
				matchCount += 1;
			}
		}
		return matchCount;
	}

	/**
	 * Only an exact match of both coordinates counts as occupied; a point one pixel away from an
	 * event's location is reported as free.
	 */
	public boolean isUnoccupiedEventLocation(Point jobStepLocation) {
		Iterator<?> i = this.i_jobDiagram.getChildren().iterator();
		int matchCount = 0;
		while (i.hasNext()) {
			EventWrapper nextevent = (EventWrapper) i.next();
			if ((jobStepLocation.x == nextevent.getXLocation()) && (jobStepLocation.y == nextevent.getYLocation()))
				matchCount += 1;
		}
		if (matchCount == 0)
			return true;

		return false;
	}

	private void refreshEditor() {
		// Reloads the model from the repository through setInput, then selects the diagram
		// contents so the details pane shows the job-level page.
		setInput(getEditorInput());
		GraphicalViewer gViewer = getGraphicalViewer();
		ISelection selection = new StructuredSelection(gViewer.getContents());
		getSite().getSelectionProvider().setSelection(selection);
		setTitleToolTip(getTitleToolTip());
	}

	private void refreshContentExplorer(AdaptableJob job) {
		// Refreshes the job's node in the repository view only if that view is open on the page;
		// false leaves existing labels as they are.
		RepositoryView repositoryView = (RepositoryView) getSite().getPage().findView("com.qualara.mgmt.content.ui.views.RepositoryView");
		if (repositoryView != null) {
			TreeViewer treeViewer = repositoryView.getTreeViewer();
			treeViewer.refresh(job, false);
		}
	}

	private Updates calculateUpdates() {
		// The updates are derived from the executed commands, so they reflect only changes made
		// through the command stack.
		JobEditorCommandStack commandStack = (JobEditorCommandStack) this.getCommandStack();
		UpdatesEvaluator evaluator = new UpdatesEvaluator(commandStack);
		return evaluator.getUpdates();
	}

	/**
	 * Save As operations are not allowed for PRMS
	 */
	public void doSaveAs() {
	}

	public AdaptableJob getJob() {
		return i_job;
	}

	/**
	 * Going through the stack makes the change undoable, marks the editor dirty and triggers
	 * commandStackChanged.
	 */
	public void executeCommand(Command command) {
		this.getCommandStack().execute(command);
	}

	/**
	 * @return adapter
	 * 
	 *         Returns a property sheet page for IPropertySheetPage, otherwise
	 *         the adapter from the platform or the superclass
	 */
	public Object getAdapter(Class adapter) {
		Object objectAdapter = null;
		if (adapter.equals(IPropertySheetPage.class)) {
			IPropertySourceProvider propertySource = new AdaptableFileEditorPropertySourceProvider(this);
			PropertySheetPage propertySheetPage = new PropertySheetPage();
			propertySheetPage.setPropertySourceProvider(propertySource);
			objectAdapter = propertySheetPage;
		} else {
			objectAdapter = Platform.getAdapterManager().getAdapter(this, adapter);
			if (objectAdapter == null) {
				objectAdapter = super.getAdapter(adapter);
			}
		}
		return objectAdapter;
	}

	/**
	 * Override the dirty flag because we could have changed because of a dnd
	 * issue. If so the command stack isn't aware of the change and so the
	 * editor is not modified. So lets track this ourselves as well and mark the
	 * editor as dirty if necessary.
	 */
	public boolean isDirty() {
		if (i_dirty || getCommandStack().isDirty()) {
			return true;
		}
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * With no job loaded the editor is read-only; otherwise it is read-only when no new version
	 * may be created or the job sits in the SUBMITTED hierarchy. Palette enablement, drops,
	 * canAddFile and the status field depend on it.
	 */
	public boolean isReadOnly() {
		AdaptableJob job = getJob();
		boolean readOnly = true;
		if (job != null) {
			int resourceHierarchy = job.getResourcePath().getHierarchyType().getType();
			readOnly = !job.getCanCreateNewVersion() || resourceHierarchy == HierarchyType.SUBMITTED.getType();
		}
		return readOnly;
	}

	private static void dumpEventCluster(EventClusterWrapper jobDiagram) {
		// Events are keyed by UUID, or by the event object itself when it has none, so flows
		// referencing by id and by object can both be resolved.
		Map<Object, Event> idToEventMap = new HashMap<Object, Event>();
		EventCluster eventCluster = jobDiagram.getEventCluster();
		c_logger.debug("----------------- Job Content ----------- ");
		Event[] events = eventCluster.getEvent();
		c_logger.debug("Event count:" + eventCluster.getEventCount());
		for (int i = 0; i < events.length; i++) {
			Event nextEvent = events[i];
			c_logger.debug("Event :" + nextEvent.getName());
			if (nextEvent.getUuid() == null) {
				idToEventMap.put(nextEvent, nextEvent);
			} else {
				idToEventMap.put(nextEvent.getUuid(), nextEvent);
			}
		}

		EventFlow[] eventFlow = eventCluster.getEventFlow();
		c_logger.debug("Flow count:" + eventCluster.getEventFlowCount());
		for (int i = 0; i < eventFlow.length; i++) {
			EventFlow nextEventFlow = eventFlow[i];
			ReferenceObject parentRef = nextEventFlow.getReferencedParentEvent();
			Event parentEvent = null;
			if ((Object) parentRef instanceof ReferenceByObject) {
				ReferenceByObject refByObject = (ReferenceByObject) (Object) parentRef;
				parentEvent = idToEventMap.get(refByObject.getObjectReference());
			}
			if ((Object) parentRef instanceof ReferenceById) {
				ReferenceById refById = (ReferenceById) (Object) parentRef;
				parentEvent = idToEventMap.get(refById.getUuid());
			}
			ReferenceObject childRef = nextEventFlow.getReferencedChildEvent();
			Event childEvent = null;
			if ((Object) childRef instanceof ReferenceByObject) {
				ReferenceByObject refByObject = (ReferenceByObject) (Object) childRef;
				childEvent = idToEventMap.get(refByObject.getObjectReference());
			}
			if ((Object) childRef instanceof ReferenceById) {
				ReferenceById refById = (ReferenceById) (Object) childRef;
				childEvent = idToEventMap.get(refById.getUuid());
			}
			// A reference that cannot be resolved prints as "null" instead of failing the dump.
			c_logger
					.debug("Flow :" + (parentEvent == null ? "null" : parentEvent.getName()) + " -> "
							+ (childEvent == null ? "null" : childEvent.getName()) + "[Type:"
							+ nextEventFlow.getFlowType() + "]");

		}

	}

	/**
	 * 
	 * Overridden to fire property change so that the state of the dirty flag is
	 * correct when it is queried.
	 */
	public void commandStackChanged(EventObject event) {
		firePropertyChange(PROP_DIRTY);
		super.commandStackChanged(event);
	}
	
	@Override
	public void createPartControl(Composite parent) {
		// Both the no-access page and the full editor are always built; the stack layout decides
		// which one is visible.
		i_outermostComposite = new Composite(parent, SWT.NONE);
		i_stackLayout = new StackLayout();
		i_outermostComposite.setLayout(i_stackLayout);
		i_outermostComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		i_noAccessComposite = createNoAccessComposite(i_outermostComposite);
		i_editorComposite = createSashFormComponent(i_outermostComposite);
		
		updateStackComposite();
	}

	private void updateStackComposite() {
		// Capability test through the job's action filter: attribute "userHasCapability" with
		// value "prms/jobedit".
		if (testAttribute(i_job, "userHasCapability", "prms/jobedit")) {
			i_stackLayout.topControl = i_editorComposite;
		} else {
			i_stackLayout.topControl = i_noAccessComposite;
		}
		// layout() is needed for the stack layout to show the newly chosen top control.
		i_outermostComposite.layout();
	}
	
	protected Composite createNoAccessComposite(Composite parent) {
		final FormToolkit formToolkit = new FormToolkit(getSite().getShell().getDisplay());
		Composite composite = formToolkit.createComposite(parent);
		// The toolkit is disposed together with the composite it styles.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				formToolkit.dispose();
			}
		});
		composite.setLayout( new TableWrapLayout());
		composite.setLayoutData( new GridData(GridData.FILL_BOTH));

		FormText formText = formToolkit.createFormText(composite, true);
		// Tag parsing is enabled in setText, so the message must be wrapped in form and p
		// elements; URLs are not turned into links.
		String text = "<form><p>" + Messages.getString("PrmsClusterEditor.text.noAuthority") + "</p></form>";
		formText.setText( text, true, false);
		return composite;
	}
	
	
	protected void createPaletteViewer(Composite parent) {
		super.createPaletteViewer(parent);
		PaletteViewer paletteViewer = getPaletteViewer();
		PRMSPaletteViewerKeyHandler keyHandler = new PRMSPaletteViewerKeyHandler(paletteViewer);
		// The default palette key handler becomes the parent, so keys this handler does not take
		// still reach it.
		keyHandler.setParent(paletteViewer.getKeyHandler());
		paletteViewer.setKeyHandler(keyHandler);
	}
	
	private Composite createSashFormComponent(Composite parent) {
		final LiveSashForm sashForm= new LiveSashForm(parent, SWT.VERTICAL );
		// The superclass builds the palette and graphical viewer as the sash's first child; the
		// details composite becomes the second.
		super.createPartControl(sashForm);
		i_detailsComposite = new Composite(sashForm, SWT.NONE);
		i_detailsComposite.setLayout(new GridLayout());
		sashForm.setChildBorder( i_detailsComposite, 4);
		// Weights are set only once both children exist. Example: a stored graphical weight of 600
		// gives {600, 400}.
		sashForm.setWeights(getSashWeights());
		i_graphicalViewerControl = sashForm.getChildren()[0];
		sashForm.setChildBorder( i_graphicalViewerControl, 4);
		i_graphicalViewerControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Every resize of the graphical pane stores its current weight, so the next editor opens
		// with the same split.
		i_graphicalViewerControl.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				int[] weights= sashForm.getWeights();
				PrmsUIPlugin.getDefault().getDialogSettings().put(WEIGHT_KEY, weights[0]);
			}
		});
		
		i_detailsPageBook = new PageBook(i_detailsComposite, SWT.NONE);
		i_detailsPageBook.setLayoutData(new GridData(GridData.FILL_BOTH));

		i_details = new JobPropertiesSheetPage();
		i_details.createControl(i_detailsPageBook);
		i_detailsPageBook.showPage(i_details.getControl());

		GraphicalViewer gViewer = this.getGraphicalViewer();
		// The initial selection is the diagram contents, so the details pane starts on the
		// job-level page.
		ISelection selection = new StructuredSelection(gViewer.getContents());
		i_details.selectionChanged(this, selection);
		
		return sashForm;
	}
	
	/**
	 * These add and remove methods expect createPartControl to have run; listeners on disposed
	 * controls are skipped.
	 */
	public void addGraphicalActivationListenter( Listener listener) {
		if (!i_graphicalViewerControl.isDisposed())
			i_graphicalViewerControl.addListener( SWT.Activate, listener);
	}

	public void addDetailsActivationListenter( Listener listener) {
		if (!i_detailsComposite.isDisposed())
			i_detailsComposite.addListener( SWT.Activate, listener);
	}

	public void removeGraphicalActivationListenter( Listener listener) {
		if (!i_graphicalViewerControl.isDisposed())
			i_graphicalViewerControl.removeListener( SWT.Activate, listener);
	}

	public void removeDetailsActivationListenter( Listener listener) {
		if (!i_detailsComposite.isDisposed())
			i_detailsComposite.removeListener( SWT.Activate, listener);
	}
	
	/**
	 * IDialogSettings.getInt throws NumberFormatException when the key is missing or not a number,
	 * which selects the default weight.
	 */
	private int[] getSashWeights() {
		IDialogSettings dialogSettings = PrmsUIPlugin.getDefault().getDialogSettings();
		int graphicalWeight= -1;
		try {
			graphicalWeight= dialogSettings.getInt(WEIGHT_KEY);
		} catch (NumberFormatException e) {
			graphicalWeight= DEFAULT_WEIGHT;
		}
		
		return new int[] {graphicalWeight, TOTAL_WEIGHT - graphicalWeight};
	}

	/**
	 * Firing PROP_DIRTY makes the workbench query isDirty again.
	 */
	public void setDirty(boolean b) {
		i_dirty = b;
		firePropertyChange(PROP_DIRTY);
	}

	protected void configurePaletteViewer() {
		super.configurePaletteViewer();
		// Read-only state is checked once here, so the palette stays disabled for jobs that cannot
		// get a new version.
		getPaletteViewer().getControl().setEnabled(!isReadOnly());
		MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(getPaletteViewer().getControl(),
				F1_HELP_ID_JOB);
	}

	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();

		// initializeGraphicalViewer casts the root edit part to ClusterRootEditPart, so this root
		// must be installed first.
		ClusterRootEditPart root = new ClusterRootEditPart();
		ScrollingGraphicalViewer viewer = (ScrollingGraphicalViewer) this.getGraphicalViewer();
		viewer.setRootEditPart(root);
		viewer.setEditPartFactory(new PrmsClusterEditPartFactory());
		viewer.setKeyHandler(new ClusterEditorKeyHandler(viewer));
		this.configureActions();
		ContextMenuProvider cmProvider = new JobEditorContextMenuProvider(viewer, this.getActionRegistry());
		viewer.setContextMenu(cmProvider);
		// Registering the menu with the site lets other contributions add entries to it.
		this.getSite().registerContextMenu(cmProvider, viewer);
		MgmtUIPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(this.getGraphicalViewer().getControl(),
				F1_HELP_ID_JOB);
	}

	/**
	 * Unlike init, failures while loading the new input are only logged.
	 */
	public void setInput(IEditorInput input) {
		super.setInput(input);
		try {
			doSetInput(input);
		} catch (CoreException e) {
			c_logger.error(e);
		}
	}

	/**
	 * Only repository file inputs are handled; other inputs leave the current model in place.
	 */
	private void doSetInput(IEditorInput input) throws CoreException {
		if (input instanceof IRepositoryFileEditorInput) {
			// Detaching first keeps the old diagram's events from reporting into the rename and
			// remove lists of the new one.
			removeListenerFromOldInput();
			IRepositoryFileEditorInput repositoryInput = (IRepositoryFileEditorInput) input;
			

			AdaptableFile repositoryFile = repositoryInput.getFile();
			EventCluster eventCluster = getAssociatedEventCluster(repositoryFile);
			// i_job was assigned inside getAssociatedEventCluster on the previous line.
			i_jobDiagram = new EventClusterWrapper(eventCluster, i_job.getManagementServer());
			setPartName(i_job.getName());
			GraphicalViewer gViewer = getGraphicalViewer();
			// The viewer is null during init, since controls are created later;
			// initializeGraphicalViewer sets the contents then.
			if (gViewer != null) {
				gViewer.setContents(i_jobDiagram);
			}
			if (!this.i_isPalettePopulated) {
				((PrmsClusterEditorPalette) getPaletteRoot()).populateEventTypes(getJob().getContentManagementServer(), this);
				i_isPalettePopulated = true;
			}
			addListenerToNewInput();
		}

	}

	/**
	 * The diagram reports ChildAdded and ChildRemoved; each existing event reports its renames.
	 * Events added later get a listener in propertyChange.
	 */
	private void addListenerToNewInput() {
		i_jobDiagram.addPropertyChangeListener(this);
		List<EventWrapper> eventWrappers = i_jobDiagram.getChildren();
		if (eventWrappers != null) {
			for (EventWrapper eventWrapper : eventWrappers) {
				eventWrapper.addPropertyChangeListener(this);
			}
		}
	}

	/**
	 * Mirrors addListenerToNewInput and empties the pending rename and remove lists, which refer
	 * to the old model.
	 */
	private void removeListenerFromOldInput() {
		if (i_jobDiagram != null) {
			i_jobDiagram.removePropertyChangeListener(this);
			List<EventWrapper> eventWrappers = i_jobDiagram.getChildren();
			if (eventWrappers != null) {
				for (EventWrapper eventWrapper : eventWrappers) {
					eventWrapper.removePropertyChangeListener(this);
				}
			}
			i_renames.clear();
			i_removes.clear();
		}
	}

	/**
	 * Returns the AssociatedJob for the repository File
	 * 
	 */
	private EventCluster getAssociatedEventCluster(AdaptableFile repositoryFile) throws CoreException {
		// Refreshing the cluster runs inside a runnable that catches exceptions; anything other
		// than TRUE is turned into a CoreException carrying the caught exception.
		if (repositoryFile instanceof AdaptableJob) {
			i_job = (AdaptableJob) repositoryFile;
			String errorMsg = Messages.getString("PrmsClusterEditor.error.openingJob");
			ExceptionHandlingRunnable runnable = new ExceptionHandlingRunnable(c_logger, errorMsg) {
				@Override
				protected Object run(IProgressMonitor monitor) throws Exception {
					i_job.ensureClusterRefreshed();
					return Boolean.valueOf(true);
				}
			};
			Boolean status = (Boolean)runnable.runSafely();
			if (status != null && status) {
				return i_job.getEventCluster();
			} 
			IStatus s = new Status( IStatus.ERROR, "org.eclipse.ui", 0, errorMsg, runnable.getCaughtException());
			throw new CoreException(s);
		}
		// A file that is not a job yields no cluster.
		return null;
	}

	/**
	 * @param file
	 *            AdaptableFile instance
	 * @return boolean
	 * 
	 *         Only allowed to add a file item that is from the current server
	 *         to this job.
	 */
	public boolean canAddFile(AdaptableFile file) {
		// All three must hold: same management server as the job, a resource type WorkEventFactory
		// supports, and a writable job. A file from another server is refused whatever its type.
		boolean fromSameServerAsCluster = i_job.getManagementServer().equals(file.getManagementServer());
		if (fromSameServerAsCluster && WorkEventFactory.isSupportedResource(file) && !this.isReadOnly())
			return true;
		else
			return false;
	}

	/**
	 * Sent from the model to force a refresh of the property page.
	 */
	public void refresh(EditPart part) {
		// Parts without a property page are ignored.
		AbstractPropertyPage propertyPage = i_details.getPropertyPage(part);
		if (propertyPage != null) {
			propertyPage.refresh();
		}
	}

	/**
	 * 
	 * Sent from model when the data is going to have to change
	 */
	public void selectGraphContents(final Object modelObject) {
		// Runs synchronously on the display thread; a model object without a registered edit part
		// leaves the selection unchanged.
		this.getGraphicalViewer().getControl().getDisplay().syncExec(new Runnable() {
			public void run() {
				Map<?, ?> editPartMap = getGraphicalViewer().getEditPartRegistry();
				EditPart part = (EditPart) editPartMap.get(modelObject);
				if (part != null) {
					getGraphicalViewer().select(part);
				}
			}
		});
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Renames are appended as they occur, so an event renamed twice appears twice.
		if ("EventWrapper.Name".equals(evt.getPropertyName())) {
			Object source = evt.getSource();
			if (source instanceof EventWrapper) {
				i_renames.add((EventWrapper) source);
			}
		} else if ("ChildAdded".equals(evt.getPropertyName())) {
			Object child = evt.getNewValue();
			if (child instanceof EventWrapper) {
				((EventWrapper) child).addPropertyChangeListener(this);
			}
		} else if ("ChildRemoved".equals(evt.getPropertyName())) {
			// The removed child comes in the event's new value.
			Object child = evt.getNewValue();
			if (child instanceof EventWrapper) {
				((EventWrapper) child).removePropertyChangeListener(this);
				// Every pending rename of the removed event is dropped before its removal is
				// recorded. Example: rename A twice, then delete it, and the lists end as renames
				// [] and removes [A].
				i_renames.removeAll(Collections.singleton((EventWrapper) child));
				i_removes.add((EventWrapper) child);
			}
		}

	}

	/**
	 * Run by doSave through runSafelyWithMonitor; returning TRUE is what doSave treats as a
	 * successful save.
	 */
	private final class SaveJobRunnable extends UIExceptionHandlingRunnable {
		private final AdaptableJob i_adaptableJob;

		private SaveJobRunnable(Shell shell, Logger logger, String message, AdaptableJob job) {
			super(shell, logger, message);
			i_adaptableJob = job;
		}

		protected Object run(IProgressMonitor progressMonitor) throws Exception {
			progressMonitor.beginTask(Messages.getString(
					  "PrmsClusterEditor.save.job.progress", new String[] { i_adaptableJob.getName() }), IProgressMonitor.UNKNOWN);
			// Updates are computed from the command stack before JobHelper writes the events
			// together with the pending renames and removals.
			i_adaptableJob.setUpdates( calculateUpdates());
			
			List<EventWrapper> eventWrappers = i_jobDiagram.getChildren();
			JobHelper helper = new JobHelper(i_adaptableJob.getManagementServer());
			helper.saveJob( eventWrappers, i_adaptableJob, i_renames, i_removes);
			return Boolean.valueOf(true);
		}
		
		
	}
	
	/**
	 * Arrow keys cycle the selection through events and their outgoing flows, wrapping at both
	 * ends; the space bar clears the selection. Other keys are not handled.
	 */
	private class ClusterEditorKeyHandler extends KeyHandler {

		private static final int DIRECTION_FORWARD = 1;
		private static final int DIRECTION_BACKWARD = -1;
		private static final int DIRECTION_NONE = 0;
		private ScrollingGraphicalViewer i_viewer=null;

		public ClusterEditorKeyHandler(ScrollingGraphicalViewer viewer) {
			this.i_viewer = viewer;
		}

		@Override
		public boolean keyPressed(KeyEvent event) {
			if (handleArrowKey(event) || handleSpaceBar(event))
				return true;

			return false;
		}

		private boolean handleSpaceBar(KeyEvent event) {
			if (event.character == ' ') {
				i_viewer.deselectAll();
				return true;
			}
			return false;
		}

		private boolean handleArrowKey(KeyEvent event) {
			boolean handled = false;
			int direction = 0;
			// Right and down move forward, left and up move backward; any other key leaves the
			// direction at none.
			if (event.keyCode == SWT.ARROW_RIGHT || event.keyCode == SWT.ARROW_DOWN)
				direction = DIRECTION_FORWARD;
			else if (event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_UP)
				direction = DIRECTION_BACKWARD;

			if (direction != DIRECTION_NONE) {
				EditPart targetPart = getTargetPart(direction);
				if (targetPart != null) {
					ISelection selection = i_viewer.getSelection();
					if (selection instanceof IStructuredSelection) {
						ISelection alteredSelection = new StructuredSelection(targetPart);
						i_viewer.setSelection(alteredSelection);
						moveMouseToPart(targetPart);
						handled = true;
					}
				} else {
					i_viewer.deselectAll();
					handled = true;
				}
			}

			return handled;
		}

		private EditPart getTargetPart(int direction) {
			EditPart targetPart = null;
			List<?> allParts = getAllElements();
			// An empty diagram yields no target part.
			if (!allParts.isEmpty() && allParts.get(0) != null) {
				int targetIndex = getTargetIndex(allParts, direction);
				 if( targetIndex >= 0 && targetIndex < allParts.size()) {
						targetPart = (EditPart) allParts.get(targetIndex);
				 }
			}
			return targetPart;
		}

		private void moveMouseToPart(EditPart targetPart) {
			if (targetPart instanceof GraphicalEditPart) {
				// Only scrolls a graphical part into view; the pointer itself is not moved.
				i_viewer.reveal(targetPart);
			}
		}

		/**
		 * @return
		 * the event parts of the diagram, each followed by its source connections
		 */
		private List<?> getAllElements() {
			EditPart jobDiagramEditPart = i_viewer.getContents();
			List<?> allEvents = jobDiagramEditPart.getChildren();
			// Capacity is twice the event count as an estimate; only source connections are added,
			// so each flow appears once, after the event it starts from.
			List<Object> allItems = new ArrayList<Object>( allEvents.size() << 1);
			Iterator<?> iter = allEvents.iterator();
			while (iter.hasNext()) {
				EditPart part = (EditPart) iter.next();
				if (part != null) {
					allItems.add(part);
					if (part instanceof AbstractGraphicalEditPart) {
						AbstractGraphicalEditPart agPart = (AbstractGraphicalEditPart) part;
						List<?> connections = agPart.getSourceConnections();
						allItems.addAll(connections);
					}
				}

			}
			return allItems;
		}

		/**
		 * 
		 * @param parts
		 * List of current elements in the diagram
		 * @param direction
		 * the traversal direction; without a selection the first or last part
		 * becomes current
		 * 
		 * @return
		 * index of the part that will represent the current part
		 */
		private int getTargetIndex(List<?> parts, int direction) {
			// No selection, or a selected part not in the list such as the diagram, gives indexOf
			// -1. Example with [E1, F1, E2]: forward gives 0 (E1), backward gives -2 which wraps
			// to 2 (E2); from E2 forward gives 3, which wraps to 0.
			int targetIndex = parts.indexOf(getFirstSelectedPart()) + direction;
			if (targetIndex < 0)
				targetIndex = parts.size() - 1;
			else if (targetIndex == parts.size())
				targetIndex = 0;
			return targetIndex;
		}

	
		/**
		 * @return
		 * the first EditPart that's currently selected
		 */
		private EditPart getFirstSelectedPart() {
			ISelection selection = i_viewer.getSelection();
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection sSelection = (IStructuredSelection) selection;
				// Only the first element counts when several parts are selected.
				return (EditPart) sSelection.getFirstElement();
			}
			return null;
		}

	}
	
	/**
	 * Pressing '+' on a focused creation entry whose factory is an AbstractPrmsEventFactory adds
	 * that event directly to the diagram; all other keys go to the parent handler.
	 */
	class PRMSPaletteViewerKeyHandler extends KeyHandler {

		private PaletteViewer i_viewer;
		
		PRMSPaletteViewerKeyHandler(PaletteViewer viewer) {
			i_viewer = viewer;
		}

		@Override
		public boolean keyPressed(KeyEvent event) {
			boolean handled = false;
			if( event.character  == '+') {
				handled = createEvent();
				if( handled) {
					// The active tool is cleared after creating so that entry does not stay armed.
					i_viewer.setActiveTool(null);
				}
			}
			if( !handled) {
				handled = super.keyPressed(event);	
			}
			return handled; 
		}

		private boolean createEvent() {
			boolean created=false;
			EditPart focusPart = i_viewer.getFocusEditPart();
			// Only creation entries are considered; other palette entries leave the key to the
			// parent handler.
			if( focusPart.getModel() instanceof CreationToolEntry) {
				CreationToolEntry creationEntry = (CreationToolEntry)focusPart.getModel();
				CreationFactory factory = (CreationFactory)creationEntry.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY );
				if( factory instanceof AbstractPrmsEventFactory) {
					Point p = new Point(25, 25);
					Control control = getGraphicalViewer().getControl();
					Rectangle rect = control.getBounds();
					EditPart root = getGraphicalViewer().getContents();
					// move diagonally until a free spot on the diagram is found
					while( !root.equals(getGraphicalViewer().findObjectAt(p))) {
						p.x += 25;
						p.y += 5;
						if( p.x >= rect.width || p.y >= rect.height) {
							break;
						}
					}
					CreateRequest request = new CreateRequest();
					request.setLocation(p);
					AbstractPrmsEventFactory abstractPrmsEventFactory = (AbstractPrmsEventFactory) factory;
					request.setFactory(abstractPrmsEventFactory);
					// Executed through the command stack, so the creation is undoable and marks
					// the editor dirty.
					CreateEventCommand command = new CreateEventCommand(getJobDiagram(), request,
							PrmsClusterEditor.this);
					executeCommand( command);
					created = true;
				}
			}
			return created;
		}
	}	

	/**
	 * Repository files dropped via JavaObjectTransfer become work events created by
	 * WorkEventFactory at the drop location.
	 */
	class CRResourceTransferDropTargetListner extends AbstractTransferDropTargetListener {

		private WorkEventFactory i_workEventFactory;

		public CRResourceTransferDropTargetListner(EditPartViewer viewer) {
			super(viewer, JavaObjectTransfer.getInstance());
			// Built in initializeGraphicalViewer, so i_job is already set.
			this.i_workEventFactory = new WorkEventFactory(i_job.getManagementServer());
		}

		/**
		 * The factory is fixed per request; only the location is updated while the drag moves.
		 */
		protected Request createTargetRequest() {
			CreateRequest request = new CreateRequest();
			request.setFactory(i_workEventFactory);
			return request;
		}

		protected void updateTargetRequest() {
			((CreateRequest) getTargetRequest()).setLocation(getDropLocation());
		}

		/**
		 * Return true to enable CRResource data transfer
		 */
		public boolean isEnabled(DropTargetEvent event) {
			boolean enabled = false;
			if (!isReadOnly()) {
				JavaObjectTransfer javaObjectTransfer = JavaObjectTransfer.getInstance();
				// The resources are read from the transfer's held object rather than from the
				// event data.
				Object object = javaObjectTransfer.getObject();
				if (object instanceof AdaptableResource[]) {
					AdaptableResource[] selectedResources = (AdaptableResource[]) object;
					AdaptableResource firstSelected = selectedResources[0];
					if (firstSelected instanceof AdaptableFile) {
						// Only a single writable, addable file enables the drop; selecting two
						// valid files disables it.
						enabled = PrmsClusterEditor.this.canAddFile((AdaptableFile) firstSelected)
								&& (selectedResources.length == 1);
					}
				}
			}
			return enabled;
		}

		protected void handleDrop() {
			AdaptableResource draggedResource = getDraggedResource(getCurrentEvent());
			if (!isReadOnly() && draggedResource instanceof AdaptableFile) {
				if (WorkEventFactory.isSupportedResource(draggedResource)) {
					// The factory must hold the dragged resource before the superclass performs
					// the drop, so the created event refers to that resource.
					i_workEventFactory.setRepositoryResource(draggedResource);
					super.handleDrop();
				} else {
					// Unsupported files end the drop with no operation; drops onto a read-only job
					// or of non-files take neither branch.
					getCurrentEvent().detail = DND.DROP_NONE;
				}
			}
		}

		private AdaptableResource getDraggedResource(DropTargetEvent event) {
			// Returns the first dropped resource, or null when nothing was dropped.
			Object[] data = (Object[]) event.data;
			if (data != null && data.length > 0) {
				return (AdaptableResource) data[0];
			}
			return null;
		}

	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		// On the first selection, or after a successful validateJob, previous equals current, so
		// no leave-validation happens.
		i_currentSelection = event.getSelection();
		if (i_previousSelection == null)
			i_previousSelection = i_currentSelection;
		if (i_details != null) {
			// Runs synchronously on the display thread, so the details pane is updated before this
			// method returns.
			getGraphicalViewer().getControl().getDisplay().syncExec( new Runnable() {
				public void run() {
					if ((i_previousSelection instanceof IStructuredSelection)
							&& (!i_previousSelection.equals(i_currentSelection))
							&& (((IStructuredSelection) i_previousSelection).getFirstElement() instanceof EventEditPart)) {
						try {
							// Leaving a different selection whose first element was an event
							// disposes that event's page, which may throw a ValidationException.
							i_details.disposePreviousSelectionPart(PrmsClusterEditor.this,
									(IStructuredSelection) i_previousSelection, getJobDiagram().IS_CHILD_REMOVED_PROP);
						} catch (ValidationException ex) {
							displayValidationException( i_previousSelection, ex);
							// Returning here leaves i_previousSelection on the invalid event, so
							// it is checked again the next time the selection moves.
							return; // Don't let it move forward if just one entry is still invalid
						}
					}
					i_previousSelection = i_currentSelection;
					i_details.selectionChanged(PrmsClusterEditor.this, i_currentSelection);
				}
			});
		}
	}	
	
	private void displayValidationException( ISelection selection, ValidationException ex) {
		// The failing selection is reselected first so the user sees which part is invalid.
		getSite().getSelectionProvider().setSelection(selection);				
		MessageBox msgBox = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_ERROR
				| SWT.OK);
		msgBox.setText(ex.getLocalizedMessage());
		String NL = System.getProperty("line.separator");
		String[] errorMessages = ex.getValidationMessages();
		// Messages are joined with the platform line separator; an exception with no messages only
		// changes the selection and shows no dialog.
		if (errorMessages != null && errorMessages.length > 0) {
			StringBuffer allMsgs = new StringBuffer();
			for (int i=0; i < errorMessages.length; i++) {
				allMsgs.append(errorMessages[i]).append(NL);
			}
			msgBox.setMessage(allMsgs.toString());
			msgBox.open();
		}
	}


}
