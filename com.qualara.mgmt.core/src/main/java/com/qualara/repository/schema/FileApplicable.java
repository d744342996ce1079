package com.qualara.repository.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A custom property applies to files, of these MIME types (all when none are given).
 */
public class FileApplicable implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<String> i_MIMEType = new ArrayList<String>();

	public String[] getMIMEType() { return i_MIMEType.toArray(new String[i_MIMEType.size()]); }
	public void setMIMEType(String[] mimeType) { i_MIMEType = new ArrayList<String>(Arrays.asList(mimeType)); }
}
