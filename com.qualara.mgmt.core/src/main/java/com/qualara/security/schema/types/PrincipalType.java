package com.qualara.security.schema.types;

public class PrincipalType
{
}
