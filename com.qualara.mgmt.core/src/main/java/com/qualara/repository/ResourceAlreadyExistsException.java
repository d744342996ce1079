package com.qualara.repository;

public class ResourceAlreadyExistsException extends Exception
{
}
