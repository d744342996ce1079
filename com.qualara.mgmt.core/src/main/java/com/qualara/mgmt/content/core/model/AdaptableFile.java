package com.qualara.mgmt.content.core.model;

import com.qualara.repository.schema.File;
import com.qualara.repository.schema.MimeType;

/**
 * One version of a repository file.
 */
public class AdaptableFile extends AdaptableResource
{
	public AdaptableFile(ContentManagementServer server, Object parent, File file)
	{
		super(server, parent, file);
	}

	public File getFile()
	{
		return (File) getResource();
	}

	public MimeType getMimeType()
	{
		return getFile().getMimeType();
	}

	/**
	 * @return the MIME type without its parameters, e.g. "text/plain" for "text/plain; charset=UTF-8"
	 */
	public String getSimpleMimeType()
	{
		String mimeType = getMimeType().getValue();
		int parameters = mimeType.indexOf(';');
		return (parameters < 0 ? mimeType : mimeType.substring(0, parameters)).trim();
	}
}
