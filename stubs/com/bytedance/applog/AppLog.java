// Stand-in for the maker's analytics SDK (com.bytedance.applog.AppLog), which no registry serves. Nothing is sent:
// events go to a small local log (the last MAX_EVENTS, read back with getEventLog()). The device id, install id and
// ssid are made here on the first start and kept on the device (SharedPreferences), then handed to the data observers.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.applog.alink.IALinkListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppLog {
    private static final int MAX_EVENTS = 500;
    private static final AppLog sInstance = new AppLog();
    private static final LinkedList<JSONObject> sEvents = new LinkedList<>();
    private static final List<IDataObserver> sObservers = new CopyOnWriteArrayList<>();
    private static Context sContext;
    private static IALinkListener sALinkListener;
    private static volatile String sDid = "";
    private static volatile String sIid = "";
    private static volatile String sSsid = "";
    private static long sUserId;
    private static String sUserUniqueId = "";

    /** Hears the OAID (a vendor advertising id). No vendor service stands here, so it is never called. */
    public interface IOaidObserver {
        void onOaidLoaded(Oaid oaid);
    }

    public static final class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }

    private AppLog() {
    }

    public static AppLog getInstance() {
        return sInstance;
    }

    /** Loads the ids kept on the device, making each one that is missing; the first call wins. */
    public static void init(Context context, InitConfig config) {
        synchronized (AppLog.class) {
            if (sContext != null || context == null) {
                return;
            }
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
            SharedPreferences sp = sContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
            SecureRandom random = new SecureRandom();
            sDid = keep(sp, "device_id", Long.toString(1_000_000_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 8_000_000_000_000_000_000L));
            sIid = keep(sp, "install_id", Long.toString(1_000_000_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 8_000_000_000_000_000_000L));
            sSsid = keep(sp, "ssid", UUID.randomUUID().toString());
        }
        for (IDataObserver observer : sObservers) {
            observer.onIdLoaded(sDid, sIid, sSsid);
        }
    }

    private static String keep(SharedPreferences sp, String key, String fresh) {
        String value = sp.getString(key, null);
        if (value == null || value.isEmpty()) {
            value = fresh;
            sp.edit().putString(key, value).apply();
        }
        return value;
    }

    /** Nothing leaves the device, so there is nothing to encrypt or compress. */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void setOaidObserver(IOaidObserver observer) {
    }

    public static void setALinkListener(IALinkListener listener) {
        sALinkListener = listener;
    }

    /** Deep links are resolved by the maker's attribution server, which is not here: the listener is told so. */
    public static void activateALink(Uri uri) {
        onEventV3("alink_activate", uri == null ? null : put(new JSONObject(), "uri", uri.toString()));
        IALinkListener listener = sALinkListener;
        if (listener != null) {
            listener.onALinkData(null, new UnsupportedOperationException("no deep-link attribution server"));
        }
    }

    public static String getDid() {
        return sDid;
    }

    public static String getIid() {
        return sIid;
    }

    public String getSsid() {
        return sSsid;
    }

    public static void addDataObserver(IDataObserver observer) {
        if (observer != null) {
            sObservers.add(observer);
        }
    }

    public static void setUserID(long userId) {
        sUserId = userId;
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id == null ? "" : id;
    }

    public static void onEventV3(String event) {
        onEventV3(event, (JSONObject) null);
    }

    public static void onEventV3(String event, JSONObject params, int options) {
        onEventV3(event, params);
    }

    public static void onEventV3(String event, Bundle params, int options) {
        onEventV3(event, params);
    }

    public static void onEventV3(String event, Bundle params) {
        JSONObject json = null;
        if (params != null) {
            json = new JSONObject();
            for (String key : params.keySet()) {
                put(json, key, JSONObject.wrap(params.get(key)));
            }
        }
        onEventV3(event, json);
    }

    public static void onEventV3(String event, JSONObject params) {
        JSONObject record = new JSONObject();
        put(record, "event", event);
        put(record, "params", params);
        put(record, "local_time_ms", System.currentTimeMillis());
        put(record, "user_id", sUserId);
        put(record, "user_unique_id", sUserUniqueId);
        synchronized (sEvents) {
            sEvents.add(record);
            if (sEvents.size() > MAX_EVENTS) {
                sEvents.removeFirst();
            }
        }
    }

    /** The local event log, oldest first. */
    public static List<JSONObject> getEventLog() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
