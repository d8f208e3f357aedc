// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// makes instances of the types a settings interface returns.
package com.bytedance.news.common.settings.internal;

public interface InstanceCreator {
    <T> T create(Class<T> clz);
}
