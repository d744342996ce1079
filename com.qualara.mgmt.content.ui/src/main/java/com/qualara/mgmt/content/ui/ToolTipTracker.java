package com.qualara.mgmt.content.ui;

/**
 * Counts the lines put into a tool tip, so that a long list is cut after MAX_LINES lines.
 */
public class ToolTipTracker
{
	private static final int MAX_LINES = 10;

	private int i_lines;

	public void reset()
	{
		i_lines = 0;
	}

	public void increment()
	{
		i_lines++;
	}

	public boolean isMaxedOut()
	{
		return i_lines >= MAX_LINES;
	}
}
