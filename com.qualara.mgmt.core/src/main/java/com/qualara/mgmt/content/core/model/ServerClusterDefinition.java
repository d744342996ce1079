package com.qualara.mgmt.content.core.model;

public class ServerClusterDefinition
{
}
