package com.qualara.mgmt.content.ui.properties.types;

public interface ICustomPropertyValuesListener
{
}
