/*
 * Drives the message-driven step's first property tab through its SWT widgets and checks what
 * reaches the step's MessageDrivenJobstep model. messageDrivenStep makes two domains through the
 * New... wizard, then checks that the combo lists names in sorted order, that choosing one stores
 * its id, and that the text fields and hour spinner fill message text, selector and timeout.
 * stepChecks reads the validation messages for a blank name and for a duplicate name. checks turns
 * validate's outcome into a list, and id reads a domain's id back from the repository.
 */
package com.qualara.mgmt.prms.ui.event.messageDriven;

import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.editable;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.find;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.MessageDomainDefinition;
import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.ui.GetAllMessageDomainsDefinitions;
import com.qualara.mgmt.prms.ui.ShellFixture;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.editors.PrmsClusterEditor;
import com.qualara.mgmt.prms.ui.properties.JobStepPropertiesPage;
import com.qualara.mgmt.prms.ui.properties.ValidationException;
import com.qualara.mgmt.prms.ui.work.command.CommandPropertiesTest;
import com.qualara.process.scheduling.MessageDrivenJobstep;

/** the message-driven step: message domains (New... makes one), filter, timeout, and its checks. */
public class MessageDrivenPropertiesTest extends ShellFixture
{
	/**
	 * The name passed to CommandPropertiesTest.add for each step these tests make.
	 */
	private static final String MESSAGE = "ProcessManagement.MessageDrivenJobstep";

	@Test
	public void messageDrivenStep() throws Exception
	{
		PrmsClusterEditor editor = CommandPropertiesTest.editor("messages");
		CustomEventWrapper step = (CustomEventWrapper) CommandPropertiesTest.add(editor, MESSAGE);
		MessageDrivenJobstep event = (MessageDrivenJobstep) step.getPrmsCustomEvent();
		TabFolder tabs = CommandPropertiesTest.page(i_shell, editor, step);
		Composite tab = (Composite) tabs.getItem(0).getControl();
		// Each pass makes one new domain, and the step should then point at that domain, so the
		// second pass moves it from Orders to Billing.
		for (String domain : new String[] { "Orders", "Billing" })
		{
			// The lambda fills the wizard's editable fields in their order on the page; the fourth
			// gets the domain name in lower case, then Finish is pressed.
			TestClient.answer(() -> press(tab, Messages.getString("MessageDrivenPropertyGeneral.new.button")), wizard -> {
				List<Text> fields = editable(wizard);
				fields.get(0).setText(domain);
				fields.get(1).setText("tcp://broker.example:61616");
				fields.get(2).setText("ConnectionFactory");
				fields.get(3).setText(domain.toLowerCase());
				press(wizard, IDialogConstants.FINISH_LABEL);
			});
			// id searches the repository by name, so this also shows that the wizard stored the
			// domain.
			assertEquals(id(domain), event.getMessageDomainID());
		}
		Combo domains = find(tab, Combo.class).get(0);
		List<String> items = Arrays.asList(domains.getItems());
		List<String> sorted = new ArrayList<String>(items);
		// A null comparator sorts by natural String order, so the assertion needs the combo's
		// items to be in that order already.
		sorted.sort(null);
		assertEquals(sorted, items);
		domains.select(items.indexOf("Orders"));
		// In SWT, select alone fires no listeners, so a Selection event is sent to make the page
		// copy the choice to the model.
		domains.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals(id("Orders"), event.getMessageDomainID());

		// Indexes count only editable fields; index 0 is the step's name field, which stepChecks
		// edits.
		List<Text> fields = editable(tab);
		fields.get(1).setText("ORDER-READY");
		fields.get(2).setText("priority > 3");
		// The second spinner is the hours one: a value of 2 must give a timeout of 2 × 60 × 60 ×
		// 1000 = 7,200,000 ms.
		Spinner hours = find(tab, Spinner.class).get(1);
		hours.setSelection(2);
		hours.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals("ORDER-READY", event.getMessageText());
		assertEquals("priority > 3", event.getMessageSelector());
		assertEquals(2 * 60 * 60 * 1000L, event.getTimeout());
		assertTrue(editor.isDirty());
		// An empty list means validate threw nothing once a domain, text and selector are set.
		assertEquals(List.of(), checks((JobStepPropertiesPage) tabs.getData("page")));
	}

	@Test
	public void stepChecks() throws Exception
	{
		PrmsClusterEditor editor = CommandPropertiesTest.editor("messagechecks");
		// The first step only supplies a name to clash with; the page is opened on a second step.
		String first = CommandPropertiesTest.add(editor, MESSAGE).getName();
		TabFolder tabs = CommandPropertiesTest.page(i_shell, editor, CommandPropertiesTest.add(editor, MESSAGE));
		JobStepPropertiesPage page = (JobStepPropertiesPage) tabs.getData("page");
		Text name = editable((Composite) tabs.getItem(0).getControl()).get(0);
		// A single space counts as no name, and the messages must come in this order: name first,
		// then domain.
		name.setText(" ");
		assertEquals(List.of(Messages.getString("MessageDrivenPropertyGeneral.validation.jobstep.no.name"), Messages.getString("MessageDrivenPropertyGeneral.validation.no.domain")),
				checks(page));
		name.setText(first);
		// The duplicate-name message is prefixed with the clashing name and a colon.
		assertEquals(List.of(first + ":" + Messages.getString("MessageDrivenPropertyGeneral.validation.jobstep.name.duplicate"),
				Messages.getString("MessageDrivenPropertyGeneral.validation.no.domain")), checks(page));
	}

	/**
	 * Returns the messages of the ValidationException, or an empty list when validate passes.
	 */
	private static List<String> checks(JobStepPropertiesPage page)
	{
		try
		{
			page.validate();
			return List.of();
		}
		catch (ValidationException e)
		{
			return List.of(e.getValidationMessages());
		}
	}

	/** The id of the message domain of that name in the repository. */
	private String id(String name) throws Exception
	{
		// Reads every domain definition from the repository on each call, so the result reflects
		// what the wizard has just stored.
		for (MessageDomainDefinition definition : (MessageDomainDefinition[]) new GetAllMessageDomainsDefinitions(i_shell, TestClient.content()).runSafely())
		{
			if (definition.getMessageDomainName().equals(name))
			{
				return definition.getMessageDomainID();
			}
		}
		// No domain of that name gives null, which fails the callers' assertions against a real
		// id.
		return null;
	}
}
