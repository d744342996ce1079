/*
 * Copies by handing both overloads to NodeItemCopierHelper and ignoring the context, so how src is
 * carried into dest is decided by the helper alone.
 */
package com.qualara.mgmt.prms.ui.work.template.copier;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;
import com.qualara.mgmt.prms.ui.work.template.ITemplateCopier;
import com.qualara.mgmt.prms.ui.work.template.NodeItemCopierHelper;
import com.qualara.mgmt.prms.ui.work.template.TemplateCopyContext;

/**
 *  {@link ITemplateCopier} 的一个默认实现，
 *  使用 {@link NodeItemCopierHelper} 进行复制。
 *
 */
public class DefaultCopier extends AbstractCopier implements ITemplateCopier
{
    @Override
    public void copy(TemplateCopyContext context, BaseparameterType src,
            BaseparameterType dest)
    {
        // The helper receives dest before src, the reverse of this method's parameter order; keep
        // that order when editing either call.
        NodeItemCopierHelper.copy(dest, src);
    }

    @Override
    public void copy(TemplateCopyContext context, Node src, Node dest)
    {
        NodeItemCopierHelper.copy(dest, src);
    }
}
