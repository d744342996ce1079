package com.qualara.mgmt.prms.ui;

import java.util.HashMap;
import java.util.Map;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;
import com.qualara.mgmt.prms.ui.work.template.ITemplateMatcher;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Finds the template matcher contributed to this plug-in's "templateMatchers" extension point for a
 * content type and a template item, chosen as UIWorkTemplateCopierManager chooses copiers.
 */
public class UIWorkTemplateMatcherManager
{
	private static UIWorkTemplateMatcherManager c_instance;

	private Map<IConfigurationElement, Object> i_instances = new HashMap<IConfigurationElement, Object>();

	public static synchronized UIWorkTemplateMatcherManager getInstance()
	{
		if (c_instance == null)
		{
			c_instance = new UIWorkTemplateMatcherManager();
		}
		return c_instance;
	}

	public ITemplateMatcher getMatcher( String contentType, BaseparameterType item )
	{
		return (ITemplateMatcher) UIWorkTemplateCopierManager.getContribution(i_instances, "templateMatchers", contentType, item.getObjectType()); //$NON-NLS-1$
	}

	public ITemplateMatcher getMatcher( String contentType, Node node )
	{
		return (ITemplateMatcher) UIWorkTemplateCopierManager.getContribution(i_instances, "templateMatchers", contentType, node.getObjectType()); //$NON-NLS-1$
	}
}
