// Stand-in for the maker's analytics SDK (com.bytedance.applog.alink.IALinkListener), which no registry serves:
// hears deep-link and attribution data resolved by the maker's server.
package com.bytedance.applog.alink;

import java.util.Map;

public interface IALinkListener {
    void onALinkData(Map<String, String> data, Exception e);

    void onAttributionData(Map<String, String> data, Exception e);

    void onAttributionFailedCallback(Exception e);
}
