package com.qualara.notification.schema.jaxb;

public class Subscription
{
}
