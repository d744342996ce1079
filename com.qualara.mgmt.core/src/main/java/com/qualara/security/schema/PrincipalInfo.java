package com.qualara.security.schema;

public class PrincipalInfo
{
}
