/*
 * Gives ITemplateMatcher a base whose parameter and node overloads both report no match for any
 * input, including null or identical arguments, so a subclass that overrides only one overload
 * still rejects every pair of the other kind.
 */
package com.qualara.mgmt.prms.ui.work.template.matcher;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;
import com.qualara.mgmt.prms.ui.work.template.ITemplateMatcher;
import com.qualara.mgmt.prms.ui.work.template.TemplateCopyContext;

/**
 * {@link ITemplateMatcher} 的一个抽象基类，用来提供默认的实现。
 */
public abstract class AbstractMatcher implements ITemplateMatcher
{
    /**
     * {@inheritDoc}<p>
     *
     * 这个默认的实现总是返回 <b>false</b>，
     * 可供子类重载。
     */
    @Override
    public boolean matches(TemplateCopyContext context, BaseparameterType ele1,
            BaseparameterType ele2)
    {
        return false;
    }

    /**
     * {@inheritDoc}<p>
     *
     * 这个默认的实现总是返回 <b>false</b>,
     * 可供子类重载。
     */
    @Override
    public boolean matches(TemplateCopyContext context, Node node1, Node node2)
    {
        return false;
    }
}
