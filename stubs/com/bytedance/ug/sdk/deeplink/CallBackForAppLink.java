// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// the app's side of app links: its hosts and what to do with the scheme a link resolves to.
package com.bytedance.ug.sdk.deeplink;

import java.util.List;

public interface CallBackForAppLink {
    List<String> getHostList();

    void dealWithSchema(String schema);
}
