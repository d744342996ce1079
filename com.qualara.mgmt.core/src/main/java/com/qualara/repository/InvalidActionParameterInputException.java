package com.qualara.repository;

public class InvalidActionParameterInputException extends Exception
{
}
