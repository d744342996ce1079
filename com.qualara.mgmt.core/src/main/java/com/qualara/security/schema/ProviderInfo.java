package com.qualara.security.schema;

public class ProviderInfo
{
}
