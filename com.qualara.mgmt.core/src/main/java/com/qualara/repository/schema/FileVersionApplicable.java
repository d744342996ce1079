package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A custom property applies to file versions, of these MIME types (all when none are given).
 */
public class FileVersionApplicable implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<String> i_MIMEType = new ArrayList<String>();

	public String[] getMIMEType() { return i_MIMEType.toArray(new String[i_MIMEType.size()]); }
}
