// Stand-in for the maker's older analytics SDK (com.ss.android.common.applog.AppLog), which no registry serves.
// Nothing is sent: events go to the local log of com.bytedance.applog.AppLog, and the ids are the ones that class
// makes and keeps on the device. init() registers the device there and then tells the config listener.
package com.ss.android.common.applog;

import android.content.Context;
import android.os.Build;

import com.ss.android.common.AppContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLog {
    private static final ApiProcessHook sApiProcessHook = new ApiProcessHook();
    private static ConfigUpdateListener sConfigUpdateListener;
    private static volatile boolean sRegistered;
    private static String sSessionKey = "";
    private static String sChannel;
    private static int sAppId;
    private static String sCustomVersion;
    static volatile String sAbSdkVersion;

    public interface ILogEncryptConfig {
        boolean getEncryptSwitch();

        boolean getEventV3Switch();

        default boolean getRecoverySwitch() {
            return false;
        }
    }

    public interface ConfigUpdateListener {
        void onConfigUpdate();

        default void onRemoteConfigUpdate(boolean success) {
        }
    }

    /** Adds the common parameters to API requests and puts API errors in the local log. */
    public static final class ApiProcessHook {
        public void putCommonParams(List<BasicNameValuePair> params, boolean isApi) {
            for (Map.Entry<String, String> e : getCommonParams().entrySet()) {
                params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }

        public void handleApiError(String url, Throwable error, long networkTimeMs) {
            JSONObject params = new JSONObject();
            try {
                params.put("url", url);
                params.put("error", String.valueOf(error));
                params.put("network_time_ms", networkTimeMs);
            } catch (JSONException ignored) {
            }
            com.bytedance.applog.AppLog.onEventV3("api_error", params);
        }
    }

    public static ApiProcessHook getApiProcessHook() {
        return sApiProcessHook;
    }

    /** The stand-in reads what it needs from the setters below. */
    public static void setAppContext(AppContext appContext) {
    }

    /** Nothing leaves the device, so there is nothing to encrypt. */
    public static void setLogEncryptConfig(ILogEncryptConfig config) {
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static void setCustomVersion(String version) {
        sCustomVersion = version;
    }

    public static void setReleaseBuild(String releaseBuild) {
    }

    public static void setUserId(long userId) {
        com.bytedance.applog.AppLog.setUserID(userId);
    }

    /** No crash is reported anywhere by this stand-in. */
    public static void setReportCrash(boolean report) {
    }

    public static void setAliYunHanlder(AliYunUUIDHandler handler) {
    }

    /** A listener set after the device has been registered is told at once. */
    public static void setConfigUpdateListener(ConfigUpdateListener listener) {
        sConfigUpdateListener = listener;
        if (sRegistered && listener != null) {
            listener.onConfigUpdate();
        }
    }

    public static void init(Context context) {
        com.bytedance.applog.AppLog.init(context, null);
        synchronized (AppLog.class) {
            if (sRegistered) {
                return;
            }
            sSessionKey = UUID.randomUUID().toString();
            sRegistered = true;
        }
        ConfigUpdateListener listener = sConfigUpdateListener;
        if (listener != null) {
            listener.onConfigUpdate();
        }
    }

    public static String getServerDeviceId() {
        return com.bytedance.applog.AppLog.getDid();
    }

    public static String getInstallId() {
        return com.bytedance.applog.AppLog.getIid();
    }

    public static String getClientId() {
        return com.bytedance.applog.AppLog.getInstance().getSsid();
    }

    /** Made anew each time the process starts AppLog. */
    public static String getSessionKey() {
        return sSessionKey;
    }

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        JSONObject params = new JSONObject();
        try {
            params.put("category", category);
            params.put("label", label);
            params.put("value", value);
            params.put("ext_value", extValue);
            params.put("ext_json", extJson);
        } catch (JSONException ignored) {
        }
        com.bytedance.applog.AppLog.onEventV3(tag, params);
    }

    /** The parameters every request carries: the ids and the app and device it comes from. */
    static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        putIfSet(params, "device_id", getServerDeviceId());
        putIfSet(params, "iid", getInstallId());
        putIfSet(params, "aid", sAppId > 0 ? String.valueOf(sAppId) : null);
        putIfSet(params, "channel", sChannel);
        putIfSet(params, "version_name", sCustomVersion);
        putIfSet(params, "ab_sdk_version", sAbSdkVersion);
        params.put("device_platform", "android");
        putIfSet(params, "device_type", Build.MODEL);
        putIfSet(params, "device_brand", Build.BRAND);
        putIfSet(params, "os_version", Build.VERSION.RELEASE);
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }
}
