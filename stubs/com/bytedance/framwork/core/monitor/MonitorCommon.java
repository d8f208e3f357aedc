// Stand-in for the maker's monitor SDK (com.bytedance.framwork.core.monitor.MonitorCommon), which no registry serves:
// the monitor's running instance and its timer. Nothing in this app starts the monitor, so getInstance() answers null
// (callers then keep their defaults and buffer their data). Registered timers still run, every TIMER_SECONDS, on one
// daemon thread.
package com.bytedance.framwork.core.monitor;

import android.net.Uri;

import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MonitorCommon {
    private static final long TIMER_SECONDS = 30;
    private static volatile MonitorCommon sInstance;
    private static ScheduledExecutorService sTimer;
    private final JSONObject mHeader;
    private final long mCatonInterval;

    public interface ITimer {
        void run();
    }

    private MonitorCommon(JSONObject header, long catonInterval) {
        mHeader = header;
        mCatonInterval = catonInterval;
    }

    public static MonitorCommon getInstance() {
        return sInstance;
    }

    public static synchronized void registerTimer(ITimer timer) {
        if (sTimer == null) {
            sTimer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "monitor-common-timer");
                t.setDaemon(true);
                return t;
            });
        }
        sTimer.scheduleWithFixedDelay(timer::run, TIMER_SECONDS, TIMER_SECONDS, TimeUnit.SECONDS);
    }

    public long getCatonInterval() {
        return mCatonInterval;
    }

    public JSONObject getHeaderInfo() {
        return mHeader;
    }

    /** Appends the header's values to the URL as query parameters. */
    public String addParamsToURL(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Iterator<String> keys = mHeader.keys(); keys.hasNext(); ) {
            String key = keys.next();
            builder.appendQueryParameter(key, mHeader.optString(key));
        }
        return builder.build().toString();
    }
}
