/*
 * Drives the notification step's property page. A step is added to a fresh job through
 * CommandPropertiesTest helpers; its General tab renames the step at once, and its Notification
 * tab's update button opens a dialog that a timer callback fills with recipients, subject and
 * body. The second test checks that a blank or repeated name fails validation and leaves the
 * General tab selected, while a unique name passes and the Notification tab stays shown.
 */
package com.qualara.mgmt.prms.ui.work.notification;

import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.editable;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.press;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.JobStepNotification;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.ui.ShellFixture;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.properties.JobStepPropertiesPage;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.mgmt.prms.ui.work.command.CommandPropertiesTest;

/** the notification step: its General tab and checks, its Notification tab's recipients and message. */
public class NotificationWorkPropertiesTest extends ShellFixture
{
	/**
	 * Type id of the notification work, handed to CommandPropertiesTest.add to create a step of
	 * that kind.
	 */
	private static final String NOTIFICATION = "ProcessManagement.NotificationWork";

	@Test
	public void notificationStep() throws Exception
	{
		PrmsClusterEditor editor = CommandPropertiesTest.editor("notify");
		WorkEventWrapper step = (WorkEventWrapper) CommandPropertiesTest.add(editor, NOTIFICATION);
		TabFolder tabs = CommandPropertiesTest.page(i_shell, editor, step);
		assertEquals(2, tabs.getItemCount());
		// Typing the name updates the step at once, with no validate or apply call first.
		editable((Composite) tabs.getItem(0).getControl()).get(0).setText("Tell ops");
		assertEquals("Tell ops", step.getName());

		select(tabs, 1);
		Composite tab = (Composite) tabs.getItem(1).getControl();
		// The update button pressed below opens a dialog while the press is running, so the
		// filling is queued on a timer; the dialog is the fixture shell's first child shell.
		i_display.timerExec(300, () -> {
			Shell dialog = i_shell.getShells()[0];
			List<Text> fields = editable(dialog);
			// Field 0 is reused for each address, and Add is pressed after each one, which gives
			// two recipients in the order typed.
			for (String address : new String[] { "ops@example.com", "lead@example.com" })
			{
				fields.get(0).setText(address);
				press(dialog, "Add");
			}
			fields.get(1).setText("Nightly done");
			fields.get(2).setText("All steps ran.");
			press(dialog, IDialogConstants.OK_LABEL);
		});
		press(tab, Messages.getString("NotificationWorkPropertyNotifications.update.button.text"));
		JobStepNotification notification = step.getNotificationForNotificationJobStep();
		// Each address became a subscriber in the order added, so index 1 holds the second address
		// as its delivery device.
		assertEquals(2, notification.getSubscribersLinks().getSubscriberSpecifiers().size());
		assertEquals("lead@example.com", notification.getSubscribersLinks().getSubscriberSpecifiers().get(1).getDeliveryDevice().get(0).getAddress());
		assertEquals("Nightly done", notification.getNotificationTemplate().getSubject());
		assertEquals("All steps ran.", notification.getNotificationTemplate().getBody());
		// The tab's first text shows the recipient count.
		assertEquals("2", texts(tab).get(0));
		assertTrue(editor.isDirty());
	}

	@Test
	public void nameChecks() throws Exception
	{
		PrmsClusterEditor editor = CommandPropertiesTest.editor("notifychecks");
		// The first step's name is kept for the duplicate check, and the page is built for a
		// second notification step.
		String first = CommandPropertiesTest.add(editor, NOTIFICATION).getName();
		TabFolder tabs = CommandPropertiesTest.page(i_shell, editor, CommandPropertiesTest.add(editor, NOTIFICATION));
		// The test expects the page object to be stored as the TabFolder's data under page.
		JobStepPropertiesPage page = (JobStepPropertiesPage) tabs.getData("page");
		Text name = editable((Composite) tabs.getItem(0).getControl()).get(0);
		select(tabs, 1);
		for (String[] check : new String[][] { { " ", "NotificationWorkPropertyGeneral.error.validation.jobname.missing" },
				{ first, "NotificationWorkPropertyGeneral.error.validation.jobname.duplicate" } })
		{
			// Each bad name is typed, tab 1 is asked for and validate must throw; the
			// AssertionError is no ValidationException, so it escapes the catch and fails the
			// test.
			name.setText(check[0]);
			select(tabs, 1);
			try
			{
				page.validate();
				throw new AssertionError("accepted " + check[0]);
			}
			catch (ValidationException e)
			{
				// Exactly one message is expected, the one that belongs to that check.
				assertEquals(List.of(Messages.getString(check[1])), List.of(e.getValidationMessages()));
			}
			// After a failed check, tab 0 is the selected tab although tab 1 was asked for.
			assertEquals(0, tabs.getSelectionIndex());
		}
		// With a unique name, validate passes and tab 1 stays selected.
		name.setText("Unique");
		select(tabs, 1);
		page.validate();
		assertEquals(1, tabs.getSelectionIndex());
	}

	/** Shows that tab, as a click on it does. */
	private static void select(TabFolder tabs, int index)
	{
		tabs.setSelection(index);
		tabs.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}
}
