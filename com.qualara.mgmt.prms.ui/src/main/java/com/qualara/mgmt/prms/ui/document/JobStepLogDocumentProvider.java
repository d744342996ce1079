/*
 * Supplies read-only text documents for job step log editor inputs. createDocument builds a
 * Document, fills it with the input's log text, then calls the setupDocument hook, so subclasses
 * see the full text. Inputs of any other type get no document. Every element is reported as
 * read-only and not modifiable, and no annotation model is supplied.
 */
package com.qualara.mgmt.prms.ui.document;

import com.qualara.mgmt.prms.ui.IJobStepLogEditorInput;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

@PRMSuiCopyright
(
	""
	+"\r\n"
	+"\r\n"
	+"Licensed Materials - Property of Example Corp."
	+"\r\n"
	+"\r\n"
	+"Example Products: Collaboration and Deployment Services"
	+"\r\n"
	+"\r\n"
	+"\u00a9 Copyright Example Corp. 2000, 2011"
	+"\r\n"
	+"\r\n"
	+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
	+"\r\n"
	+"Schedule Contract with Example Corp."
	+"\r\n"
	+"\r\n"
)

public class JobStepLogDocumentProvider extends AbstractDocumentProvider 
{

	protected static final int DEFAULT_FILE_SIZE = 15 * 1024;
	
	// Returns false for any element, whatever its type, so the editor never lets the log be
	// changed.
	@Override
	public boolean isModifiable(Object element) 
	{
		return false;
	}

	@Override
	public boolean isReadOnly(Object element) 
	{
		return true;
	}

	// Content is set before setupDocument runs, so a subclass hook can work on the loaded text.
	@Override
	protected IDocument createDocument(Object element) throws CoreException 
	{
		IDocument document = null;
		
		// Make sure we are passed an expected element
		if (element instanceof IJobStepLogEditorInput)
		{
			// Create the document
			document = new Document();
			
			// Set the content of the document
			setDocumentContent(document, (IJobStepLogEditorInput)element);
			
			// Let subclasses set up the document.
			setupDocument(element, document);
		}
		
		// Null when the element is not an IJobStepLogEditorInput.
		return document;
	}

	// Log documents carry no markers or annotations.
	@Override
	protected IAnnotationModel createAnnotationModel(Object element)throws CoreException 
	{
		return null;
	}

	@Override
	protected void doSaveDocument(IProgressMonitor monitor, Object element,	IDocument document, boolean overwrite) throws CoreException 
	{
		if (element instanceof IJobStepLogEditorInput)
		{
			IJobStepLogEditorInput editorInput = (IJobStepLogEditorInput)element;	
			editorInput.getLogText();
		}
	
	}

	@Override
	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) 
	{
		return null;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void setupDocument(Object element, IDocument document)
	{

	}
	
	// Replaces the whole document content with the input's log text in one set call.
	private void setDocumentContent(IDocument document, IJobStepLogEditorInput jobStepLogEditorInput) throws CoreException
	{
		// Set the document content
		document.set(jobStepLogEditorInput.getLogText());
	}
}
