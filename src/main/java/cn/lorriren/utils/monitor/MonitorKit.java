package cn.lorriren.utils.monitor;

import android.content.Context;

import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's monitor entry: each report names an event of a MonitorModule module; its values are
 * paired in order with the keys the module registered for it and handed to every delegate. Events a
 * module doesn't register go out as analytic events. Also times named services (start, pause, end).
 */
public final class MonitorKit {

    private static final String TAG = "MonitorKit";

    /**
     * The host app's receiver of monitor reports and events.
     */
    public interface MonitorDelegate {
        void onSendMonitor(Context context, String category, JSONObject extra);

        void onEvent(String category, JSONObject extra);
    }

    private static final List<cn.lorriren.utils.monitor.MonitorDelegate> delegates = new CopyOnWriteArrayList<>();
    private static volatile MonitorDelegate hostDelegate;

    /** Per service and key: [accumulated ms, start time or -1 while paused]. */
    private static final Map<String, long[]> services = new ConcurrentHashMap<>();

    private MonitorKit() {
    }

    public static void setMonitorDelegate(MonitorDelegate delegate) {
        hostDelegate = delegate;
    }

    public static void addMonitorDelegate(cn.lorriren.utils.monitor.MonitorDelegate delegate) {
        if (delegate != null && !delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public static void backup(String event, Object... values) {
        send(MonitorModule.BACKUP, event, values);
    }

    public static void sync(String event, Object... values) {
        send(MonitorModule.SYNC, event, values);
    }

    public static void moment(String event, Object... values) {
        send(MonitorModule.MOMENT, event, values);
    }

    public static void refreshGifMoment(String event, Object... values) {
        send(MonitorModule.MOMENT, event, values);
    }

    public static void refreshMoment(Object... values) {
        send(MonitorModule.MOMENT, MonitorEvents.REFRESH_MOMENT, values);
    }

    public static void cv(String event, Object... values) {
        send(MonitorModule.CV, event, values);
    }

    public static void epError(String event, Object... values) {
        send(MonitorModule.EPERROR, event, values);
    }

    public static void locationUpdate(Object... values) {
        send(MonitorModule.WORKER, MonitorEvents.LOCATION_UPDATE, values);
    }

    public static void mediaImport(Object... values) {
        send(MonitorModule.MEDIA_IMPORT, MonitorEvents.IMPORT_LOCAL_ASSETS, values);
    }

    public static void ensureNotReachHere(String tag, String message) {
        LogUtils.e(tag, "ensureNotReachHere: " + message);
        for (cn.lorriren.utils.monitor.MonitorDelegate delegate : delegates) {
            delegate.ensureNotReachHere(tag + ": " + message);
        }
    }

    /**
     * Starts (or resumes) timing service/key; returns the time it has run before this start, in ms.
     */
    public static long serviceStart(String service, String key) {
        long[] timing = services.get(service + "#" + key);
        if (timing == null) {
            timing = new long[]{0, -1};
            services.put(service + "#" + key, timing);
        }
        synchronized (timing) {
            if (timing[1] < 0) {
                timing[1] = System.currentTimeMillis();
            }
            return timing[0];
        }
    }

    /**
     * Pauses service/key and returns its running time so far, in ms.
     */
    public static long servicePauseAndGetDuration(String service, String key) {
        long[] timing = timing(service, key);
        synchronized (timing) {
            if (timing[1] >= 0) {
                timing[0] += System.currentTimeMillis() - timing[1];
                timing[1] = -1;
            }
            return timing[0];
        }
    }

    /**
     * Ends service/key and returns its whole running time, in ms.
     */
    public static long serviceEndAndGetDuration(String service, String key) {
        long duration = servicePauseAndGetDuration(service, key);
        services.remove(service + "#" + key);
        return duration;
    }

    private static long[] timing(String service, String key) {
        long[] timing = services.get(service + "#" + key);
        if (timing == null) {
            throw new IllegalStateException("service not started: " + service + "#" + key);
        }
        return timing;
    }

    private static void send(ModuleConfig module, String event, Object... values) {
        ModuleConfig.EventEntry entry = module.getEntry().get(event);
        try {
            if (entry == null) {
                JSONObject properties = new JSONObject();
                properties.put("module", module.name);
                JSONArray array = new JSONArray();
                for (Object value : values) {
                    array.put(value);
                }
                properties.put("values", array);
                onEvent(event, properties);
                return;
            }
            String[] keys = entry.getArgs();
            JSONObject params = new JSONObject();
            for (int i = 0; i < values.length; i++) {
                params.put(i < keys.length ? keys[i] : "arg" + i, values[i]);
            }
            JSONObject extra = new JSONObject();
            extra.put("module", entry.getName());
            LogUtils.v(TAG, entry.getName() + "." + event + ": " + params);
            for (cn.lorriren.utils.monitor.MonitorDelegate delegate : delegates) {
                delegate.onSendMonitor(event, params, extra);
            }
            MonitorDelegate host = hostDelegate;
            if (host != null) {
                host.onSendMonitor(CtxUtil.appContext(), event, params);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "monitor " + event + " failed", e);
        }
    }

    private static void onEvent(String event, JSONObject properties) {
        LogUtils.v(TAG, "event " + event + ": " + properties);
        for (cn.lorriren.utils.monitor.MonitorDelegate delegate : delegates) {
            delegate.onEvent(event, properties);
        }
        MonitorDelegate host = hostDelegate;
        if (host != null) {
            host.onEvent(event, properties);
        }
    }
}
