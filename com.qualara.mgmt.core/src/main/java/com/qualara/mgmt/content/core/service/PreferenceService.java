package com.qualara.mgmt.content.core.service;

import java.io.IOException;

import javax.xml.rpc.ServiceException;

import com.qualara.userpref.schema.ValueRequest;
import com.qualara.userpref.schema.ValuesResponse;

/**
 * The server's preferences (service id: this interface's name), e.g. versionLabel/default.
 */
public interface PreferenceService
{
	ValuesResponse getPreferences(ValueRequest request) throws IOException, ServiceException;
}
