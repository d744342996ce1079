package com.qualara.mgmt.common.ui.adapters;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * An adapter factory built from a table of mappings: an object of a mapping's adaptable class
 * adapts to the mapping's adapter type through the mapping's shared adapter.
 */
public abstract class AbstractWorkbenchAdapterFactory implements IAdapterFactory
{
	/**
	 * One row of the table: adaptable class, adapter type and the adapter instance.
	 */
	public static class ClassAdapterMapping
	{
		private final Class<?> i_adaptableClass;

		private final Class<?> i_adapterType;

		private final Object i_adapter;

		public ClassAdapterMapping(Class<?> adaptableClass, Class<?> adapterType, Object adapter)
		{
			i_adaptableClass = adaptableClass;
			i_adapterType = adapterType;
			i_adapter = adapter;
		}
	}

	private final ClassAdapterMapping[] i_mappings;

	protected AbstractWorkbenchAdapterFactory(ClassAdapterMapping[] mappings)
	{
		i_mappings = mappings;
	}

	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType)
	{
		for (ClassAdapterMapping mapping : i_mappings)
		{
			if (mapping.i_adapterType == adapterType && mapping.i_adaptableClass.isInstance(adaptableObject))
			{
				return adapterType.cast(mapping.i_adapter);
			}
		}
		return null;
	}

	public Class<?>[] getAdapterList()
	{
		Set<Class<?>> types = new LinkedHashSet<Class<?>>();
		for (ClassAdapterMapping mapping : i_mappings)
		{
			types.add(mapping.i_adapterType);
		}
		return types.toArray(new Class<?>[types.size()]);
	}
}
