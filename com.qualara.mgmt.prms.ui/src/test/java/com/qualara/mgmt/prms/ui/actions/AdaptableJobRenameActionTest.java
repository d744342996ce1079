package com.qualara.mgmt.prms.ui.actions;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.After;
import org.junit.Test;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.ui.views.RepositoryView;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.TestClient;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;
import com.qualara.repository.schema.File;

/** A20: copy and rename jobs in the repository explorer; every version goes along. */
public class AdaptableJobRenameActionTest
{
	private final OpenJobActionTest i_client = new OpenJobActionTest();

	@After
	public void dispose()
	{
		i_client.dispose();
	}

	@Test
	public void copyAndRenameKeepEveryVersion() throws Exception
	{
		AdaptableJob daily = OpenJobActionTest.job("copies", "daily", 2);
		AdaptableJob hourly = OpenJobActionTest.job("copies", "hourly", 1);
		i_client.run(new AdaptableJobCopyAction(), i_client.part(), new Object[] { daily, hourly }, dialog -> answer(dialog, "daily copy.job"),
				dialog -> answer(dialog, "hourly copy.job"));
		assertEquals(Arrays.asList("daily copy.job", "daily.job", "hourly copy.job", "hourly.job"), names("copies"));

		i_client.run(new AdaptableJobRenameAction(), view(), child("copies", "daily copy.job"), dialog -> answer(dialog, "monday.job"));
		assertEquals(Arrays.asList("daily.job", "hourly copy.job", "hourly.job", "monday.job"), names("copies"));
		AdaptableFile monday = (AdaptableFile) child("copies", "monday.job");
		assertEquals(2, TestClient.content().getAllVersions(monday).length);
		assertEquals(1, TestClient.content().getAllVersions((AdaptableFile) child("copies", "hourly copy.job")).length);
	}

	@Test
	public void renameRefusesOtherExtensionAndRollsBackOnFailure() throws Exception
	{
		AdaptableJob job = OpenJobActionTest.job("rules", "hourly", 1);
		List<String> dialogs = i_client.run(new AdaptableJobRenameAction(), view(), job, dialog -> answer(dialog, "hourly.txt"));
		assertEquals(Arrays.asList("Rename", Messages.getString("AdaptableJobRenameAction.extension.error.title")), dialogs);
		assertEquals(Arrays.asList("hourly.job"), names("rules"));

		// the versions take the new name, then the server refuses to move the file there
		List<String> renames = new ArrayList<String>();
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
		assertEquals(Arrays.asList("missing/hourly.job", "hourly.job"), renames);
		assertEquals(Arrays.asList("hourly.job"), names("rules"));
	}

	/** The repository explorer on the test's shell, with a tree of its own. */
	private RepositoryView view()
	{
		TreeViewer viewer = new TreeViewer(i_client.i_shell);
		IViewSite site = OpenJobActionTest.proxy(IViewSite.class, (method, args) -> "getShell".equals(method) ? i_client.i_shell : null);
		return new RepositoryView()
		{
			public IWorkbenchPartSite getSite()
			{
				return site;
			}

			public TreeViewer getTreeViewer()
			{
				return viewer;
			}
		};
	}

	private static void answer(Shell dialog, String name)
	{
		JobPropertiesPageTest.find(dialog, Text.class).get(0).setText(name);
		JobPropertiesPageTest.press(dialog, IDialogConstants.OK_LABEL);
	}

	private static List<String> names(String folder) throws Exception
	{
		return Arrays.stream(TestClient.content().getFolderChildren(TestClient.folder(folder))).map(AdaptableResource::getName).collect(Collectors.toList());
	}

	private static AdaptableResource child(String folder, String name) throws Exception
	{
		return TestClient.content().getFolderChildren(TestClient.folder(folder))[names(folder).indexOf(name)];
	}
}
