/*
 * Answers both matches overloads by forwarding the two arguments, in the order received, to
 * NodeItemCopierHelper.matches and ignoring the context, so the matching rule for parameter
 * elements and for nodes lives entirely in that helper.
 */
package com.qualara.mgmt.prms.ui.work.template.matcher;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;
import com.qualara.mgmt.prms.ui.work.template.ITemplateMatcher;
import com.qualara.mgmt.prms.ui.work.template.NodeItemCopierHelper;
import com.qualara.mgmt.prms.ui.work.template.TemplateCopyContext;

/**
 * {@link ITemplateMatcher} 的一个默认实现，
 * 使用 {@link NodeItemCopierHelper} 进行匹配。
 *
 */
public class DefaultMatcher extends AbstractMatcher implements ITemplateMatcher
{
    /**
     * {@inheritDoc}<p>
     *
     * 尝试在用户项目级上匹配一个模板项目使用 {@link NodeItemCopierHelper#matches(BaseparameterType, BaseparameterType) }.
     */
    @Override
    public boolean matches(TemplateCopyContext context, BaseparameterType ele1,
            BaseparameterType ele2)
    {
        // No identity, null or class check is made here, so those cases reach the helper
        // unchanged; unlike the copier, the arguments are not swapped.
        return NodeItemCopierHelper.matches(ele1, ele2);
    }

    /**
     * {@inheritDoc}<p>
     *
     * 尝试在用户项目级上匹配一个模板节点，使用 {@link NodeItemCopierHelper#matches(Node, Node) }.
     */
    @Override
    public boolean matches(TemplateCopyContext context, Node node1, Node node2)
    {
        return NodeItemCopierHelper.matches(node1, node2);
    }
}
