/*
 * Decides whether two parameter elements or two nodes correspond by comparing their object type
 * and name strings, letting whichever attribute is present on both sides decide. Both overloads
 * run the same sequence: identity, null, three type/name rules, then false. Only the parameter
 * overload also requires both arguments to have the same runtime class.
 */
package com.qualara.mgmt.prms.ui.work.template.matcher;

import com.qualara.execution.xml.BaseparameterType;
import com.qualara.execution.xml.Node;
import com.qualara.mgmt.prms.ui.work.template.ITemplateMatcher;
import com.qualara.mgmt.prms.ui.work.template.TemplateCopyContext;

/**
 * A template matcher that matches objects by their {@code name} and
 * {@code type}. If only the types are known on both sides, the types are
 * compared; if only the names are known, the names are compared.
 *
 */
public class TypeAndNameMatcher extends AbstractMatcher implements ITemplateMatcher
{
    @Override
    public boolean matches(TemplateCopyContext context, BaseparameterType ele1, BaseparameterType ele2)
    {
        if (ele1 == ele2)
        {
            return true;
        }
        if (ele1 == null || ele2 == null)
        {
            return false;
        }
        
        // Elements of different runtime classes never match here, even when their type and name
        // are equal.
        if(!((Object)ele1).getClass().equals(((Object)ele2).getClass()))
        {
            return false;
        }
        
        String type1 = ele1.getObjectType();
        String type2 = ele2.getObjectType();
        String id1 = ele1.getName();
        String id2 = ele2.getName();
        
        // Example: types "A" and "A" with one name null gives true; types "A" and "B" gives false
        // whatever the names are.
        if (type1 != null && type2 != null && (id1 == null || id2 == null))
        {
            return type1.equals(type2);
        }
        
        // Example: types null and "A" with names "x" and "x" gives true, since only the names are
        // compared.
        if ((type1 == null || type2 == null) && id1 != null && id2 != null)
        {
            return id1.equals(id2);
        }
        
        // When both sides carry both attributes, both must be equal, so "A"/"x" against "A"/"y" is
        // false. If a type and a name are each missing somewhere, every check here fails, so two
        // distinct elements with no type and no name do not match.
        if(type1 != null && id1 != null && type1.equals(type2) && id1.equals(id2))
        {
            return true;
        }
        
        return false;
    }

    @Override
    public boolean matches(TemplateCopyContext context, Node node1, Node node2)
    {
        if (node1 == node2)
        {
            return true;
        }
        if (node1 == null || node2 == null)
        {
            return false;
        }
        
        // Nodes skip the runtime-class check, so nodes of different classes can match on type and
        // name alone.
        String type1 = node1.getObjectType();
        String type2 = node2.getObjectType();
        String id1 = node1.getName();
        String id2 = node2.getName();
        
        if (type1 != null && type2 != null && (id1 == null || id2 == null))
        {
            return type1.equals(type2);
        }
        
        if ((type1 == null || type2 == null) && id1 != null && id2 != null)
        {
            return id1.equals(id2);
        }
        
        if(type1 != null && id1 != null && type1.equals(type2) && id1.equals(id2))
        {
            return true;
        }
        
        return false;
    }
    
}
