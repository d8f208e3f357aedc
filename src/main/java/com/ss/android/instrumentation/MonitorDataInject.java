/*
 * Turns request and launch data into JSON objects: inject wraps a transaction's exception message,
 * and addAppLaunchTime maps a name to a launch time.
 */
package com.ss.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorDataInject {

    public static class MonitorType {
        public static final String OK_HTTP_3 = "okhttp3";
        public static final String OK_HTTP_2 = "okhttp2";
    }

    private static AndroidAgentLog log = AndroidAgentLog.getAgent();

    /**
     * @param type okhttp2 or okhttp3
     */
    public static void inject(String type, TransactionData data) {
        try {
            String exceptionMsg = data.getExceptionMsg();
            // Requests with no exception message build nothing.
            if (exceptionMsg != null) {
                JSONObject exceptionInfo = new JSONObject();
                exceptionInfo.put("exceptionMsg", exceptionMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param name   id
     * @param launch 启动时间
     */
    public static void addAppLaunchTime(String name, long launch) {
        try {
            JSONObject timeData = new JSONObject();
            // The long is cast to int, so values past about 2.1 billion wrap; JSON errors are
            // ignored here, unlike inject, which prints them.
            timeData.put(name, (int) launch);
        } catch (JSONException e) {
        }
    }
}
