package com.qualara.repository;

public class ResourceAuthorizationException extends Exception
{
}
