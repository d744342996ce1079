/*
 * Says which resources a custom property applies to, through one part for files and one for file
 * versions. Each part lists MIME types, and either part may stay null.
 */
package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * The resources a custom property applies to.
 */
public class AppliesTo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private FileApplicable i_fileApplicable;
	private FileVersionApplicable i_fileVersionApplicable;

	public FileApplicable getFileApplicable() { return i_fileApplicable; }
	public void setFileApplicable(FileApplicable fileApplicable) { i_fileApplicable = fileApplicable; }
	public FileVersionApplicable getFileVersionApplicable() { return i_fileVersionApplicable; }
}
