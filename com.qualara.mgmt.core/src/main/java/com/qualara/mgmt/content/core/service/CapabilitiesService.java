package com.qualara.mgmt.content.core.service;

import java.io.IOException;

import javax.xml.rpc.ServiceException;

/**
 * The capabilities of the server's users (service id
 * com.qualara.mgmt.content.core.capabilitiesService), e.g. "prms/jobrun".
 */
public interface CapabilitiesService
{
	boolean hasCapability(String user, String capability) throws IOException, ServiceException;
}
