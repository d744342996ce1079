package com.qualara.mgmt.content.ui.properties.types;

/**
 * Told by a custom property control when its value or the validity of its value changes.
 */
public interface ICustomPropertyValuesListener
{
	void valuesChanged();

	void validStateChanged();
}
