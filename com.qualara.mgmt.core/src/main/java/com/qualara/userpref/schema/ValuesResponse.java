package com.qualara.userpref.schema;

public class ValuesResponse
{
}
