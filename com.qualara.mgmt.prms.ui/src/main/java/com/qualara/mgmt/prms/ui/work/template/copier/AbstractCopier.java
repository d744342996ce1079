/*
 * Supplies an ITemplateCopier whose copy overloads for parameter elements and for nodes leave dest
 * unchanged, so a subclass can override one overload and inherit the other as a no-op.
 */
package com.qualara.mgmt.prms.ui.work.template.copier;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;
import com.qualara.mgmt.prms.ui.work.template.ITemplateCopier;
import com.qualara.mgmt.prms.ui.work.template.TemplateCopyContext;

/**
 * {@link ITemplateCopier} 的一个基础实现，
 * 什么也不做，可作为其他实现的基线。
 */
public class AbstractCopier implements ITemplateCopier
{
    @Override
    public void copy(TemplateCopyContext context, BaseparameterType src,
            BaseparameterType dest){}

    @Override
    public void copy(TemplateCopyContext context, Node src, Node dest){}
}
