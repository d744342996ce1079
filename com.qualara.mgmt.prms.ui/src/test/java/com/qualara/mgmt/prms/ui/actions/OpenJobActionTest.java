/*
 * Opens a job's latest version, and a version chosen from the job's version list, and checks what
 * each action asks the workbench page to open. part builds a chain of proxies, part to site to
 * page, whose page records the arguments of every openEditor call in i_opened. run sets the
 * action's part and selection and runs it, while a repeating display timer hands each visible
 * dialog on the shell to the next answer in turn. job creates a job and adds versions to it on the
 * server.
 */
package com.qualara.mgmt.prms.ui.actions;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.After;
import org.junit.Test;

import com.qualara.mgmt.content.ui.IRepositoryFileEditorInput;
import com.qualara.mgmt.content.ui.view.actions.AbstractOpenActionDelegate;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.PRMSService;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;
import com.qualara.process.scheduling.EventCluster;

/** open a job (its latest version) and open a version of a job chosen from its versions. */
public class OpenJobActionTest
{
	static final Display DISPLAY = Display.getDefault();

	/**
	 * One shell per test instance is the parent of any dialog the actions open; dispose releases
	 * it after each test.
	 */
	final Shell i_shell = new Shell(DISPLAY);

	/** The editor inputs and ids the page was asked to open. */
	final List<Object[]> i_opened = new ArrayList<Object[]>();

	@After
	public void dispose()
	{
		i_shell.dispose();
	}

	@Test
	public void opensLatestOrChosenVersion() throws Exception
	{
		AdaptableJob job = job("open", "weekly", 2);
		// The first entry of getAllVersions, which the assertion below shows carries marker 2, the
		// newer of the two versions.
		run(new OpenJobAction(), part(), TestClient.content().getAllVersions(job)[0]);
		assertEquals(AbstractOpenActionDelegate.JOB_EDITOR_ID, i_opened.get(0)[1]);
		assertEquals("2", opened(0).getVersion().getMarker());

		// The answer picks the first row of the versions table, sends Selection as a click would,
		// then presses OK; the opened file then has marker 1.
		List<String> dialogs = run(new OpenJobVersionActionDelegate(), part(), job, dialog -> {
			Table table = JobPropertiesPageTest.find(dialog, Table.class).get(0);
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
			JobPropertiesPageTest.press(dialog, IDialogConstants.OK_LABEL);
		});
		assertEquals("Versions of weekly.job", dialogs.get(0));
		assertEquals("1", opened(1).getVersion().getMarker());
		assertEquals("weekly.job", opened(1).getName());

		// Pressing Cancel opens nothing, so the list keeps its two entries.
		run(new OpenJobVersionActionDelegate(), part(), job, dialog -> JobPropertiesPageTest.press(dialog, IDialogConstants.CANCEL_LABEL));
		assertEquals(2, i_opened.size());
	}

	private AdaptableJob opened(int index)
	{
		// Each recorded entry is the argument array of openEditor, with the editor input first and
		// the editor id second.
		return (AdaptableJob) ((IRepositoryFileEditorInput) i_opened.get(index)[0]).getFile();
	}

	/** A part on the shell whose page records the editors it is asked to open. */
	IWorkbenchPart part()
	{
		IWorkbenchPage page = proxy(IWorkbenchPage.class, (method, args) -> {
			if ("openEditor".equals(method))
			{
				i_opened.add(args);
			}
			return null;
		});
		IWorkbenchPartSite site = proxy(IWorkbenchPartSite.class, (method, args) -> "getShell".equals(method) ? i_shell : "getPage".equals(method) ? page : null);
		return proxy(IWorkbenchPart.class, (method, args) -> "getSite".equals(method) ? site : null);
	}

	public static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer)
	{
		return type.cast(Proxy.newProxyInstance(OpenJobActionTest.class.getClassLoader(), new Class[] { type }, (proxy, method, args) -> answer.apply(method.getName(), args)));
	}

	/** A new job in the folder, with that many versions. */
	public static AdaptableJob job(String folder, String name, int versions) throws Exception
	{
		AdaptableJob job = ((PRMSService) TestClient.server().getService(PRMSService.SERVICE_ID)).createNewJob(TestClient.folder(folder), null, name, null, null);
		// createNewJob already makes one version, so the loop adds versions - 1 more; with 2 it
		// adds one, made from an empty EventCluster marshalled to XML.
		for (int i = 1; i < versions; i++)
		{
			StringWriter xml = new StringWriter();
			new EventCluster().marshal(xml);
			job = (AdaptableJob) TestClient.content().createNewVersion(job, new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)));
		}
		return job;
	}

	/**
	 * Runs the action in the part on the selection (one object or an array). The dialogs opening on the shell meanwhile go
	 * to the answers in turn, or are closed when none is left.
	 * 
	 * @return the titles of those dialogs
	 */
	@SafeVarargs
	final List<String> run(IObjectActionDelegate delegate, IWorkbenchPart part, Object selected, Consumer<Shell>... answers)
	{
		List<String> titles = new ArrayList<String>();
		boolean[] done = new boolean[1];
		DISPLAY.timerExec(100, new Runnable()
		{
			public void run()
			{
				// Once run has returned, the timer looks at no shells and stops rescheduling
				// itself.
				for (Shell dialog : done[0] ? new Shell[0] : i_shell.getShells())
				{
					if (dialog.isVisible())
					{
						titles.add(dialog.getText());
						// The count of titles seen picks the answer: the first dialog gets
						// answers[0] and the second answers[1], and any dialog past the last
						// answer is closed.
						if (titles.size() <= answers.length)
						{
							answers[titles.size() - 1].accept(dialog);
						}
						else
						{
							dialog.close();
						}
					}
				}
				if (!done[0])
				{
					DISPLAY.timerExec(100, this);
				}
			}
		});
		// Action is abstract, so an empty subclass serves as the action the delegate receives.
		Action action = new Action()
		{
		};
		delegate.setActivePart(action, part);
		delegate.selectionChanged(action, selected instanceof Object[] ? new StructuredSelection((Object[]) selected) : new StructuredSelection(selected));
		delegate.run(action);
		// Set only after run returns, so the timer keeps polling every 100 ms for the whole run.
		done[0] = true;
		return titles;
	}
}
