// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves. Push messages come from the
// maker's servers, which are not rebuilt: this service starts, follows the activities and reports push clicks as
// events, but registers with no server and delivers no messages.
package com.bytedance.push;

import android.content.Context;
import android.content.Intent;

import com.bytedance.common.push.ActivityLifecycleObserver;
import com.ss.android.message.AppProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class BDPush {
    private static final BDPush sInstance = new BDPush();
    private volatile Configuration mConfiguration;

    public static BDPush getPushService() {
        return sInstance;
    }

    public void initOnApplication(Configuration configuration) {
        mConfiguration = configuration;
        AppProvider.initApp(configuration.mApplication);
        configuration.mApplication.registerActivityLifecycleCallbacks(ActivityLifecycleObserver.getIns());
    }

    /** The ids the push server would register this device under; there is no server to tell. */
    public void start(String deviceId, String installId, String ssid) {
    }

    public boolean isDebug() {
        Configuration c = mConfiguration;
        return c != null && c.mDebug;
    }

    /** Reports the click as a "push_click" event to the configured event sender, with the intent's data. */
    public void trackClickPush(Context context, Intent intent, String extra, JSONObject params) {
        Configuration c = mConfiguration;
        if (c == null || c.mEventSender == null) {
            return;
        }
        JSONObject event = params != null ? params : new JSONObject();
        try {
            event.put("data", intent == null ? null : intent.getDataString());
            event.put("extra", extra);
        } catch (JSONException ignored) {
        }
        c.mEventSender.onEventV3("push_click", event);
    }
}
