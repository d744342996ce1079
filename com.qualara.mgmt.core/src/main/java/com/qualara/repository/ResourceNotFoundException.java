package com.qualara.repository;

public class ResourceNotFoundException extends Exception
{
}
