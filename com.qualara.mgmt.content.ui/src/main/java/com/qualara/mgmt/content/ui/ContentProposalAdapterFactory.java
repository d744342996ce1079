/*
 * Builds SWT text fields that carry the content-proposal cue, and attaches JFace
 * ContentProposalAdapters to the control of such a field or of a TextCellEditor. Both public
 * getters pass the control to createAdapter. createAdapter wraps the caller's provider so that
 * each ContentProposal it returns is rebound to the target Text through forField before JFace
 * shows it. It also makes an accepted proposal replace the whole text. The static field builder
 * works alone, and its result is what getTextContentProposalAdapterWithReplace expects.
 */
package com.qualara.mgmt.content.ui;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.fieldassist.TextControlCreator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Creates text fields marked for content assist and the adapters that show a provider's proposals
 * on Ctrl+Space, an accepted proposal replacing the field's content (see ContentProposal): the
 * field's ContentProposals are made for the field.
 */
public class ContentProposalAdapterFactory
{
	/**
	 * Only this key stroke opens the popup, because createAdapter passes null as the
	 * auto-activation characters.
	 */
	private static final KeyStroke ACTIVATION = KeyStroke.getInstance(SWT.CTRL, ' ');

	/**
	 * @return a text field with the content assist cue; its layout control has GridData
	 */
	@SuppressWarnings("deprecation")
	public static DecoratedField createContentAssistDecoratedTextField(Composite parent, int style)
	{
		// TextControlCreator makes the decorated control an SWT Text, which the Text cast in
		// createAdapter relies on.
		DecoratedField field = new DecoratedField(parent, style, new TextControlCreator());
		field.addFieldDecoration(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_CONTENT_PROPOSAL),
			SWT.TOP | SWT.LEFT, true);
		// The layout control, not the Text, is the child of parent, so the GridData goes on it;
		// the GridData only takes effect when parent has a GridLayout.
		field.getLayoutControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return field;
	}

	@SuppressWarnings("deprecation")
	public ContentProposalAdapter getTextContentProposalAdapterWithReplace(DecoratedField field, IContentProposalProvider provider)
	{
		// This is the Text created by TextControlCreator, so ContentProposals can be bound to it.
		return createAdapter(field.getControl(), provider);
	}

	public ContentProposalAdapter getTextCellEditorContentProposalAdapterWithReplace(TextCellEditor editor, IContentProposalProvider provider)
	{
		// A TextCellEditor's control is a Text, which the cast in the wrapper needs.
		return createAdapter(editor.getControl(), provider);
	}

	private ContentProposalAdapter createAdapter(final Control control, final IContentProposalProvider provider)
	{
		// Delegates to the caller's provider and only adjusts what it returns; the contents and
		// position pass through unchanged.
		IContentProposalProvider fieldProvider = new IContentProposalProvider()
		{
			public IContentProposal[] getProposals(String contents, int position)
			{
				IContentProposal[] proposals = provider.getProposals(contents, position);
				for (int i = 0; i < proposals.length; i++)
				{
					// Entries are replaced in place in the provider's own array, and other
					// proposal types are left as they are; control must be a Text whenever a
					// ContentProposal comes back.
					proposals[i] = proposals[i] instanceof ContentProposal ? ((ContentProposal) proposals[i]).forField((Text) control) : proposals[i];
				}
				return proposals;
			}
		};
		// TextContentAdapter is how the adapter reads and writes the Text's contents and caret
		// position.
		ContentProposalAdapter adapter = new ContentProposalAdapter(control, new TextContentAdapter(), fieldProvider, ACTIVATION, null);
		// With PROPOSAL_REPLACE, an accepted proposal overwrites the whole field instead of being
		// inserted at the caret.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
		return adapter;
	}
}
