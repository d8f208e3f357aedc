// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// names the converter a getter's JSON value is read with.
package com.bytedance.news.common.settings.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface TypeConverter {
    Class<?> value();
}
