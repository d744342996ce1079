/*
 * A repository resource that adds a MIME type to the fields every resource has.
 */
package com.qualara.repository.schema;

/**
 * A repository file.
 */
public class File extends Resource
{
	private static final long serialVersionUID = 1L;
	private MimeType i_mimeType;

	public MimeType getMimeType() { return i_mimeType; }
	public void setMimeType(MimeType mimeType) { i_mimeType = mimeType; }
}
