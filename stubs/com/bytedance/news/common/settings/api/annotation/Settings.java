// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// marks a settings interface with the id of its server settings and the storage it keeps them in.
package com.bytedance.news.common.settings.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Settings {
    String settingsId() default "";

    String storageKey();
}
