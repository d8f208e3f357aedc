package cn.lorriren.sdkdepend;

import android.content.Context;

import cn.lorriren.network.NetworkClient;

import org.json.JSONObject;

/**
 * What the host app must provide. LorriRenDependManager passes every call on to it.
 */
public interface ILorriRenDepend {
    NetworkClient getNetworkClient();

    void onEventV3(String category, JSONObject extra);

    void sendMonitor(Context context, String eventName, JSONObject value);

    /**
     * Each call also replaces the stored resource fetch header.
     */
    String getNewToken();

    Context getApplicationContext();

    String getDeviceId();
}
