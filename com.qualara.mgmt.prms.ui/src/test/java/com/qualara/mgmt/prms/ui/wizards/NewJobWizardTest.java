/*
 * Tests the New Job action and wizard against a folder, using a view whose page is a proxy instead
 * of the workbench's. In the first test, a timer fills the wizard and presses Finish while the
 * action's run call keeps the dialog open. The proxy page stores the arguments of each openEditor
 * call in i_opened, which the test reads back to find the new job. The second test opens the
 * wizard without blocking and checks the page's name and keyword rules. It then reads and closes
 * the error dialog that a taken name raises on finish.
 */
package com.qualara.mgmt.prms.ui.wizards;

import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.editable;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.find;
import static com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.After;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.view.actions.AbstractOpenActionDelegate;
import com.qualara.mgmt.content.ui.views.RepositoryView;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.actions.NewJobActionDelegate;
import com.qualara.repository.schema.Keyword;

/** New > Job on a folder of the explorer: the wizard's page, its checks, the new job opened. */
public class NewJobWizardTest
{
	/**
	 * The default display runs the timers that drive the dialogs opened during a test.
	 */
	private final Display i_display = Display.getDefault();

	/**
	 * This shell parents every wizard and message dialog, so a test finds them through getShells.
	 */
	private final Shell i_shell = new Shell(i_display);

	/** The editor inputs and ids the explorer's page was asked to open. */
	private final List<Object[]> i_opened = new ArrayList<Object[]>();

	@After
	public void dispose()
	{
		// Disposing the parent shell also disposes any dialog a failed test left open under it.
		i_shell.dispose();
	}

	@Test
	public void newJobInFolder() throws Exception
	{
		AdaptableFolder folder = TestClient.folder("newjob");
		NewJobActionDelegate delegate = new NewJobActionDelegate();
		// Action is abstract, so an empty subclass gives the delegate something whose enablement
		// it can set.
		Action action = new Action()
		{
		};
		delegate.setActivePart(action, explorer());
		delegate.selectionChanged(action, new StructuredSelection(folder));
		assertTrue(action.isEnabled());
		// The timer is queued before run, so it fires while the wizard is open inside run, and the
		// wizard is then the first child shell.
		i_display.timerExec(300, () -> {
			Shell wizard = i_shell.getShells()[0];
			// The editable fields come in this order: name, description and keywords.
			List<org.eclipse.swt.widgets.Text> fields = editable(wizard);
			fields.get(0).setText("Nightly");
			fields.get(1).setText("runs at night");
			fields.get(2).setText("etl; nightly");
			press(wizard, IDialogConstants.FINISH_LABEL);
		});
		delegate.run(action);

		// Each i_opened entry holds the openEditor arguments: index 0 is the editor input and
		// index 1 is the editor id.
		AdaptableJob job = (AdaptableJob) ((com.qualara.mgmt.content.ui.IRepositoryFileEditorInput) i_opened.get(0)[0]).getFile();
		assertEquals(AbstractOpenActionDelegate.JOB_EDITOR_ID, i_opened.get(0)[1]);
		assertEquals("Nightly.job", job.getName());
		List<String> names = new ArrayList<String>();
		for (AdaptableResource child : TestClient.content().getFolderChildren(folder))
		{
			names.add(child.getName());
		}
		// The folder now holds exactly one child, the job, and ".job" has been added to the typed
		// name "Nightly".
		assertEquals(List.of("Nightly.job"), names);

		// When the selection is a job rather than a folder, the action is disabled.
		delegate.selectionChanged(action, new StructuredSelection(job));
		assertFalse(action.isEnabled());
	}

	@Test
	public void nameKeywordsAndDuplicate() throws Exception
	{
		AdaptableFolder folder = TestClient.folder("newjob2");
		PRMSService prms = (PRMSService) TestClient.server().getService(PRMSService.SERVICE_ID);
		prms.createNewJob(folder, null, "Taken", null, null);
		NewJobWizard wizard = new NewJobWizard(i_shell, prms, folder);
		WizardDialog dialog = new WizardDialog(i_shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		NewJobWizardPage page = (NewJobWizardPage) wizard.getPage(NewJobWizardPage.PAGE_NAME);
		List<org.eclipse.swt.widgets.Text> fields = editable((org.eclipse.swt.widgets.Composite) page.getControl());

		// With no name typed, the page is incomplete but shows no error yet; a name of only spaces
		// also fails, and then the error message appears.
		assertFalse(page.isPageComplete());
		fields.get(0).setText("   ");
		assertFalse(page.isPageComplete());
		assertEquals(Messages.getString("NewJobWizardPage.error.job_name_must_be_specified"), page.getErrorMessage());
		// While the keyword field is empty, getKeywords answers null and not an empty list.
		assertNull(page.getKeywords());
		// The keyword text is split on ';', each part is trimmed and empty parts are dropped, so "
		// a ; b;;c" gives a, b and c.
		fields.get(2).setText(" a ; b;;c");
		List<String> keywords = new ArrayList<String>();
		for (Keyword keyword : page.getKeywords().getKeyword())
		{
			keywords.add(keyword.getValue());
		}
		assertEquals(List.of("a", "b", "c"), keywords);

		// A name already used in the folder passes the page check; the clash only shows up when
		// the wizard finishes.
		fields.get(0).setText("Taken");
		assertTrue(page.isPageComplete());
		assertNull(page.getErrorMessage());
		// The one-element array lets the timer lambda hand the dialog text back to the test.
		String[] error = new String[1];
		// performFinish blocks on an error dialog, so this timer takes the first non-empty label
		// of each shell except the wizard's own, then closes it.
		i_display.timerExec(300, () -> {
			for (Shell shell : i_shell.getShells())
			{
				if (shell == dialog.getShell())
				{
					continue;
				}
				error[0] = find(shell, Label.class).stream().map(Label::getText).filter(text -> !text.isEmpty()).findFirst().orElse(null);
				shell.close();
			}
		});
		// When creation fails, finishing returns false, the error names the existing resource and
		// no job is kept.
		assertFalse(wizard.performFinish());
		assertArrayEquals(new String[] { Messages.getString("NewJobWizard.error.creatingJob.resourceExist") }, error);
		assertNull(wizard.getNewJob());
		dialog.close();
	}

	/**
	 * The explorer as the action finds it: a view on the shell whose page records the editors it
	 * is asked to open (its tree viewer stands alone: the real one needs the workbench).
	 */
	private RepositoryView explorer() throws Exception
	{
		// Every method of this proxy returns null; openEditor calls are also recorded so the test
		// can inspect them.
		IWorkbenchPage page = (IWorkbenchPage) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IWorkbenchPage.class }, (proxy, method, args) -> {
			if ("openEditor".equals(method.getName()))
			{
				i_opened.add(args);
			}
			return null;
		});
		// The site answers only getShell and getPage; every other call gets null.
		IViewSite site = (IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IViewSite.class },
				(proxy, method, args) -> "getShell".equals(method.getName()) ? i_shell : "getPage".equals(method.getName()) ? page : null);
		TreeViewer viewer = new TreeViewer(i_shell);
		RepositoryView view = new RepositoryView()
		{
			public TreeViewer getTreeViewer()
			{
				return viewer;
			}
		};
		// init hands the proxy site to the view, so the delegate reaches the recording page
		// through the view.
		view.init(site);
		return view;
	}
}
