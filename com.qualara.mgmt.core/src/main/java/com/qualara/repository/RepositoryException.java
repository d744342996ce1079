package com.qualara.repository;

public class RepositoryException extends Exception
{
}
