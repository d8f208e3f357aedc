// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// fetches the settings from the server; the app supplies it.
package com.bytedance.news.common.settings.api;

public interface RequestService {
    Response request();
}
