// Stand-in for the maker's monitor library (com.bytedance.frameworks.core.monitor), which no registry serves. Nothing
// is sent: logs, debug notes and counter, timer and store values are kept on the device in a small local record (the
// last MAX_RECORDS, read back with getRecords()). Every report interval of MonitorConfigure's settings (120 s when
// unset) it calls the owner's handleEvent on its own thread.
package com.bytedance.frameworks.core.monitor;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorManager {
    private static final int MAX_RECORDS = 500;
    private final IHandleOnTimerEvent mHandler;
    private final LinkedList<JSONObject> mRecords = new LinkedList<>();
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "monitor-timer");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> mTask;

    public interface IHandleOnTimerEvent {
        void handleEvent();
    }

    public MonitorManager(Context context, IHandleOnTimerEvent handler) {
        mHandler = handler;
        updateConfig();
    }

    /** Restarts the timer with the current report interval. */
    public synchronized void updateConfig() {
        MonitorConfigure.IMonitorConfigure config = MonitorConfigure.getCommonConfig();
        long seconds = config != null && config.reportInterval() > 0 ? config.reportInterval() : 120;
        if (mTask != null) {
            mTask.cancel(false);
        }
        mTask = mTimer.scheduleWithFixedDelay(() -> {
            if (mHandler != null) {
                mHandler.handleEvent();
            }
        }, seconds, seconds, TimeUnit.SECONDS);
    }

    public void logSend(String type, String log) {
        JSONObject record = new JSONObject();
        try {
            record.put("log_type", type);
            record.put("log", log);
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    public void directOnTimer(String type, String key, float value) {
        keepValue("timer_type", type, key, value);
    }

    public void onDebug(String content) {
        onDebug(content, null);
    }

    public void onDebug(String content, String url) {
        JSONObject record = new JSONObject();
        try {
            record.put("debug", content);
            record.put("url", url);
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    public void onCount(String type, String key) {
        onCount(type, key, 1f);
    }

    public void onCount(String type, String key, float value) {
        keepValue("count_type", type, key, value);
    }

    public void directOnCount(String type, String key, float value) {
        keepValue("count_type", type, key, value);
    }

    public void onTimer(String type, String key, float value) {
        keepValue("timer_type", type, key, value);
    }

    public void onStore(String type, String key, float value) {
        keepValue("store_type", type, key, value);
    }

    private void keepValue(String kind, String type, String key, float value) {
        JSONObject record = new JSONObject();
        try {
            record.put(kind, type);
            record.put("key", key);
            record.put("value", (double) value);
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    private void keep(JSONObject record) {
        try {
            record.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        synchronized (mRecords) {
            mRecords.add(record);
            if (mRecords.size() > MAX_RECORDS) {
                mRecords.removeFirst();
            }
        }
    }

    public List<JSONObject> getRecords() {
        synchronized (mRecords) {
            return new ArrayList<>(mRecords);
        }
    }
}
