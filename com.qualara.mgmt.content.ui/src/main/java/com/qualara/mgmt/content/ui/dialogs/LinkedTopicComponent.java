/*
 * The constructor loads all of the server's topics once and picks out those whose resource ids
 * appear in the given AssociatedTopicList. That list of picked topics is both the ListViewer's
 * input and the value getSelectedTopics returns. Add offers the remaining topics in a
 * ListSelectionDialog, and Remove drops the viewer's selection; both edit the same list in place,
 * refresh the viewer and set the changed flag, which nothing resets. If the topics cannot be
 * loaded, the topic list is empty, so no linked topic is shown and none can be added.
 */
package com.qualara.mgmt.content.ui.dialogs;

import com.qualara.mgmt.common.core.model.BaseManagementServer;
import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableTopic;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.repository.schema.AssociatedTopicList;
import com.qualara.repository.schema.Identifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Shows the topics linked to a resource, by path, and lets the user link more topics of the
 * server or unlink some. didTopicsChange tells whether the list was changed.
 */
public class LinkedTopicComponent extends Composite
{
	private static final Logger c_logger = Logger.getLogger(LinkedTopicComponent.class);

	/**
	 * When loading works, this is a fixed-size list from Arrays.asList; it is only read and copied
	 * here.
	 */
	private List<AdaptableTopic> i_allTopics;

	/**
	 * This is the viewer's input and is returned as it is by getSelectedTopics, so callers get the
	 * live list.
	 */
	private List<AdaptableTopic> i_selectedTopics = new ArrayList<AdaptableTopic>();

	private ListViewer i_viewer;

	private boolean i_topicsChanged;

	public LinkedTopicComponent(Composite parent, int style, final BaseManagementServer server, AssociatedTopicList linkedTopics)
	{
		super(parent, style);
		// Sets its own GridData, which takes effect only when the parent has a GridLayout.
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		setLayout(new GridLayout(2, false));
		UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(parent.getShell(), c_logger, Messages.getString("LinkedTopicComponent.error")) //$NON-NLS-1$
		{
			protected Object run(IProgressMonitor monitor) throws Exception
			{
				return ((ContentService) server.getService("com.qualara.mgmt.content.core.contentService")).getTopics(); //$NON-NLS-1$
			}
		};
		AdaptableTopic[] topics = (AdaptableTopic[]) runnable.runSafely();
		// If loading failed, runSafely gives null and an empty list is used instead.
		i_allTopics = topics != null ? Arrays.asList(topics) : new ArrayList<AdaptableTopic>();
		// Linked ids that match no loaded topic are dropped without notice, and the linked list
		// follows the order of the ids.
		for (Identifier id : linkedTopics.getTopicIdentifier())
		{
			for (AdaptableTopic topic : i_allTopics)
			{
				// Identifiers are compared by their string values.
				if (id.getValue().equals(topic.getTopic().getResourceID().getValue()))
				{
					i_selectedTopics.add(topic);
				}
			}
		}

		i_viewer = new ListViewer(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		// The list spans two rows, so the Add and Remove buttons stack beside it in the second
		// column.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		gd.heightHint = 60;
		i_viewer.getList().setLayoutData(gd);
		i_viewer.setContentProvider(ArrayContentProvider.getInstance());
		i_viewer.setLabelProvider(new TopicLabelProvider());
		// The input is the list itself, so i_viewer.refresh after each edit re-reads it.
		i_viewer.setInput(i_selectedTopics);

		Button addButton = new Button(this, SWT.PUSH);
		addButton.setText(Messages.getString("LinkedTopicComponent.add")); //$NON-NLS-1$
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		addButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				addTopics();
			}
		});
		final Button removeButton = new Button(this, SWT.PUSH);
		removeButton.setText(Messages.getString("LinkedTopicComponent.remove")); //$NON-NLS-1$
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		// Remove stays disabled until the selection listener below sees a non-empty selection.
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Selected topics are removed by equals from the shared list.
				i_selectedTopics.removeAll(((IStructuredSelection) i_viewer.getSelection()).toList());
				i_topicsChanged = true;
				i_viewer.refresh();
			}
		});
		i_viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				removeButton.setEnabled(!event.getSelection().isEmpty());
			}
		});
	}

	private void addTopics()
	{
		// Topics that are already linked are taken out of the choices, so the dialog never offers
		// a topic twice.
		List<AdaptableTopic> available = new ArrayList<AdaptableTopic>(i_allTopics);
		available.removeAll(i_selectedTopics);
		ListSelectionDialog dialog = new ListSelectionDialog(getShell(), available, ArrayContentProvider.getInstance(), new TopicLabelProvider(),
				Messages.getString("LinkedTopicComponent.select")); //$NON-NLS-1$
		dialog.setTitle(Messages.getString("LinkedTopicComponent.title")); //$NON-NLS-1$
		// Cancelling, or pressing OK with nothing checked, leaves both the list and the changed
		// flag as they were.
		if (dialog.open() == Window.OK && dialog.getResult().length > 0)
		{
			for (Object topic : dialog.getResult())
			{
				i_selectedTopics.add((AdaptableTopic) topic);
			}
			i_topicsChanged = true;
			i_viewer.refresh();
		}
	}

	public boolean didTopicsChange()
	{
		return i_topicsChanged;
	}

	public List<AdaptableTopic> getSelectedTopics()
	{
		return i_selectedTopics;
	}

	private static class TopicLabelProvider extends LabelProvider
	{
		public String getText(Object element)
		{
			// Each topic is shown by its resource path, both in the viewer and in the add dialog.
			return ((AdaptableTopic) element).getTopic().getResourcePath().getValue();
		}
	}
}
