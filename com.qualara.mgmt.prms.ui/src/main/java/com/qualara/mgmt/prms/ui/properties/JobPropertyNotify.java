/*
 * JobPropertyNotify shows two free-text boxes where recipient addresses for job success and job
 * failure are typed, separated by semicolons. Every edit in a box reparses its text into the
 * matching recipient array. updated() clears both arrays, binds the edit part, and queues
 * updateControls() on the UI thread, which writes the arrays back into the boxes joined with "; ".
 * getJob() reaches the job through the edit part's editor, so it stays null until updated()
 * supplies a part. validate() reparses both boxes and checks each entry against an email pattern,
 * gathering messages into one ValidationException.
 */
package com.qualara.mgmt.prms.ui.properties;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.JobDiagramEditPart;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

@PRMSuiCopyright()
public class JobPropertyNotify extends Composite {
	/**
	 * Passed to the runnable built in updated(), so failures there are logged under this class.
	 */
	private static final Logger c_log = Logger.getLogger(JobPropertyNotify.class);
	/**
	 * True while updateControls() writes the text boxes, so their modify listeners ignore those
	 * programmatic changes.
	 */
	private boolean i_inUpdate = false;
	/**
	 * Set only by updated(); getEditor(), getJob() and needsValidation() all return their empty
	 * result while it is null.
	 */
	private JobDiagramEditPart i_editPart;
	private EventClusterWrapper i_jobDiagram;
	/**
	 * Hold parsed, trimmed, non-empty entries, or null before the first updated() call or edit;
	 * updateControls() checks for null.
	 */
	private String [] i_successRecipients;
	private String [] i_failureRecipients;
	private Text i_successText;
	private Text i_failureText;
	
	
	public JobPropertyNotify(Composite parent, int style) {
		super(parent, style);
		
		// The success box ends at half height and the failure box fills the rest, both measured
		// from this form layout.
		setLayout(new FormLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label notifyLabel = new Label(this, SWT.NONE);
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		notifyLabel.setLayoutData(formData);
		notifyLabel.setText(Messages.getString("JobPropertyNotify.label.instructions")); //$NON-NLS-1$

		Label successLabel = new Label(this, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(notifyLabel, 10, SWT.BOTTOM);
		formData.left = new FormAttachment(0, 20);
		successLabel.setLayoutData(formData);
		successLabel.setText(Messages.getString("JobPropertyNotify.label.success")); //$NON-NLS-1$
		
		i_successText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		formData = new FormData();
		formData.top = new FormAttachment(successLabel, 5, SWT.BOTTOM);
		formData.left = new FormAttachment(successLabel, 0, SWT.LEFT);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(50, 0);
		i_successText.setLayoutData(formData);
		i_successText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if(i_inUpdate)
					return;
				
				updateNotification(true);
			}});
		
		Label failureLabel = new Label(this, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(i_successText, 5, SWT.BOTTOM);
		formData.left = new FormAttachment(successLabel, 0, SWT.LEFT);
		failureLabel.setLayoutData(formData);
		failureLabel.setText(Messages.getString("JobPropertyNotify.label.failure")); //$NON-NLS-1$
		
		i_failureText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		formData = new FormData();
		formData.top = new FormAttachment(failureLabel, 5, SWT.BOTTOM);
		formData.left = new FormAttachment(successLabel, 0, SWT.LEFT);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		i_failureText.setLayoutData(formData);
		i_failureText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if(i_inUpdate)
					return;
				
				updateNotification(false);
			}});
	}
	
	
	protected void updateNotification(boolean isSuccess) {
		String dialogText;
		
		if(isSuccess) {
			dialogText = i_successText.getText();
		} else {
			dialogText = i_failureText.getText();
		}
		
		String[] recipients = parseRecipients(dialogText);
		if(isSuccess) {
			i_successRecipients = recipients;
		} else {
			i_failureRecipients = recipients;
		}
	}


	protected String[] parseRecipients(String src) {
		String[] recipients;
		
		recipients = src.split("\\s*;\\s*");

		// Collect the good recipients.
		ArrayList<String> result = new ArrayList<String>();
		for(int i = 0; i < recipients.length; i++) {
			String recipient = recipients[i].trim();
			if(recipient.length() > 0) {
				result.add(recipient);
			}
		}
		
		return result.toArray(new String[result.size()]);
	}


	/**
	 * Called for each new selection; the boxes are rewritten later on the UI thread, not during
	 * this call.
	 */
	public void updated(JobDiagramEditPart part, EventClusterWrapper rootEventCluster) {
		i_editPart = part;
		i_jobDiagram = rootEventCluster;
		
		// Both lists are cleared before the job check, so a missing job leaves them empty.
		i_successRecipients = new String[0];
		i_failureRecipients = new String[0];
		
		AdaptableJob job = getJob();
		// With no job the boxes are still refreshed, which blanks them because both arrays were
		// just cleared.
		if(job == null) {
			getDisplay().asyncExec(new Runnable() {
				public void run() {
					updateControls();
				}
			});
			return;
		}
		
		// Runs later on the UI thread; updateControls() follows the runnable inside the same
		// queued task.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				UIExceptionHandlingRunnable runnable = new UIExceptionHandlingRunnable(Display.getCurrent().getActiveShell(), c_log, Messages
						.getString("JobPropertyNotify.error_message.retrieve")) { //$NON-NLS-1$
					protected Object run(IProgressMonitor monitor) throws Exception {
						return null;
					}
				};
				
				runnable.runSafely();
				
				// Writes the arrays cleared at the top of updated(), since nothing in this queued
				// task refills them.
				updateControls();
			}
		});
	}
	
	
	/**
	 * Null when no edit part has been supplied; otherwise whatever editor the part reports.
	 */
	protected PrmsClusterEditor getEditor() {
		if(i_editPart == null)
			return null;
		return i_editPart.getEditor();
	}


	protected AdaptableJob getJob() {
		PrmsClusterEditor editor = getEditor();
		if(editor == null)
			return null;
		return editor.getJob();
	}


	protected void updateControls() {
		// Reset in finally so an exception from setText cannot leave the listeners disabled.
		i_inUpdate = true;
		try {
			
			// Add the success notification recipients.
			StringBuffer success = new StringBuffer();
			if(i_successRecipients != null) {
				for(int i = 0; i < i_successRecipients.length; i++) {
					success.append(i_successRecipients[i]);
					// Joined with "; " so parseRecipients() splits the text back into the same
					// entries.
					if(i < i_successRecipients.length - 1)
						success.append("; ");
				}
			}
			
			i_successText.setText(success.toString());
			
			// Add the failure notification recipients.
			StringBuffer failure = new StringBuffer();
			if(i_failureRecipients != null) {
				for(int i = 0; i < i_failureRecipients.length; i++) {
					failure.append(i_failureRecipients[i]);
					if(i < i_failureRecipients.length - 1)
						failure.append("; ");
				}
			}
			
			i_failureText.setText(failure.toString());
		} finally {
			i_inUpdate = false;
		}
	}

	
	/**
	 * Reads the box text rather than the stored arrays, so it checks exactly what is shown. If
	 * both boxes hold a bad address, the one exception carries two messages; it is thrown only
	 * when at least one message was added.
	 */
	public void validate() throws ValidationException {
		ValidationException ex = new ValidationException(Messages.getString("JobPropertyNotify.error.validateNotification"));
		
		String dialogText = i_successText.getText();
		String[] recipients = parseRecipients(dialogText);
		validateRecipients(recipients, ex);
		
		dialogText = i_failureText.getText();
		recipients = parseRecipients(dialogText);
		validateRecipients(recipients, ex);
		
		if(ex.hasValidationMessages()) {
			throw ex;
		}
	}
	
	
	/**
	 * True only once updated() has supplied an edit part.
	 */
	public boolean needsValidation() {
		if(i_editPart != null) {
			return true;
		} else {
			return false;
		}
	}


	private void validateRecipients(String[] recipients, ValidationException ex) {
		// The loop ends at the first invalid address, so each list adds at most one message.
		try {
			for(int i = 0; i < recipients.length; i++) {
				validate(recipients[i]);
			}
		} catch(IllegalArgumentException iae) {
			// The exception message is the failing address itself, as thrown by validate(String),
			// so it is inserted into the text shown to the user.
			String message = Messages.getString("JobPropertyNotify.error.emailNotValid", new Object[]{iae.getMessage()});
			ex.addValidationMessage(message);
		}
	}
	
	
	/**
	 * see if a string is in email format
	 * 
	 * @param inAddress to validate
	 * @throws IllegalArgumentException if input is not a legal address
	 */
	public void validate(String inAddress)
			throws IllegalArgumentException {
		// A null address fails with an exception that has no message.
		if(inAddress == null)
			throw new IllegalArgumentException();

		// matches() needs the whole string to fit the pattern, not just a part of it.
		Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(inAddress);
        if(!matcher.matches()) {
        	throw new IllegalArgumentException(inAddress);
        }
	}
	
	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
	        "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
}
