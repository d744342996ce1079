/*
 * Fetches a template from ContentService for one identifier, first pinned to a version label or to
 * the latest version, then, on later attempts, with no version at all. run builds each request
 * from the inherited i_currentRetry counter. handleException turns not-found and authorization
 * failures into a message that showErrorMessage opens on the UI thread. Callers read the flags set
 * along the way to learn whether a template came back and whether a versionless retry was used.
 */
package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.repository.InvalidActionParameterInputException;
import com.qualara.repository.ResourceAuthorizationException;
import com.qualara.repository.ResourceNotFoundException;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.Identifier;
import com.qualara.repository.schema.Version;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

@PRMSuiCopyright
public class TemplateRequester extends UIExceptionHandlingRunnable
{
  private static final Logger c_log = Logger.getLogger(TemplateRequester.class);
    /**
     * Sentinel label for the newest version. hasVersion matches it exactly, while handleException
     * matches it ignoring case.
     */
    public static final String VERSION_LABEL_LATEST = "LATEST"; //$NON-NLS-1$

  private ContentService i_service;
  private Identifier i_id;
  private String i_label;
  /**
   * When true, handleException skips the base handler for most failures; run turns it on for every
   * attempt past the first.
   */
  private boolean i_ignoreErrors = false;
    private boolean i_templateChanged = false;
  private boolean i_templateRetrievedSuccessfully = false;
  private String i_errorMessage = null;
    /**
     * When false, only the first attempt calls the service, and later attempts return null.
     */
    private boolean i_canCreateNewVersions = true;

  public TemplateRequester(Shell shell, ContentService service, Identifier id, String label, boolean canCreateNewVersion)
  {
    super(shell, c_log, Messages.getString("TemplateRequester.error.title"), 1); //$NON-NLS-1$
    i_service = service;
    i_id = id;
    i_label = label;
    i_ignoreErrors = false;
        i_canCreateNewVersions = canCreateNewVersion;
    setFork(true);
  }

    public TemplateRequester(Shell shell, ContentService service, Identifier id, String label)
    {
      this(shell, service, id, label, true);
    }

  protected Object run(IProgressMonitor monitor) throws Exception
  {
    Object template = null;
    IdentificationSpecifier identificationSpecifier = new IdentificationSpecifier();
    identificationSpecifier.setIdentifier(i_id);
    // First attempt: a label such as "prod" becomes a labelled version, while a null, empty or
    // "LATEST" label becomes a latest-version request.
    if (i_currentRetry == 1) // set up the version
    {
      Version version = new Version();
      if (!hasVersion())
      {
        version.setLatest(true);
      }
      else
      {
        version.addLabel(i_label);
      }
      identificationSpecifier.setVersion(version);
    }
    else // retry without a version
    {
      identificationSpecifier = new IdentificationSpecifier();
      identificationSpecifier.setIdentifier(i_id);
      // Past the first attempt, errors are suppressed and the result is flagged as possibly a
      // different template; a counter below 1 takes the versionless path without these flags.
      if (i_currentRetry > 1)
      {    
        i_templateChanged = true;
        i_ignoreErrors = true;
      }
    }
        // The service is queried when new versions are allowed or on the first attempt; if
        // getTemplate throws, i_templateRetrievedSuccessfully keeps its earlier value.
        if (i_canCreateNewVersions || (!i_canCreateNewVersions && (i_currentRetry == 1)))
        {
    template = i_service.getTemplate(identificationSpecifier, "execute");
            i_templateRetrievedSuccessfully = (template != null);
        }
    // The field is never reset, so a message recorded by an earlier handleException is shown again
    // here, even after a successful fetch.
    if (i_errorMessage != null)
    {
      showErrorMessage();
    }
    return template;
  }

  /**
   * Case-sensitive: "latest" in lower case counts as a real label and is requested by name.
   */
  private boolean hasVersion()
  {
    if (i_label != null && i_label.length() > 0 && !isLatest())
    {
      return true;
    }
    return false;
  }

  @Override
  protected void handleException(Exception e)
  {
    // The localized text goes into the inherited i_message, which showErrorMessage uses as the
    // dialog title.
    if (e instanceof InvalidActionParameterInputException)
    {
      i_message = e.getLocalizedMessage();
      if (!i_ignoreErrors)
      {
        super.handleException(e);
      }
      return;
    }

    if (!i_ignoreErrors)
    {
      // A not-found cause with a label other than "LATEST" (in any case), or any authorization
      // cause, is recorded for display instead of reaching the base handler.
      if ((((e instanceof InvocationTargetException) && ((InvocationTargetException) e).getTargetException() instanceof ResourceNotFoundException) && i_label != null && !i_label.equalsIgnoreCase(VERSION_LABEL_LATEST)) || ((e instanceof InvocationTargetException) && ((InvocationTargetException) e).getTargetException() instanceof ResourceAuthorizationException))
      {
        i_errorMessage = Messages.getString("TemplateRequester.error.message", new Object[] { (i_label != null && i_label.length() > 0 ? i_label : VERSION_LABEL_LATEST) }); //$NON-NLS-1$
      }
      else
      {
          super.handleException(e);
      }
    }
    else if (i_currentRetry > 1)
    {
      // With errors ignored, a not-found cause for a named label is shown at once on a versionless
      // retry; at a counter of 1 or below the exception is dropped.
      if (((e instanceof InvocationTargetException) && ((InvocationTargetException) e).getTargetException() instanceof ResourceNotFoundException) && i_label != null && !i_label.equalsIgnoreCase(VERSION_LABEL_LATEST))
      {
        i_errorMessage = Messages.getString("TemplateRequester.error.message.resource_not_found"); //$NON-NLS-1$
        showErrorMessage();
      }
      else
      {
        super.handleException(e);
      }
    }
  }

  	private void showErrorMessage()
	{
	  if (i_errorMessage != null)
	  {
        // asyncExec queues the dialog on the display's UI thread whatever thread run uses, and
        // returns without waiting.
        i_shell.getDisplay().asyncExec(new Runnable() {public void run() { MessageDialog.openError(getShell(), i_message, i_errorMessage); } });
      }
    }

	private boolean isLatest()
	{
		return VERSION_LABEL_LATEST.equals(i_label);
	}

  public void setIgnoreErrors(boolean ignore)
  {
    i_ignoreErrors = ignore;
  }

  public boolean getIgnoreErrors()
  {
    return i_ignoreErrors;
  }

    public boolean getDidTemplateChange()
  {
      return i_templateChanged;
  }

  public boolean getTemplateRetrievedSuccessfully()
  {
    return i_templateRetrievedSuccessfully;
  }
}
