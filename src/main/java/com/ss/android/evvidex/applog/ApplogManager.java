package com.ss.android.evvidex.applog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UriConfig;
import com.bytedance.applog.alink.IALinkListener;
import com.ss.android.evvidex.common.base.ChannelHelper;
import com.ss.android.evvidex.privacy.PrivacyDeviceInfoApi;
import com.ss.android.evvidex.setting.controller.SettingActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that sets up AppLog, reports events and delivers the device id to
 * callbacks.
 */
public final class ApplogManager {

    private static final ApplogManager sInstance = new ApplogManager();

    /**
     * A copy-on-write list lets handleCallback iterate safely while init adds callbacks from
     * another thread.
     */
    private final CopyOnWriteArrayList<Callback> mCallbackList = new CopyOnWriteArrayList<>();

    public static ApplogManager getInstance() {
        return sInstance;
    }

    private ApplogManager() {
    }

    public void init(Context context, @NonNull Callback callback) {
        final InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", ChannelHelper.getInstance().get());
        config.setUriConfig(UriConfig.createByDomain("https://gator.volces.com", null));
        config.setAutoStart(true);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        config.enableDeferredALink();
        initAlink(context);
        AppLog.setEncryptAndCompress(false);
        AppLog.init(context, config);
        setDidListener(callback);
        AppLog.setOaidObserver(oaid -> {
            PrivacyDeviceInfoApi.updateOaidRecord(oaid.id);
        });
    }

    private void initAlink(Context context) {
        AppLog.setALinkListener(new IALinkListener() {
            @Override
            public void onALinkData(@Nullable Map<String, String> data, @Nullable Exception e) {
                // Missing or empty link data opens nothing.
                if (data == null || data.isEmpty()) {
                    return;
                }
                final JSONObject jObj = new JSONObject(data);
                final Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("deeplink", jObj.toString());
                // This flag is required because context may not be an Activity, and startActivity
                // from a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onAttributionData(@Nullable Map<String, String> data, @Nullable Exception e) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                final JSONObject jObj = new JSONObject(data);
                final Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("attribution", jObj.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onAttributionFailedCallback(@Nullable Exception e) {
            }
        });
    }

    /**
     * Debug helper that activates an ALink from a fixed URI. It declares the checked exceptions of
     * AppLog.activateALink.
     */
    public static void testActivateALink() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException {
        Uri uri = Uri.parse("evvidex://?tr_token=YOUR_TR_TOKEN");
        AppLog.activateALink(uri);
    }

    /**
     * Each callback fires at most once. If the device id is already known, it is delivered now.
     * Otherwise an observer waits for it, and each such call adds another observer.
     */
    private void setDidListener(@NonNull Callback callback) {
        mCallbackList.add(callback);
        String did = AppLog.getDid();
        if (TextUtils.isEmpty(did)) {
            AppLog.addDataObserver(new IDataObserver() {
                @Override
                public void onIdLoaded(@NonNull String did, @NonNull String iid, @NonNull String ssid) {
                    // Both id callbacks may fire. The first one with a non-empty id empties the
                    // list, so later calls do nothing.
                    if (!TextUtils.isEmpty(AppLog.getDid())) {
                        handleCallback(AppLog.getDid());
                    }
                }

                @Override
                public void onRemoteIdGet(boolean changed, @Nullable String oldDid, @NonNull String newDid, @NonNull String oldIid, @NonNull String newIid, @NonNull String oldSsid, @NonNull String newSsid) {
                    if (!TextUtils.isEmpty(AppLog.getDid())) {
                        handleCallback(AppLog.getDid());
                    }
                }

                @Override
                public void onRemoteAbConfigGet(boolean changed, @NonNull JSONObject abConfig) {

                }

                @Override
                public void onAbVidsChange(@NonNull String vids, @NonNull String extVids) {

                }

                @Override
                public void onRemoteConfigGet(boolean changed, @Nullable JSONObject config) {

                }
            });
        } else {
            handleCallback(did);
        }
    }

    private void handleCallback(String did) {
        if (mCallbackList.isEmpty()) {
            return;
        }

        for (Callback callback : mCallbackList) {
            if (callback != null) {
                callback.onUpdate(did, AppLog.getInstance().getSsid());
            }
        }

        // Cleared after delivery so that no callback is notified twice.
        mCallbackList.clear();
    }

    public void onEventV3(@NonNull String event) {
        AppLog.onEventV3(event);
    }

    public void onEventV3(@NonNull String event, @Nullable JSONObject params) {
        AppLog.onEventV3(event, params);
    }

    public void onEventV3(@NonNull String event, @Nullable JSONObject params, int options) {
        AppLog.onEventV3(event, params, options);
    }

    public void onEventV3(@NonNull String event, @Nullable Bundle params, int options) {
        AppLog.onEventV3(event, params, options);
    }

    public void onEventV3(@NonNull String event, @Nullable Bundle params) {
        AppLog.onEventV3(event, params);
    }

    /**
     * Receives the device id and ssid once a non-empty device id is available.
     */
    public interface Callback {
        void onUpdate(String did, String ssid);
    }
}
