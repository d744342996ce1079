package com.qualara.repository.schema;

public class IdentificationSpecifier
{
}
