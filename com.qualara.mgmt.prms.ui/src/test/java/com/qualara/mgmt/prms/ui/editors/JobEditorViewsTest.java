package com.qualara.mgmt.prms.ui.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.junit.After;
import org.junit.Test;

import com.qualara.mgmt.content.ui.views.RepositoryView;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.service.JobHelper;
import com.qualara.mgmt.prms.ui.actions.OpenJobActionTest;
import com.qualara.mgmt.prms.ui.properties.JobPropertiesPageTest;

/** The job editor's Properties view page, and the repository explorer's node of a job that an editor saved. */
public class JobEditorViewsTest
{
	private final Shell i_shell = new Shell();

	@After
	public void dispose()
	{
		i_shell.dispose();
	}

	@Test
	public void propertiesShowTheJobFileAsPlainRows() throws Exception
	{
		PrmsClusterEditor editor = JobPropertiesPageTest.open(OpenJobActionTest.job("views", "weekly", 2));
		// the Properties view's rows for the editor's selection, as its page builds them from the provider the editor gives
		Field provider = PropertySheetPage.class.getDeclaredField("provider");
		provider.setAccessible(true);
		PropertySheetEntry root = new PropertySheetEntry();
		root.setPropertySourceProvider((IPropertySourceProvider) provider.get(editor.getAdapter(IPropertySheetPage.class)));
		root.setValues(new Object[] { editor.getJobDiagram() });
		List<String> rows = new ArrayList<String>();
		for (IPropertySheetEntry row : root.getChildEntries())
		{
			rows.add(row.getDisplayName() + "=" + row.getValueAsString());
			assertFalse(row.hasChildEntries());
		}
		Collections.sort(rows);
		assertEquals("[MIME type=application/x-vnd.qualara-job, Path=/views/weekly.job, Title=weekly.job, Version labels=, Version marker=2]", rows.toString());
	}

	@Test
	public void explorerNodeIsTheJobAnEditorSaved() throws Exception
	{
		AdaptableJob job = OpenJobActionTest.job("views", "nightly", 1);
		RepositoryView view = explorer();
		TreeViewer tree = view.getTreeViewer();
		tree.expandAll();
		// the editor's job takes the saved version; the editor's save then refreshes it in the explorer
		new JobHelper(job.getManagementServer()).saveJob(new ArrayList<EventWrapper>(), job, new ArrayList<EventWrapper>(), new ArrayList<EventWrapper>());
		assertEquals("2", job.getVersion().getMarker());
		tree.refresh(job, false);
		// Show in Repository selects the node, which double-click opens: the saved job
		view.selectAndReveal(job);
		assertSame(job, ((IStructuredSelection) tree.getSelection()).getFirstElement());
	}

	/** The repository explorer on the test's shell, showing the client's servers. */
	private RepositoryView explorer() throws Exception
	{
		// its label provider listens to the workbench's editor registry, and tests have no workbench
		JobPropertiesPageTest.workbench(true);
		Class<?> unsafe = Class.forName("sun.misc.Unsafe");
		Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object plugin = unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), WorkbenchPlugin.class);
		Field context = WorkbenchPlugin.class.getDeclaredField("e4Context");
		context.setAccessible(true);
		// the editor registry and shared images it asks the plug-in's context for: nothing registered
		context.set(plugin, OpenJobActionTest.proxy(IEclipseContext.class, (method, args) -> OpenJobActionTest.proxy((Class<?>) args[0], (m, a) -> null)));
		Field instance = WorkbenchPlugin.class.getDeclaredField("inst");
		instance.setAccessible(true);
		instance.set(null, plugin);
		IActionBars bars = OpenJobActionTest.proxy(IActionBars.class, (method, args) -> null);
		IViewSite site = OpenJobActionTest.proxy(IViewSite.class, (method, args) -> "getShell".equals(method) ? i_shell : "getActionBars".equals(method) ? bars : null);
		RepositoryView view = new RepositoryView()
		{
			public IWorkbenchPartSite getSite()
			{
				return site;
			}
		};
		view.createPartControl(i_shell);
		return view;
	}
}
