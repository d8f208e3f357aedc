/*
 * Supplies the push library's IMessageDepend callbacks: vendor push credentials as key pairs,
 * analytics forwarding to TeaAgent and AppLogNewUtils, and notification-click handling. A click's
 * raw payload is parsed, and its id and open_url are passed to PushHandler. One instance is shared
 * through inst(), which creates it lazily; the private constructor stops callers from making
 * others.
 */
package com.ss.android.evvidex.push.model;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.ss.android.message.IPushLifeCycleListener;
import com.ss.android.pushmanager.IMessageDepend;
import com.ss.android.tea.common.applog.TeaAgent;
import com.ss.android.tea.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDepend implements IMessageDepend {

    public static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
    public static final String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";
    public static final String MZ_PUSH_APP_ID = "YOUR_MZ_PUSH_APP_ID";
    public static final String MZ_PUSH_APP_KEY = "YOUR_MZ_PUSH_APP_KEY";
    public static final String ALIYUN_PUSH_APP_KEY = "";
    public static final String ALIYUN_PUSH_APPSECRET = "";

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * inst().
     */
    private static volatile MessageDepend sInstance;

    public static MessageDepend inst() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (sInstance == null) {
            synchronized (MessageDepend.class) {
                if (sInstance == null) {
                    sInstance = new MessageDepend();
                }
            }
        }
        return sInstance;
    }

    private MessageDepend() {
    }

    @Override
    public void onEvent(Context context, String eventName, String label, String category, long value, long extValue, JSONObject jsonObject) {
        TeaAgent.onEvent(context, eventName, label, category, value, extValue, jsonObject);
    }

    @Override
    public Pair<String, String> getMiPushConfig() {
        return new Pair<>(MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
    }

    @Override
    public Pair<String, String> getMzPushConfig() {
        return new Pair<>(MZ_PUSH_APP_ID, MZ_PUSH_APP_KEY);
    }

    @Override
    public Pair<String, String> getOppoPushConfig() {
        // No OPPO credentials are supplied; callers get null instead of a pair.
        return null;
    }

    @Override
    public Pair<String, String> getAliyunPushConfig() {
        return new Pair<>(ALIYUN_PUSH_APP_KEY, ALIYUN_PUSH_APPSECRET);
    }

    @Override
    public IPushLifeCycleListener getIPushLifeCycleListener() {
        return PushLifeCycleListener.instance();
    }

    @Override
    public void onClickNotPassThroughNotification(Context context, int appId, String rawData, int pushType, String messageData) {
        Logger.d("MessageDepend", "onClickNotPassThroughNotification() called with: context = [" + context + "], type = [" + appId + "], obj = [" + rawData + "], from = [" + pushType + "], extra = [" + messageData + "]");
        // A null payload becomes an empty string, which fails to parse as JSON. Any payload that
        // does not parse is logged and the click is dropped without calling PushHandler.
        if (rawData == null) {
            rawData = "";
        }
        JSONObject json;
        try {
            json = new JSONObject(rawData);
        } catch (JSONException e) {
            Logger.e("MessageDepend", "json parse failed: " + rawData);
            return;
        }

        // optLong and optString fall back to 0 and an empty string when a key is missing, so a
        // payload without id or open_url still reaches handleClick.
        long id = json.optLong("id");
        String url = json.optString("open_url");

        PushHandler.instance().handleClick(context, appId, id, pushType, url);
    }

    @Override
    public void onEventV3(String eventName, JSONObject extraParams) {
        Logger.d("MessageDepend", "onEventV3() called with: eventName = [" + eventName + "], jsonObject = [" + extraParams + "]");
        AppLogNewUtils.onEventV3(eventName, extraParams);
    }

    @Override
    public int checkHttpRequestException(Throwable e, String[] reason) {
        // Returns 1 for every throwable and leaves reason untouched.
        return 1;
    }

    @Override
    public String filterUrl(Context context, String url) {
        return url;
    }

    @Override
    public void sendMonitor(Context context, String event, JSONObject metric) {
        
    }

    @Override
    public void tryHookInit(Context context) {

    }

    @Override
    public String getSessionKey() {
        return "";
    }
}
