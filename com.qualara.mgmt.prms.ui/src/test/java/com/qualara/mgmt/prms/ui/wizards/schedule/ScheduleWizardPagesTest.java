/*
 * Tests the checks of the time-based schedule page, for new and edited schedules, and of the
 * message-based schedule page. The page listeners react to SWT events, so the helpers set a value
 * and then send the Selection or KeyUp event that the page reacts to. day gives dates relative to
 * today, so the past and future checks hold whenever the test runs. The message test creates two
 * empty message domains and checks their order in the combo, the selection, and how a stored job
 * is loaded in edit mode.
 */
package com.qualara.mgmt.prms.ui.wizards.schedule;

import static com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegateTest.all;
import static com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegateTest.button;
import static com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegateTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.MessageDomainDefinition;
import com.qualara.mgmt.content.ui.widgets.DateWidget;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.process.scheduling.DailySchedule;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.Schedule;

/** the checks of the time-based and the message-based schedule pages. */
public class ScheduleWizardPagesTest
{
	@Test
	public void timeBasedChecks()
	{
		Shell shell = new Shell(Display.getDefault());
		TimeBasedWizardPage page = new TimeBasedWizardPage(TimeBasedScheduleWizard.NEW_MODE, new Schedule());
		page.createControl(shell);
		Composite control = (Composite) page.getControl();
		// The page's three date widgets, in order, are the one-off run date, the start of the
		// range and the end of the range.
		DateWidget once = (DateWidget) all(control, DateWidget.class).get(0), start = (DateWidget) all(control, DateWidget.class).get(1),
				end = (DateWidget) all(control, DateWidget.class).get(2);

		// once: a run before now, a time that is no time
		date(once, -1);
		// A one-off run dated yesterday is rejected as lying in the past.
		assertEquals(Messages.getString("TimeBasedWizardPage.error.msg.startTimeInThePast"), page.getErrorMessage());
		date(once, 1);
		assertTrue(page.isPageComplete());
		// The first combo holds the time of day; text that cannot be read as a time gives an error
		// quoting that text.
		Combo time = (Combo) all(control, Combo.class).get(0);
		time.setText("25:99 xx");
		assertEquals(Messages.getString("TimeBasedWizardPage.error.msg.startTime", new String[] { "25:99 xx" }), page.getErrorMessage());
		// A listed time is restored so that the time error does not hide the checks that follow.
		time.setText(time.getItem(10));

		// each recurrence kind rejects an interval of 0 and takes an empty one
		String[] kinds = { "Hourly", "Daily", "Weekly", "Monthly" };
		// These are the key suffixes of the error for each kind, in the same order as kinds.
		String[] messages = { "hourly", "daily", "weekly", "monthly" };
		for (int i = 0; i < kinds.length; i++)
		{
			select(button(control, kinds[i]));
			// The i-th Text widget is the interval field of the i-th kind, so this relies on the
			// widget order matching kinds.
			Text interval = (Text) all(control, Text.class).get(i);
			// An interval of 0 fails, but an empty interval clears the error.
			type(interval, "0");
			assertEquals(Messages.getString("TimeBasedWizardPage.error.msg.recurrence.value." + messages[i]), page.getErrorMessage());
			type(interval, "");
			assertNull(page.getErrorMessage());
		}

		// the range: a new schedule starts today or later, and ends after it starts
		select(button(control, "Daily"));
		// In new mode, a start date yesterday is refused.
		date(start, -1);
		assertEquals(Messages.getString("TimeBasedWizardPage.error.msg.cannotBeInPast"), page.getErrorMessage());
		date(start, 10);
		select(button(control, "End by:"));
		// The start is in 10 days, so an end in 5 days comes before it and fails; an end in 20
		// days passes.
		date(end, 5);
		assertEquals(Messages.getString("TimeBasedWizardPage.error.msg.endAfterStart"), page.getErrorMessage());
		assertFalse(page.isPageComplete());
		date(end, 20);
		assertTrue(page.isPageComplete());
		// updateSchedule copies the widgets into the schedule, and Daily is selected, so the
		// result is a DailySchedule.
		page.updateSchedule();
		DailySchedule daily = (DailySchedule) page.getSchedule();
		// Only the date parts are compared, because day keeps the current time of day, which
		// differs from the time the widgets produce.
		DateFormat days = DateFormat.getDateInstance();
		assertEquals(days.format(day(10)), days.format(daily.getStartDateTime()));
		assertEquals(days.format(day(20)), days.format(daily.getEndDateTime()));

		// an edited schedule may have started in the past
		DailySchedule started = new DailySchedule();
		// A schedule that started 30 days ago is accepted in edit mode, where the past-start check
		// does not apply.
		started.setStartDateTime(day(-30));
		started.setInterval(Integer.valueOf(1));
		TimeBasedWizardPage edit = new TimeBasedWizardPage(TimeBasedScheduleWizard.EDIT_MODE, started);
		edit.createControl(shell);
		// Text 1 is the Daily interval field, matching index 1 of the loop above.
		type((Text) all((Composite) edit.getControl(), Text.class).get(1), "3");
		assertTrue(edit.isPageComplete());
		shell.dispose();
	}

	@Test
	public void messageBasedChecks() throws Exception
	{
		// Zeta is created before Alpha, so Alpha listed first shows that the combo sorts by name
		// and not by creation order.
		AdaptableFile zeta = domain("Zeta"), alpha = domain("Alpha");
		Shell shell = new Shell(Display.getDefault());
		MessageBasedWizardPage page = new MessageBasedWizardPage(TestClient.server(), MessageBasedScheduleWizard.NEW_MODE, new MessageDrivenJob());
		page.createControl(shell);
		// A new page opens with the prompt to pick a domain and stays incomplete until one is
		// chosen.
		assertEquals(Messages.getString("MessageBasedWizardPage.message.domain"), page.getMessage());
		assertFalse(page.isPageComplete());
		Combo domains = (Combo) all((Composite) page.getControl(), Combo.class).get(0);
		assertTrue(domains.indexOf("Alpha") < domains.indexOf("Zeta"));
		domains.select(domains.indexOf("Zeta"));
		// Combo.select sends no event in SWT, so the Selection event is sent by hand to reach the
		// page's listener.
		domains.notifyListeners(SWT.Selection, new Event());
		assertTrue(page.isPageComplete());
		page.updateMessageDrivenJob();
		// The job stores the chosen domain's resource id, not its name.
		assertEquals(zeta.getResourceID().getValue(), page.getMessageDrivenJob().getMessageDomainID());

		MessageDrivenJob stored = new MessageDrivenJob();
		stored.setMessageDomainID(alpha.getResourceID().getValue());
		stored.setMessageText("shipped");
		stored.setDurableSubscription(true);
		// In edit mode, the page fills the domain, message text and durable flag from the stored
		// job.
		MessageBasedWizardPage edit = new MessageBasedWizardPage(TestClient.server(), MessageBasedScheduleWizard.EDIT_MODE, stored);
		edit.createControl(shell);
		Composite control = (Composite) edit.getControl();
		assertEquals("Alpha", ((Combo) all(control, Combo.class).get(0)).getText());
		assertEquals("shipped", ((Text) all(control, Text.class).get(0)).getText());
		assertTrue(button(control, "Durable subscription").getSelection());
		assertTrue(edit.isPageComplete());
		shell.dispose();
	}

	private static AdaptableFile domain(String name) throws Exception
	{
		// This creates an empty file with the message-domain MIME type in the message domain
		// configuration folder.
		return TestClient.content().createFile(TestClient.content().getMessageDomainConfigurationFolder(), name, MessageDomainDefinition.MIME_TYPE,
				new ByteArrayInputStream(new byte[0]));
	}

	/** Picks the day so many days from today, as the date picker reports a choice. */
	private static void date(DateWidget widget, int days)
	{
		widget.setDate(day(days));
		// The page listens on the widget's first child, so the Selection event is sent there as a
		// user's pick would send it.
		widget.getChildren()[0].notifyListeners(SWT.Selection, new Event());
	}

	private static void type(Text text, String value)
	{
		text.setText(value);
		// The page validates on key release, so a KeyUp event follows setText.
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	private static Date day(int days)
	{
		Calendar day = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over month and year ends and keeps the current time of day,
		// so -1 means this time yesterday.
		day.add(Calendar.DAY_OF_YEAR, days);
		return day.getTime();
	}
}
