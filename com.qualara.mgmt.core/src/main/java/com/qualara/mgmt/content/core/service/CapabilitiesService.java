package com.qualara.mgmt.content.core.service;

public class CapabilitiesService
{
}
