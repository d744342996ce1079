package com.qualara.mgmt.prms.ui.work.template.controls;

import com.qualara.mgmt.common.ui.UIExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.work.template.ITemplateListener;
import com.qualara.mgmt.prms.ui.work.template.TemplateChoiceCombo;
import com.qualara.mgmt.prms.ui.work.template.TemplateParameters;
import com.qualara.mgmt.prms.ui.work.template.TemplateRequester;
import com.qualara.repository.schema.ResourceID;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Version combo control that reloads the execution template of the object
 * when a different version is selected
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Vendor 2000, 2011\r\n\r\n")
public class VersionCombo extends TemplateChoiceCombo {

  private static final Logger c_log = Logger.getLogger(VersionCombo.class);

  private TemplateParameters i_parameters;

  private ContentService i_service;
  
  /** The list of listeners who are interested in execution template changes */
  private LinkedList<ITemplateListener> i_templateListeners = new LinkedList<ITemplateListener>();
  
  /**
   * Combo to show the list of available versions
   * @param parent
   * @param style
   */
  public VersionCombo(Composite parent, int style) {
    super(parent, style);

    // Add the selection listener to update the object version
    addSelectionListener(new SelectionAdapter (){
      public void widgetSelected(SelectionEvent e) {
        updateObjectVersion();
      }
    });
  }

  /**
   * Sets the template parameters and the service, and shows the current version choice
   * @param parameters The template parameters
   * @param service The content service
   */
  public void setTemplate(TemplateParameters parameters, ContentService service) {
    i_parameters  = parameters;
    i_service     = service;
    // setTemplate must be called before the user can pick a version. updateObjectVersion reads
    // both i_parameters and i_service.
    setChoice(parameters.getVersionChoice());
  }

  /**
   * Method to add a listener that is interested in execution template changes
   * @param listener The ITemplateListener
   */
  public void addTemplateListener(ITemplateListener listener) {
    if (listener != null) {
      // Null listeners are ignored. The same listener added twice is notified twice, and each
      // remove drops one registration.
      i_templateListeners.add(listener);
    }
  }

  /**
   * Method to remove a listener that is interested in execution template changes
   * @param listener The ITemplateListener
   */
  public void removeTemplateListener(ITemplateListener listener) {
    if (listener != null) {
      i_templateListeners.remove(listener);
    }
  }

  /**
   * Notifies listeners of a (potential) change in the execution template
   * as a result of modifying the version of the host object
   */
  private void notifyTemplateListeners() {
    // Listeners are notified in the order they were added. A listener must not add or remove
    // listeners from templateChanged, because this iterator is fail-fast.
    Iterator<ITemplateListener> i = i_templateListeners.iterator();
    while (i.hasNext()) {
      ITemplateListener listener = i.next();
      listener.templateChanged(this, i_parameters);
    }
  }
  /**
   * The version has changed
   */
  private void updateObjectVersion() {

    if (hasChanged()) {

      // The chosen version label
      String[] newValues = getSelectedValues();

      // The resource of interest
      ResourceID resourceID = new ResourceID();
      resourceID.setValue(i_parameters.getRoot().getRepositoryId());

      // Runnable for the service of interest
      UIExceptionHandlingRunnable runnable =  new TemplateRequester(
          getShell(), i_service, resourceID, newValues[0]);

      String template = (String)runnable.runSafely();

      if (c_log.isDebugEnabled()) {
        c_log.debug("Execution template for resource[" + resourceID.getValue() + "]: " + template);
      }

      // A null template leaves the parameters untouched, and listeners are not notified.
      if (template != null) {

        // The template request was successful - update the model with the
        // values of the new template
        i_parameters.copyTemplateValues(template);

        notifyTemplateListeners();
      }

      // Update the version choice
      setChoice(i_parameters.getVersionChoice());
    }
  }
}
