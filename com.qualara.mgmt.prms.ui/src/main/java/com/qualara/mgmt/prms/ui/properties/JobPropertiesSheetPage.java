/*
 * Property sheet page that switches a PageBook between several AbstractPropertyPage instances
 * based on the first element of the current selection. Event flow edit parts get the event-flow
 * page, event edit parts get a per-event JobStepPropertiesPage, and anything else gets the job
 * page. Per-event pages are built lazily on the display thread and cached in a map keyed by the
 * underlying Event. selectionChanged and setFocus both pass through updateSelection and
 * activatePage, which show the chosen page's control and forward the selection to it.
 * createControl must run first because it builds the fixed pages and the cache, and the
 * disposePreviousSelectionPart methods validate and drop cached event pages.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.mgmt.prms.ui.editors.EventEditPart;
import com.qualara.mgmt.prms.ui.editors.EventFlowEditPart;
import com.qualara.mgmt.prms.ui.editors.JobDiagramEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.event.IDisposeValidation;
import com.qualara.mgmt.prms.ui.event.IEventPropertyPageProvider;
import com.qualara.process.scheduling.Event;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.properties.IPropertySheetPage;

@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobPropertiesSheetPage extends Page implements IPropertySheetPage {

	/**
	 * The parent passed to createControl; every page's control is created as its child so showPage
	 * can switch between them.
	 */
	private PageBook i_pageBook;
	private JobPropertiesPage i_jobPage;
	private EmptyPropertyPage i_emptyPage;
	private EventFlowPropertiesPage i_eventFlowPage;
	/**
	 * Page whose control is visible and which receives forwarded selections; starts as the job
	 * page.
	 */
	private AbstractPropertyPage i_currentPage;
	/**
	 * Per-event pages keyed by the Event behind an EventEditPart; entries are added by
	 * createNewWorkPage and removed only by disposePreviousSelectionPart.
	 */
	private Map<Event,AbstractPropertyPage> i_eventPages;
	
	
	
	/**
	 * Last structured selection handed to activatePage; non-structured selections do not replace
	 * it.
	 */
	private ISelection i_currentSelection;
	
	/**
	 * Placeholder page with no tabs, shown for a null event and returned by getPropertyPage for
	 * unrecognised edit parts; it ignores selections and never needs validation.
	 */
	private class EmptyPropertyPage extends AbstractPropertyPage {

		@Override
		protected TabItem[] createPropertyPages(TabFolder tabFolder) {
			return new TabItem[0];
		}

		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		}

		@Override
		public boolean needsValidation() {
			return false;
		}
	}
	
	@Override
	public void createControl(Composite parent) {
		// Assumes the property sheet hands in a PageBook; any other Composite fails this cast.
		i_pageBook = (PageBook)parent;
		
		i_emptyPage = new EmptyPropertyPage();
		i_emptyPage.createControl(parent);
		
		i_jobPage = new JobPropertiesPage();
		i_jobPage.createControl(parent);
		
		i_eventFlowPage = new EventFlowPropertiesPage();
		i_eventFlowPage.createControl(parent);
		
		i_currentPage = i_jobPage;
		
		i_eventPages = new HashMap<Event, AbstractPropertyPage>();
	}

	@Override
	public void dispose() {
	}

	@Override
	public Control getControl() {
		// Returns the visible page's control, so the result changes as pages are switched; calling
		// this before createControl throws NullPointerException.
		return i_currentPage.getControl();
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
	}

	@Override
	public void setFocus() {
		// Re-reads the active editor and the selection published under the given part ID, so the
		// shown page matches the editor even without a selection event; a null or non-structured
		// selection leaves the page unchanged.
		IWorkbenchPart part = getSite().getPage().getActiveEditor();
		ISelection selection = getSite().getPage().getSelection("com.qualara.process.eclipse.ui.editors.ClusterEditor");
		updateSelection(part, selection);
		
		i_currentPage.setFocus();
	}

	@SuppressWarnings("static-access")
	public AbstractPropertyPage getPropertyPage(EditPart editPart) {
		// Unlike activatePage, unrecognised edit parts map to the empty page here; for an
		// EventEditPart whose event has no cached page, the map lookup returns null rather than
		// the empty page.
		AbstractPropertyPage page = i_emptyPage;
		
		if (editPart instanceof EventEditPart) {
			Event event = ((EventEditPart)editPart).getEvent().getPrmsEvent();
			page = i_eventPages.get(event);
		} else if (editPart instanceof JobDiagramEditPart) {
			page = i_jobPage;
		} else if (editPart instanceof EventFlowEditPart) {
			page = i_eventFlowPage;
		}
		
        return page;
	}
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateSelection(part, selection);
	}
	
	private void updateSelection(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			i_currentSelection = selection;
			activatePage(part, (IStructuredSelection)i_currentSelection);
		}
	}

	private void propagateSelection(IWorkbenchPart part, IStructuredSelection ss) {
		if (i_currentPage != null) {
			i_currentPage.handleSelectionChanged(part, ss);
		}
	}

	private void activatePage(IWorkbenchPart part, IStructuredSelection selection) {
		Object firstElement = selection.getFirstElement();

		// Anything other than an event or event-flow edit part, including an empty selection whose
		// first element is null, falls through to the job page.
		if (firstElement instanceof EventEditPart) {
			activateEventPage(part, selection);
		} else if (firstElement instanceof EventFlowEditPart) {
			activatePage(i_eventFlowPage, part, selection);
		} else {
			activatePage(i_jobPage, part, selection);
		}
	}

	private void activateEventPage(IWorkbenchPart part, IStructuredSelection selection) {
		EventEditPart editPart = (EventEditPart)selection.getFirstElement();
		final Event event = editPart.getEvent().getPrmsEvent();
		// Cached pages are reused, so each Event keeps a single page until it is disposed.
		if (i_eventPages.containsKey(event)) {
			JobStepPropertiesPage workPage = (JobStepPropertiesPage)i_eventPages.get(event);
			activatePage(workPage, part, selection);
		} else {
			// Page creation runs through syncExec, so widgets are built on the display thread and
			// the caller waits until the new page is cached and shown.
			part.getSite().getShell().getDisplay().syncExec(new Runnable() {
				public void run() {
					createNewWorkPage(part, selection, event);
				}
			});
		}
	}
	
	private void activatePage(AbstractPropertyPage newPage, IWorkbenchPart part,
			IStructuredSelection selection) {
		// showPage runs only on a real switch, but the selection is forwarded every time, so the
		// page can refresh for a new element of the same kind.
		if (newPage != i_currentPage) {
			i_currentPage = newPage;
			i_pageBook.showPage(i_currentPage.getControl());
		}
		propagateSelection(part, selection);
	}
	
	private void createNewWorkPage(IWorkbenchPart part, IStructuredSelection selection, Event event) {
		AbstractPropertyPage jobPage = null;
		// A null event gets the empty page and nothing is cached; otherwise the event's registered
		// provider is wrapped in a new page, which is cached and given a control in the page book
		// before it is shown.
		if (event != null) {
			IEventPropertyPageProvider pageProvider = UIEventManager.getUIEventManager().getEventPropertyPageProvider(event);
			jobPage = new JobStepPropertiesPage(pageProvider);
			i_eventPages.put(event, jobPage);
			jobPage.createControl(i_pageBook);
		} else {
			jobPage = i_emptyPage;
		}
		activatePage(jobPage, part, selection);
	}
	
	
	/**
	 * Disposes and validates previous selected Selection.
	 * @param part
	 * @param selection
	 */
	public void disposePreviousSelectionPart(IWorkbenchPart part, IStructuredSelection selection) throws ValidationException{
		// Assumes the selection's first element is an EventEditPart; events without a cached page
		// are left alone.
		EventEditPart editPart = (EventEditPart)selection.getFirstElement();
		Event event = editPart.getEvent().getPrmsEvent();
		if (i_eventPages.containsKey(event)){
			JobStepPropertiesPage workPage = (JobStepPropertiesPage)i_eventPages.get(event);
			IEventPropertyPageProvider pageProvider = UIEventManager.getUIEventManager().getEventPropertyPageProvider(event);
			// Dispose the Page if page provider implements IDisposeValidation
			AbstractPropertyPage propertyPage = getPropertyPage(editPart);
			// Only pages whose provider implements IDisposeValidation are dropped, and validate
			// runs first; a ValidationException leaves the page cached with its control alive,
			// while on success the next selection of this event builds a fresh page.
			if (pageProvider instanceof IDisposeValidation){
				propertyPage.validate();
				i_eventPages.remove(event);
				workPage.getControl().dispose();
			}
			
		}
	}
	/**
	 * Disposes and validates previous selected Selection.
	 * @param part
	 * @param selection
	 */
	public void disposePreviousSelectionPart(PrmsClusterEditor part, IStructuredSelection selection, boolean isdelete) throws ValidationException{
		EventEditPart editPart = (EventEditPart)selection.getFirstElement();
		Event event = editPart.getEvent().getPrmsEvent();
		if (i_eventPages.containsKey(event)){
			JobStepPropertiesPage workPage = (JobStepPropertiesPage)i_eventPages.get(event);
			IEventPropertyPageProvider pageProvider = UIEventManager.getUIEventManager().getEventPropertyPageProvider(event);
			// Dispose the Page if page provider implements IDisposeValidation
			AbstractPropertyPage propertyPage = getPropertyPage(editPart);
			if (pageProvider instanceof IDisposeValidation){
				// With isdelete set, the page is discarded without validation, so pending input on
				// a deleted event cannot block its removal.
				if (!isdelete){
					propertyPage.validate();
				}
				
				i_eventPages.remove(event);
				workPage.getControl().dispose();
			}
			
		}
		// Reset whether or not a page was disposed, but skipped when validate throws, since the
		// exception leaves the method before this line.
		part.getJobDiagram().IS_CHILD_REMOVED_PROP = false;
	}
}
