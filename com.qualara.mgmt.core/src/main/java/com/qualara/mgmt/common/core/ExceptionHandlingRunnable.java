package com.qualara.mgmt.common.core;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A piece of work whose failure is logged rather than thrown: subclasses implement run, callers
 * call runSafely, which answers the result of run or null when it failed, the failure then being
 * logged with the given message and kept for getCaughtException.
 */
public abstract class ExceptionHandlingRunnable
{
	protected Logger i_logger;

	protected String i_message;

	private Exception i_caughtException;

	public ExceptionHandlingRunnable(Logger logger, String message)
	{
		i_logger = logger;
		i_message = message;
	}

	protected abstract Object run(IProgressMonitor monitor) throws Exception;

	public Object runSafely()
	{
		i_caughtException = null;
		try
		{
			return run(new NullProgressMonitor());
		}
		catch (Exception e)
		{
			handleException(e);
			return null;
		}
	}

	/**
	 * Logs the failure and keeps it for getCaughtException.
	 */
	protected void handleException(Exception e)
	{
		i_caughtException = e;
		i_logger.error(i_message, e);
	}

	public Exception getCaughtException()
	{
		return i_caughtException;
	}
}
