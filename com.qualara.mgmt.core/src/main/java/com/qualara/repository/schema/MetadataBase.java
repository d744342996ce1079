package com.qualara.repository.schema;

import java.io.Serializable;

/**
 * Names a metadata field of repository resources to fetch.
 */
public class MetadataBase implements Serializable
{
	private static final long serialVersionUID = 1L;
}
