package com.qualara.mgmt.prms.core.service.processmanagement;

/**
 * One page of the answer to a query: some rows, the number of rows the whole answer has, and the
 * filter it answers, from which the next page is asked.
 */
public class PMPageResult
{
	private PMFilter i_filter;
	private int i_hitCount;
	private PMRow[] i_rows;

	public PMPageResult(PMFilter filter, int hitCount, PMRow[] rows)
	{
		i_filter = filter;
		i_hitCount = hitCount;
		i_rows = rows;
	}

	public PMFilter getFilter()
	{
		return i_filter;
	}

	/**
	 * @return the number of rows of the whole answer
	 */
	public int getHitCount()
	{
		return i_hitCount;
	}

	/**
	 * @return the number of rows of this page
	 */
	public int getRowCount()
	{
		return i_rows.length;
	}

	public PMRow getRow(int index)
	{
		return i_rows[index];
	}
}
