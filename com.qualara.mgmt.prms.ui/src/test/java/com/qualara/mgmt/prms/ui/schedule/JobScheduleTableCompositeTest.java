/*
 * Exercises the schedule view's table against the test server: each test creates time-based
 * schedules or message-driven jobs for a job of its own, queries the table with a filter on that
 * job's path and reads the rows back. Queries fill the table through the event queue, so every
 * read goes through rows(), which drains pending events and checks the expected count. The table
 * looks up its action bars through the workbench, which the tests do not have, so table() injects
 * a proxy into its private field. The filter test builds filters from dialog settings through
 * FilterProcessor, the same way the view turns the filter dialog's choices into a query.
 */
package com.qualara.mgmt.prms.ui.schedule;

import static com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegateTest.all;
import static com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegateTest.job;
import static com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegateTest.pms;
import static com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegateTest.proxy;
import static com.qualara.mgmt.prms.ui.actions.ScheduleJobActionDelegateTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.MessageDomainDefinition;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PMConstants;
import com.qualara.mgmt.prms.core.service.processmanagement.PMFilter;
import com.qualara.mgmt.prms.ui.FilterProcessor;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.process.scheduling.DailySchedule;
import com.qualara.process.scheduling.HourlySchedule;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.MessageDrivenJobSpecifier;
import com.qualara.process.scheduling.MonthlySchedule;
import com.qualara.process.scheduling.OnceSchedule;
import com.qualara.process.scheduling.RecurringSchedule;
import com.qualara.process.scheduling.Schedule;
import com.qualara.process.scheduling.ScheduleSpecifier;
import com.qualara.process.scheduling.WeeklySchedule;

/** the schedule view's table: its query, its columns, Show Errors and the schedule filter. */
public class JobScheduleTableCompositeTest
{
	@Test
	public void listsSchedulesAndShowsErrors() throws Exception
	{
		AdaptableJob job = job("listed");
		schedule(job, recurring(new DailySchedule(), 1));
		messageBased(job, "Shipping", "shipped");
		Shell shell = new Shell(Display.getDefault());
		JobScheduleTableComposite table = table(shell);
		table.query(filter(job));
		Table rows = rows(table, 2);
		// The server's row order is not fixed, so the message-based row is found by its summary
		// column: if row 0 shows Shipping its index is 0, else 1, and the daily row is the other
		// one, 1 - message.
		int message = "Shipping".equals(rows.getItem(0).getText(4)) ? 0 : 1;
		TableItem item = rows.getItem(message);
		// Columns 2 to 5 of the message row carry the job path, the LATEST version label, the
		// domain name and the message text as created above; column 8 is checked as well.
		assertEquals(Arrays.asList("/schedules/listed.job", "LATEST", "Shipping", "shipped", "admin"),
				Arrays.asList(item.getText(2), item.getText(3), item.getText(4), item.getText(5), item.getText(8)));
		assertEquals("Daily", rows.getItem(1 - message).getText(4));

		rows.setSelection(message);
		// Setting the selection sends no event, so Selection is fired by hand to update the action
		// enablements read next.
		rows.notifyListeners(SWT.Selection, new Event());
		assertTrue(table.getDeleteActionEnablement() && table.getOpenScheduleActionEnablement() && table.isMessageScheduleSelected());
		Menu menu = rows.getMenu();
		// Show is fired as when the menu pops up, before its items' state is read.
		menu.notifyListeners(SWT.Show, new Event());
		String[] shown = new String[1];
		// Show Errors opens a modal dialog, so a timer armed first reads the dialog's first text
		// field and closes it while the menu item's Selection call below is blocked.
		Display.getCurrent().timerExec(500, () -> {
			Shell dialog = top();
			shown[0] = ((Text) all(dialog, Text.class).get(0)).getText();
			dialog.close();
		});
		for (MenuItem entry : menu.getItems())
		{
			if ("Show Errors".equals(entry.getText()))
			{
				assertTrue(entry.isEnabled());
				entry.notifyListeners(SWT.Selection, new Event());
			}
		}
		// The dialog shows the message-driven job's error message followed by two line breaks.
		assertEquals(pms().getMessageDrivenJob(table.getSelectedRows()[0].getColumn("messagedriven.objid")).getErrorMessage() + "\n\n", shown[0]);

		// With both rows selected delete stays enabled, but opening a schedule is disabled.
		rows.selectAll();
		rows.notifyListeners(SWT.Selection, new Event());
		assertTrue(table.getDeleteActionEnablement());
		assertFalse(table.getOpenScheduleActionEnablement());
		shell.dispose();
	}

	@Test
	public void summaryAndNextStartColumns() throws Exception
	{
		AdaptableJob job = job("kinds");
		// The once schedule runs tomorrow; its next-start column must show that moment in
		// PMConstants.DISPLAY_FORMAT.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		OnceSchedule once = new OnceSchedule();
		once.setDateTime(tomorrow.getTime());
		WeeklySchedule weekly = new WeeklySchedule();
		weekly.setMonday(true);
		MonthlySchedule monthly = new MonthlySchedule();
		monthly.setDayOfMonth(Integer.valueOf(1));
		for (Schedule schedule : new Schedule[] { once, recurring(new HourlySchedule(), 2), recurring(new DailySchedule(), 1), recurring(weekly, 1),
				recurring(monthly, 3) })
		{
			schedule(job, schedule);
		}
		Shell shell = new Shell(Display.getDefault());
		JobScheduleTableComposite table = table(shell);
		table.query(filter(job));
		Table rows = rows(table, 5);
		// Summaries go into a set because row order is not fixed; together they must be exactly
		// these five labels.
		TreeSet<String> summaries = new TreeSet<String>();
		for (TableItem row : rows.getItems())
		{
			summaries.add(row.getText(4));
			if ("Once".equals(row.getText(4)))
			{
				assertEquals(PMConstants.DISPLAY_FORMAT.format(tomorrow.getTime()), row.getText(5));
			}
		}
		assertEquals(new TreeSet<String>(Arrays.asList("Once", "Hourly", "Daily", "Weekly", "Monthly")), summaries);
		shell.dispose();
	}

	@Test
	public void scheduleFilter() throws Exception
	{
		AdaptableJob job = job("filtered");
		// The job gets four entries: a daily schedule, a once schedule 60 days ahead and two
		// message-based schedules in different domains.
		schedule(job, recurring(new DailySchedule(), 1));
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_YEAR, 60);
		OnceSchedule once = new OnceSchedule();
		once.setDateTime(later.getTime());
		schedule(job, once);
		messageBased(job, "Returns", "returned");
		messageBased(job, "Refunds", "refunded");
		Shell shell = new Shell(Display.getDefault());
		JobScheduleTableComposite table = table(shell);

		// as the filter dialog leaves its settings: the job typed in, then the kind of schedule
		Map<String, Object> settings = new HashMap<String, Object>();
		// The map is cumulative: each count below applies every key put so far, so each assertion
		// narrows or widens the filter of the one before.
		settings.put("EnableAllFilters", true);
		settings.put("JobChecked", true);
		settings.put("UserEnteredJobChecked", true);
		settings.put("UserEnteredJobText", job.getResourcePath().getValue());
		assertEquals(4, count(table, settings));
		settings.put("ScheduleTypeChecked", true);
		settings.put("MessageBasedScheduleChecked", true);
		assertEquals(2, count(table, settings));
		settings.put("MessageDomainChecked", true);
		settings.put("MessageDomainName", "Refunds");
		assertEquals(1, count(table, settings));
		settings.put("TimeBasedScheduleChecked", true);
		assertEquals(2, count(table, settings));
		settings.put("RelativeTimeChecked", true);
		settings.put("RelativeTimeComboSeletion", "10");
		assertEquals(1, count(table, settings));
		settings.put("EnableAllFilters", false);
		// With filtering off the query is no longer limited to this job, so schedules other tests
		// created on the same server may add rows; only the lower bound is checked.
		assertTrue(count(table, settings) >= 4);
		shell.dispose();
	}

	/** The number of rows the table shows for a filter built from the settings. */
	private static int count(JobScheduleTableComposite table, Map<String, Object> values) throws Exception
	{
		// Settings are kept under the filter dialog's own prefix; IDialogSettings stores strings,
		// so every value goes in through toString, for example true as "true".
		IDialogSettings settings = new DialogSettings(JobScheduleQueryFilterDialog.SETTINGS_PREFIX);
		for (Map.Entry<String, Object> value : values.entrySet())
		{
			settings.put(value.getKey(), value.getValue().toString());
		}
		table.query(new FilterProcessor(PMFilter.SCHEDULES).getFilter(TestClient.server(), settings));
		// The expected count is read from the composite right after the query; rows() then checks
		// the table shows the same number once pending events have run.
		return rows(table, table.getItemCount()).getItemCount();
	}

	private static JobScheduleTableComposite table(Shell shell) throws Exception
	{
		// The fill layout and fixed size give the table an area to show its rows in.
		shell.setLayout(new FillLayout());
		shell.setSize(900, 400);
		JobScheduleTableComposite table = new JobScheduleTableComposite(shell, SWT.NONE, TestClient.SETTINGS);
		shell.layout();
		// the view's action bars, which the table finds through the workbench
		Field actionBars = JobScheduleTableComposite.class.getDeclaredField("i_actionBars");
		actionBars.setAccessible(true);
		actionBars.set(table, proxy(IActionBars.class));
		return table;
	}

	/** The table once the rows the query found are shown in it. */
	private static Table rows(JobScheduleTableComposite table, int count)
	{
		// Runs pending UI events until the queue is empty, so rows the query adds through the
		// event queue are in place before they are read.
		while (Display.getCurrent().readAndDispatch())
		{
		}
		Table rows = (Table) all(table, Table.class).get(0);
		// The composite's count and the SWT table's count must both equal the expected count.
		assertEquals(Arrays.asList(count, count), Arrays.asList(table.getItemCount(), rows.getItemCount()));
		return rows;
	}

	private static PMFilter filter(AdaptableJob job) throws Exception
	{
		// Filtering is enabled and narrowed to the job's path, so schedules of other jobs on the
		// server are left out.
		PMFilter filter = new PMFilter(TestClient.server(), PMFilter.SCHEDULES);
		filter.setFilteringEnabled(true);
		filter.setJobName(job.getResourcePath().getValue());
		return filter;
	}

	private static Schedule recurring(RecurringSchedule schedule, int interval)
	{
		// Every recurring schedule starts a day ahead with the given interval; recurring(new
		// HourlySchedule(), 2), for example, starts tomorrow with interval 2.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_YEAR, 1);
		schedule.setStartDateTime(start.getTime());
		schedule.setInterval(Integer.valueOf(interval));
		return schedule;
	}

	private static void schedule(AdaptableJob job, Schedule schedule) throws Exception
	{
		ScheduleSpecifier specifier = new ScheduleSpecifier();
		specifier.setSchedule(schedule);
		pms().createSchedule("spsscr://localhost" + job.getResourcePath().getValue(), specifier);
	}

	private static void messageBased(AdaptableJob job, String domain, String text) throws Exception
	{
		// Creates an empty message domain definition, named by the domain, in the content server's
		// configuration folder; its resource ID ties the message-driven job to that domain.
		AdaptableFile definition = TestClient.content().createFile(TestClient.content().getMessageDomainConfigurationFolder(), domain,
				MessageDomainDefinition.MIME_TYPE, new ByteArrayInputStream(new byte[0]));
		MessageDrivenJob messageDriven = new MessageDrivenJob();
		messageDriven.setMessageDomainID(definition.getResourceID().getValue());
		messageDriven.setMessageText(text);
		MessageDrivenJobSpecifier specifier = new MessageDrivenJobSpecifier();
		specifier.setMessageDrivenJob(messageDriven);
		pms().createMessageDrivenJob("spsscr://localhost" + job.getResourcePath().getValue(), specifier);
	}
}
