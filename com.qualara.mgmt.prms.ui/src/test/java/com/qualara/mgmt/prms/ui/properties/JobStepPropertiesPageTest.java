/*
 * Drives the step details page against an opened cluster editor: it builds the page from a page
 * provider, lets a step's selection fill it, and works its Notifications tab through the dialogs
 * that tab opens. Those dialogs are modal, so each test arms a display timer before pressing the
 * button that opens one, and the timer's callback runs inside the dialog's own event loop to fill,
 * confirm and close it. The second test seeds subscriptions straight through the notification
 * service and reads them back the same way, so it checks the stored state as well as the tab's
 * counts.
 */
package com.qualara.mgmt.prms.ui.properties;

import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.editable;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.find;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.press;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.Test;

import com.qualara.mgmt.content.core.service.NotificationService;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.ShellFixture;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.UIEventManager;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.work.generic.GenericWorkProperties;
import com.qualara.notification.schema.jaxb.DeliveryDevice;
import com.qualara.notification.schema.jaxb.ProtocolType;
import com.qualara.notification.schema.jaxb.SubscriberSpecifier;
import com.qualara.notification.schema.jaxb.Subscription;

/** a step's details page: the tabs of its kind's page provider, then its notifications. */
public class JobStepPropertiesPageTest extends ShellFixture
{
	@Test
	public void providerTabsAndNotifications() throws Exception
	{
		PrmsClusterEditor editor = JobPropertiesPageTest.open("steppage", "true", "true");
		WorkEventWrapper step = (WorkEventWrapper) editor.getJobDiagram().getChildren().get(0);
		// The page is built from the provider the event manager gives for the step's event, so the
		// tab titles asserted below come from that provider, with Notifications after them.
		JobStepPropertiesPage page = new JobStepPropertiesPage(UIEventManager.getUIEventManager().getEventPropertyPageProvider(step.getPrmsEvent()));
		page.createControl(i_shell);
		TabFolder tabs = (TabFolder) page.getControl();
		List<String> titles = new ArrayList<String>();
		for (TabItem tab : tabs.getItems())
		{
			titles.add(tab.getText());
		}
		assertEquals(Arrays.asList("General", "Input Files", "Output Files", "Notifications"), titles);

		// Index 3 is the Notifications tab, as the title list above shows; its control is the
		// notifications composite cast below.
		tabs.setSelection(3);
		page.handleSelectionChanged(editor, new StructuredSelection(JobPropertiesPageTest.part(editor, step)));
		JobStepPropertyNotifications notifications = (JobStepPropertyNotifications) tabs.getItem(3).getControl();
		// The update button opens a modal dialog and blocks, so this timer is armed first and
		// fires inside the dialog's loop to fill it, add the entry and press OK.
		i_display.timerExec(300, () -> {
			Shell dialog = JobPropertiesPageTest.dialog(i_shell);
			editable(dialog).get(0).setText("ops@example.com");
			// A programmatic selection does not clear the other radios of a group, so every radio
			// is set by hand and only the one labelled Attachment ends up selected.
			for (Button radio : find(dialog, Button.class))
			{
				if ((radio.getStyle() & SWT.RADIO) != 0)
				{
					radio.setSelection("Attachment".equals(radio.getText()));
				}
			}
			press(dialog, "Add");
			press(dialog, IDialogConstants.OK_LABEL);
		});
		// Opens the dialog; the call returns only after the timer's OK has closed it.
		press(notifications, Messages.getString("JobStepPropertyNotifications.update.button.text"));
		// After the add the tab's first text shows 1, and the step model holds exactly one
		// attachment subscriber in its success notification.
		assertEquals("1", texts(notifications).get(0));
		assertEquals(1, step.getSuccessNotification().getSubscribersAttachments().getSubscriberSpecifiers().size());
		// The change marks the editor dirty and the page as needing validation; validate() is then
		// run on it.
		assertTrue(editor.isDirty());
		assertTrue(page.needsValidation());
		page.validate();
	}

	/** Reset of a step's notification removes the saved subscriptions of its own kind only. */
	@Test
	public void resetRemovesOnlyItsOwnSubscriptions() throws Exception
	{
		PrmsClusterEditor editor = JobPropertiesPageTest.open("reset", "true", "true");
		WorkEventWrapper step = (WorkEventWrapper) editor.getJobDiagram().getChildren().get(0);
		// A fixed uuid lets the service calls below store and read this step's subscriptions under
		// a known key.
		step.getPrmsEvent().setUuid("reset-step");
		step.getPrmsEvent().setConsumeIterationList("rows");
		NotificationService service = (NotificationService) TestClient.server().getService(NotificationService.class.getName());
		// Seeds one subscription for each of the four types, so each of the tab's four rows starts
		// at 1.
		for (int type : new int[] { 1, 2, 4, 5 })
		{
			service.updateSubscriptions("reset-step", type, Arrays.asList(subscription(type)));
		}
		// A generic work provider is used here instead of the registered one; the Notifications
		// tab is still at index 3.
		JobStepPropertiesPage page = new JobStepPropertiesPage(new GenericWorkProperties());
		page.createControl(i_shell);
		TabFolder tabs = (TabFolder) page.getControl();
		tabs.setSelection(3);
		page.handleSelectionChanged(editor, new StructuredSelection(JobPropertiesPageTest.part(editor, step)));
		JobStepPropertyNotifications notifications = (JobStepPropertyNotifications) tabs.getItem(3).getControl();
		assertEquals(Arrays.asList("1", "1", "1", "1"), texts(notifications));

		// The buttons are found in tab order, so indices 2 and 1 are the update buttons of the
		// third and second rows.
		List<Button> update = find(notifications, Button.class);
		for (int row : new int[] { 2, 1 })
		{
			// Reset opens a second modal dialog from inside the first, so an inner timer is armed
			// before Reset is pressed to confirm that dialog with OK; the outer timer handles the
			// dialog the update button opens.
			i_display.timerExec(300, () -> {
				Shell dialog = JobPropertiesPageTest.dialog(i_shell);
				i_display.timerExec(300, () -> press(JobPropertiesPageTest.dialog(dialog), IDialogConstants.OK_LABEL));
				press(dialog, "Reset");
			});
			update.get(row).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		}
		// Only the two reset rows drop to 0 and the service keeps types 1 and 5, so the second and
		// third rows held types 2 and 4 and each reset removed only its own type.
		assertEquals(Arrays.asList("1", "0", "0", "1"), texts(notifications));
		List<Integer> kept = new ArrayList<Integer>();
		for (Subscription subscription : service.getSubscriptions("reset-step"))
		{
			kept.add(subscription.getNotificationType());
		}
		// Sorted so the comparison does not depend on the order the service returns.
		kept.sort(null);
		assertEquals(Arrays.asList(1, 5), kept);
	}

	/**
	 * Builds one SMTP subscription of the type with a single subscriber whose address is derived
	 * from the type, so each seeded subscription differs.
	 */
	private static Subscription subscription(int type)
	{
		DeliveryDevice device = new DeliveryDevice();
		device.setProtocolType(ProtocolType.SMTP);
		device.setAddress(type + "@example.com");
		SubscriberSpecifier specifier = new SubscriberSpecifier();
		specifier.getDeliveryDevice().add(device);
		Subscription subscription = new Subscription();
		subscription.setNotificationType(type);
		subscription.getSubscriberSpecifier().add(specifier);
		return subscription;
	}
}
