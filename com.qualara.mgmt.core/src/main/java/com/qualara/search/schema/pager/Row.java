package com.qualara.search.schema.pager;

public class Row
{
}
