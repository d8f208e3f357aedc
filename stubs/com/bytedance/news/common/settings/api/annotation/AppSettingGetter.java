// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// describes one getter: its key in the server settings and its default.
package com.bytedance.news.common.settings.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AppSettingGetter {
    String key();

    String owner() default "";

    String desc() default "";

    int defaultInt() default 0;

    long defaultLong() default 0;

    boolean defaultBoolean() default false;

    String defaultString() default "";
}
