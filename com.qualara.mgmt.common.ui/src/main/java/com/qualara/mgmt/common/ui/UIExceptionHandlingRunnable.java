package com.qualara.mgmt.common.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.qualara.mgmt.common.core.ExceptionHandlingRunnable;

/**
 * An ExceptionHandlingRunnable for the user interface: runSafely runs the work under a busy
 * cursor, runSafelyWithMonitor in a progress dialog; in another thread when setFork(true) was
 * called. A failure reaches handleException wrapped in an InvocationTargetException; it is logged,
 * kept in getExceptionList and shown in an error dialog on the shell, and the run answers null.
 * A runnable created with a number of retries runs the work again after a failure, up to that
 * many more times; i_currentRetry counts the attempts from 1. Work that stops on a cancel request
 * (OperationCanceledException or InterruptedException) is no failure: the run answers null at once.
 */
public abstract class UIExceptionHandlingRunnable extends ExceptionHandlingRunnable
{
	protected Shell i_shell;

	protected int i_currentRetry;

	private final int i_retries;

	private boolean i_fork;

	private final List<Exception> i_exceptions = new ArrayList<Exception>();

	public UIExceptionHandlingRunnable(Shell shell, Logger logger, String message)
	{
		this(shell, logger, message, 0);
	}

	public UIExceptionHandlingRunnable(Shell shell, Logger logger, String message, int retries)
	{
		super(logger, message);
		i_shell = shell;
		i_retries = retries;
	}

	public Shell getShell()
	{
		return i_shell;
	}

	public void setFork(boolean fork)
	{
		i_fork = fork;
	}

	public List<Exception> getExceptionList()
	{
		return i_exceptions;
	}

	public Object runSafely()
	{
		final Object[] result = new Object[1];
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable()
		{
			public void run()
			{
				result[0] = execute(null, false);
			}
		});
		return result[0];
	}

	public Object runSafelyWithMonitor(boolean cancelable)
	{
		try
		{
			return execute(new ProgressMonitorDialog(i_shell), cancelable);
		}
		finally
		{
			// The shell under the closed progress dialog is the active shell again at once, as
			// callers that next ask the display for its active shell expect (GTK gives the
			// activation back only later, through the window manager, if at all).
			if (i_shell != null && !i_shell.isDisposed())
			{
				i_shell.forceActive();
			}
		}
	}

	/**
	 * Runs the work in the progress dialog, or without one when it is null.
	 */
	private Object execute(ProgressMonitorDialog dialog, boolean cancelable)
	{
		i_exceptions.clear();
		final Object[] result = new Object[1];
		IRunnableWithProgress operation = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				try
				{
					result[0] = UIExceptionHandlingRunnable.this.run(monitor);
				}
				catch (InterruptedException e)
				{
					throw e;
				}
				catch (OperationCanceledException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw new InvocationTargetException(e);
				}
			}
		};
		for (i_currentRetry = 1; i_currentRetry <= i_retries + 1; i_currentRetry++)
		{
			try
			{
				if (dialog == null)
				{
					ModalContext.run(operation, i_fork, new NullProgressMonitor(), Display.getCurrent());
				}
				else
				{
					dialog.run(i_fork, cancelable, operation);
				}
				return result[0];
			}
			catch (InterruptedException e)
			{
				return null;
			}
			catch (Exception e)
			{
				handleException(e);
			}
		}
		return null;
	}

	/**
	 * Logs the failure, adds it to the exception list and shows it on the shell.
	 */
	protected void handleException(Exception e)
	{
		super.handleException(e);
		i_exceptions.add(e);
		MgmtUIPlugin.displayError(i_shell, i_message, e);
	}
}
