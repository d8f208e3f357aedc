// Stand-in for the maker's push SDK (com.ss.android.pushmanager), which no registry serves: what the push manager asks of the
// app (events, vendor keys, notification clicks, and so on).
package com.ss.android.pushmanager;

import android.content.Context;
import android.util.Pair;

import com.ss.android.message.IPushLifeCycleListener;

import org.json.JSONObject;

public interface IMessageDepend {
    void onEvent(Context context, String eventName, String label, String category, long value, long extValue, JSONObject json);

    void onEventV3(String eventName, JSONObject params);

    Pair<String, String> getMiPushConfig();

    Pair<String, String> getMzPushConfig();

    Pair<String, String> getOppoPushConfig();

    Pair<String, String> getAliyunPushConfig();

    IPushLifeCycleListener getIPushLifeCycleListener();

    void onClickNotPassThroughNotification(Context context, int appId, String rawData, int pushType, String messageData);

    int checkHttpRequestException(Throwable e, String[] reason);

    String filterUrl(Context context, String url);

    void sendMonitor(Context context, String event, JSONObject metric);

    void tryHookInit(Context context);

    String getSessionKey();
}
