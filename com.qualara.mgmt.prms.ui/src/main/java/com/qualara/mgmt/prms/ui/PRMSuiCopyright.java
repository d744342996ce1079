package com.qualara.mgmt.prms.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Annotation that carries a copyright notice for a class
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface PRMSuiCopyright
{
    /**
     * CLASS retention keeps the notice in the class file but hides it from reflection at run time.
     */
    String[] value() default {};
}
