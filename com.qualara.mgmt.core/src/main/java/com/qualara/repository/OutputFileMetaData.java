package com.qualara.repository;

public class OutputFileMetaData
{
}
