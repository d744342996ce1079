package com.qualara.mgmt.prms.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.After;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.views.RepositoryView;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.JobHelper;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;
import com.qualara.repository.schema.File;

/** copy and rename jobs in the repository explorer; every version goes along. The explorer's node of a job that an editor saved. */
public class AdaptableJobRenameActionTest
{
	/**
	 * Provides the shell, the part and the dialog-running helper; its dispose must run after each
	 * test to close what it opened.
	 */
	private final OpenJobActionTest i_client = new OpenJobActionTest();

	@After
	public void dispose()
	{
		i_client.dispose();
	}

	@Test
	public void copyAndRenameKeepEveryVersion() throws Exception
	{
		// daily gets two versions and hourly gets one, so the version counts checked after the
		// rename tell the two copies apart.
		AdaptableJob daily = OpenJobActionTest.job("copies", "daily", 2);
		AdaptableJob hourly = OpenJobActionTest.job("copies", "hourly", 1);
		// Both jobs are copied in one action, and the two answers are given in selection order,
		// one per name dialog.
		i_client.run(new AdaptableJobCopyAction(), i_client.part(), new Object[] { daily, hourly }, dialog -> answer(dialog, "daily copy.job"),
				dialog -> answer(dialog, "hourly copy.job"));
		// In the expected order "daily copy.job" comes before "daily.job", because a space comes
		// before a dot in character order.
		assertEquals(Arrays.asList("daily copy.job", "daily.job", "hourly copy.job", "hourly.job"), names("copies"));

		// This rename goes through the explorer view rather than the part, and the copy's versions
		// must move with it.
		i_client.run(new AdaptableJobRenameAction(), view(), child("copies", "daily copy.job"), dialog -> answer(dialog, "monday.job"));
		assertEquals(Arrays.asList("daily.job", "hourly copy.job", "hourly.job", "monday.job"), names("copies"));
		AdaptableFile monday = (AdaptableFile) child("copies", "monday.job");
		// Two versions show the copy of daily kept both of its versions through the copy and the
		// rename, while hourly copy keeps hourly's single version.
		assertEquals(2, TestClient.content().getAllVersions(monday).length);
		assertEquals(1, TestClient.content().getAllVersions((AdaptableFile) child("copies", "hourly copy.job")).length);
	}

	@Test
	public void renameRefusesOtherExtensionAndRollsBackOnFailure() throws Exception
	{
		AdaptableJob job = OpenJobActionTest.job("rules", "hourly", 1);
		// A name with another extension is refused: the extension error follows the rename dialog,
		// and the folder still holds only hourly.job.
		List<String> dialogs = i_client.run(new AdaptableJobRenameAction(), view(), job, dialog -> answer(dialog, "hourly.txt"));
		assertEquals(Arrays.asList("Rename", Messages.getString("AdaptableJobRenameAction.extension.error.title")), dialogs);
		assertEquals(Arrays.asList("hourly.job"), names("rules"));

		// the versions take the new name, then the server refuses to move the file there
		List<String> renames = new ArrayList<String>();
		// Records every name passed to renameAllClusterVersions while still doing the rename, so
		// the test can see the versions renamed and then renamed back.
		AdaptableJob recording = new AdaptableJob(job.getContentManagementServer(), job.getParent(), (File) job.getResource())
		{
			public void renameAllClusterVersions(String newName, boolean reload) throws Exception
			{
				renames.add(newName);
				super.renameAllClusterVersions(newName, reload);
			}
		};
		dialogs = i_client.run(new AdaptableJobRenameAction(), view(), recording, dialog -> answer(dialog, "missing/hourly.job"));
		assertEquals(Arrays.asList("Rename", "hourly.job could not be renamed."), dialogs);
		// There are two calls: the first to the new name, the second back to the old one as the
		// rollback, and the folder listing is unchanged.
		assertEquals(Arrays.asList("missing/hourly.job", "hourly.job"), renames);
		assertEquals(Arrays.asList("hourly.job"), names("rules"));
	}

	@Test
	public void explorerNodeIsTheJobAnEditorSaved() throws Exception
	{
		AdaptableJob job = OpenJobActionTest.job("views", "nightly", 1);
		RepositoryView view = view();
		TreeViewer tree = view.getTreeViewer();
		// Expanding builds the tree items, so the job has a node to refresh and select.
		tree.expandAll();
		// the editor's job takes the saved version; the editor's save then refreshes it in the explorer
		new JobHelper(job.getManagementServer()).saveJob(new ArrayList<EventWrapper>(), job, new ArrayList<EventWrapper>(), new ArrayList<EventWrapper>());
		// Marker 2 shows that saveJob gave this same job object a second version.
		assertEquals("2", job.getVersion().getMarker());
		tree.refresh(job, false);
		// Show in Repository selects the node, which double-click opens: the saved job
		view.selectAndReveal(job);
		// assertSame rather than assertEquals, because the node must be the very object the save
		// updated, not an equal copy.
		assertSame(job, ((IStructuredSelection) tree.getSelection()).getFirstElement());
	}

	/** The repository explorer on the test's shell, showing the client's servers. */
	private RepositoryView view() throws Exception
	{
		// its label provider listens to the workbench's editor registry, and tests have no workbench
		JobPropertiesPageTest.workbench(true);
		// A WorkbenchPlugin from JobPropertiesPageTest.allocate is given a context and installed
		// as the static instance through reflection, so workbench look-ups reach it.
		Object plugin = JobPropertiesPageTest.allocate(WorkbenchPlugin.class);
		Field context = WorkbenchPlugin.class.getDeclaredField("e4Context");
		context.setAccessible(true);
		// the editor registry and shared images that it asks the plug-in's context for: nothing registered
		context.set(plugin, OpenJobActionTest.proxy(IEclipseContext.class, (method, args) -> OpenJobActionTest.proxy((Class<?>) args[0], (m, a) -> null)));
		Field instance = WorkbenchPlugin.class.getDeclaredField("inst");
		instance.setAccessible(true);
		// Makes this object the plug-in that workbench code finds through the static field;
		// nothing here resets it after the test.
		instance.set(null, plugin);
		IActionBars bars = OpenJobActionTest.proxy(IActionBars.class, (method, args) -> null);
		// The site answers only getShell and getActionBars; every other call returns null.
		IViewSite site = OpenJobActionTest.proxy(IViewSite.class, (method, args) -> "getShell".equals(method) ? i_client.i_shell : "getActionBars".equals(method) ? bars : null);
		// Overrides getSite because the view is never given a real site.
		RepositoryView view = new RepositoryView()
		{
			public IWorkbenchPartSite getSite()
			{
				return site;
			}
		};
		// Builds the tree on the test's shell, so it is disposed along with that shell.
		view.createPartControl(i_client.i_shell);
		return view;
	}

	private static void answer(Shell dialog, String name)
	{
		// Writes the name into the first Text found in the dialog and presses its OK button.
		JobPropertiesPageTest.find(dialog, Text.class).get(0).setText(name);
		JobPropertiesPageTest.press(dialog, IDialogConstants.OK_LABEL);
	}

	private static List<String> names(String folder) throws Exception
	{
		// Names come in the order getFolderChildren returns them, and TestClient.folder makes the
		// folder on disk when it is missing.
		return Arrays.stream(TestClient.content().getFolderChildren(TestClient.folder(folder))).map(AdaptableResource::getName).collect(Collectors.toList());
	}

	private static AdaptableResource child(String folder, String name) throws Exception
	{
		// Relies on getFolderChildren returning the same order in both calls. An unknown name
		// gives index -1 and an ArrayIndexOutOfBoundsException.
		return TestClient.content().getFolderChildren(TestClient.folder(folder))[names(folder).indexOf(name)];
	}
}
