/*
 * Marks a class with one int value that can be read through reflection at runtime; if unset, the
 * value is 0.
 */
package com.ss.android.evvidex.common.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LayoutResource {

    int value() default 0;

}
