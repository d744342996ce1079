package com.qualara.mgmt.content.ui;

import com.qualara.mgmt.content.core.IFieldAssistVariable;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.swt.widgets.Text;

/**
 * Proposes a variable, ${name}, for a text field. With the field given, accepting the proposal
 * (the adapters of ContentProposalAdapterFactory replace the whole content) inserts the variable
 * at the caret in place of a "${..." being typed there; without, the variable is the content
 * (those adapters give a proposal made without a field their own). Proposals sort by their variables' names.
 */
public class ContentProposal implements IContentProposal, Comparable<ContentProposal>
{
	private static final String VARIABLE_START = "${"; //$NON-NLS-1$

	private final IFieldAssistVariable i_variable;

	private final String i_description;

	private final Text i_text;

	public ContentProposal(IFieldAssistVariable variable, String description, Text text)
	{
		i_variable = variable;
		i_description = description;
		i_text = text;
	}

	public ContentProposal(IFieldAssistVariable variable, String description)
	{
		this(variable, description, null);
	}

	private String getVariable()
	{
		return i_variable.getFormattedName();
	}

	/**
	 * @return where the variable goes in the field's text: the start of an unclosed "${" before
	 *         the caret, else the caret
	 */
	private int getStart()
	{
		String before = i_text.getText().substring(0, i_text.getCaretPosition());
		int start = before.lastIndexOf(VARIABLE_START);
		return (start < 0 || before.indexOf('}', start) >= 0) ? before.length() : start;
	}

	public String getContent()
	{
		if(i_text == null)
		{
			return getVariable();
		}
		String text = i_text.getText();
		return text.substring(0, getStart()) + getVariable() + text.substring(i_text.getCaretPosition());
	}

	public int getCursorPosition()
	{
		return (i_text == null ? 0 : getStart()) + getVariable().length();
	}

	public String getLabel()
	{
		return getVariable();
	}

	public String getDescription()
	{
		return i_description;
	}

	/**
	 * @return this proposal for the field, unless it was made for one
	 */
	ContentProposal forField(Text text)
	{
		return i_text != null ? this : new ContentProposal(i_variable, i_description, text);
	}

	public int compareTo(ContentProposal other)
	{
		return i_variable.getName().compareTo(other.i_variable.getName());
	}
}
