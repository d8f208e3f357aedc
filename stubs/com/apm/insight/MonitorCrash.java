// Stand-in for the maker's crash SDK (com.apm.insight.MonitorCrash), which no registry serves. Nothing is sent: once
// started it catches uncaught Java exceptions, keeps a record of each one on the device (a JSON file in
// files/apm_crash/, with the time, thread, stack, device id and the app's custom data) and hands the crash on.
package com.apm.insight;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorCrash {
    private final Context mContext;
    private final Config mConfig;
    private boolean mStarted;

    private MonitorCrash(Context context, Config config) {
        mContext = context;
        mConfig = config;
    }

    public static MonitorCrash init(Context context, Config config) {
        MonitorCrash monitor = new MonitorCrash(context.getApplicationContext() != null ? context.getApplicationContext() : context, config);
        if (config.mAutoStart) {
            monitor.start();
        }
        return monitor;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                keepRecord(thread, error);
            } catch (Throwable t) {
                Log.w("MonitorCrash", "crash record not kept", t);
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    private void keepRecord(Thread thread, Throwable error) throws JSONException, IOException {
        long now = System.currentTimeMillis();
        JSONObject record = new JSONObject();
        record.put("crash_type", CrashType.JAVA.name());
        record.put("crash_time", now);
        record.put("thread", thread.getName());
        record.put("stack", Log.getStackTraceString(error));
        record.put("app_version", mConfig.mVersionName);
        if (mConfig.mDynamicParams != null) {
            record.put("device_id", mConfig.mDynamicParams.getDid());
        }
        if (mConfig.mCustomData != null) {
            Map<? extends String, ? extends String> data = mConfig.mCustomData.getUserData(CrashType.JAVA);
            if (data != null) {
                record.put("custom", new JSONObject(data));
            }
        }
        File dir = new File(mContext.getFilesDir(), "apm_crash");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "crash_" + now + ".json"))) {
            out.write(record.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class Config {
        String mVersionName;
        boolean mAutoStart = true;
        AttachUserData mCustomData;
        IDynamicParams mDynamicParams;

        private Config() {
        }

        public static Builder app(String appId) {
            return new Builder();
        }

        public interface IDynamicParams {
            String getDid();

            String getUserId();
        }

        /** The app id, token and channel name the report server; no report is sent, so they are not kept. */
        public static class Builder {
            private final Config mConfig = new Config();

            public Builder token(String token) {
                return this;
            }

            public Builder versionCode(int versionCode) {
                return this;
            }

            public Builder versionName(String versionName) {
                mConfig.mVersionName = versionName;
                return this;
            }

            public Builder channel(String channel) {
                return this;
            }

            public Builder customData(AttachUserData data) {
                mConfig.mCustomData = data;
                return this;
            }

            public Builder dynamicParams(IDynamicParams params) {
                mConfig.mDynamicParams = params;
                return this;
            }

            /** Only EXCEPTION (hand the crash on) is known here. */
            public Builder exitType(ExitType exitType) {
                return this;
            }

            public Builder enableApmPlusLog(boolean enable) {
                return this;
            }

            public Builder autoStart(boolean autoStart) {
                mConfig.mAutoStart = autoStart;
                return this;
            }

            public Builder debugMode(boolean debug) {
                return this;
            }

            public Config build() {
                return mConfig;
            }
        }
    }
}
