package com.qualara.repository.schema;

public class Version
{
}
