// Stand-in for the maker's analytics SDK (com.bytedance.applog.IDataObserver), which no registry serves: hears the
// ids once AppLog has them. The stand-in has no server, so only onIdLoaded is ever called.
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);

    void onRemoteConfigGet(boolean changed, JSONObject config);
}
