// Stand-in for the maker's monitor SDK (com.bytedance.framwork.core.monitor.MonitorUtils), which no registry serves.
// Nothing is sent: each monitor call is kept on the device in a small local record (the last MAX_RECORDS, read back
// with getRecords()). Log-type switches come from the maker's server; with none, every log type is off.
package com.bytedance.framwork.core.monitor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorUtils {
    private static final int MAX_RECORDS = 500;
    private static final LinkedList<JSONObject> sRecords = new LinkedList<>();

    public static boolean getLogTypeSwitch(String logType) {
        return false;
    }

    public static void monitorCommonLog(String logType, JSONObject log) {
        keep("common_log", "log_type", logType, "log", log);
    }

    public static void handleMonitorCommonLog(String logType, JSONObject log) {
        monitorCommonLog(logType, log);
    }

    public static void handleMonitorService(String serviceName, int status, JSONObject value, JSONObject extra) {
        keep("service_monitor", "service", serviceName, "status", status, "value", value, "extra", extra);
    }

    public static void handlePerformance(String serviceName, String switchName, JSONObject extraValues, JSONObject extraStatus, JSONObject logExtra) {
        keep("performance", "service", serviceName, "switch", switchName, "extra_values", extraValues, "extra_status", extraStatus, "log_extra", logExtra);
    }

    public static void handleMonitorUIAction(String action, String page, JSONObject context, JSONObject logExtra) {
        keep("ui_action", "action", action, "page", page, "context", context, "log_extra", logExtra);
    }

    public static void handleApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        keep("api_error", "duration", duration, "send_time", sendTime, "url", url, "ip", ip, "trace_code", traceCode, "status", status, "extra", extra);
    }

    public static void handleMonitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        keep("api_all", "duration", duration, "send_time", sendTime, "url", url, "ip", ip, "trace_code", traceCode, "status", status, "extra", extra);
    }

    public static void monitorOnTimer(String type, String key, float value) {
        keep("timer", "type", type, "key", key, "value", (double) value);
    }

    public static void monitorDirectOnTimer(String type, String key, float value) {
        keep("direct_timer", "type", type, "key", key, "value", (double) value);
    }

    public static void monitorOnCount(String type, String key, float value) {
        keep("count", "type", type, "key", key, "value", (double) value);
    }

    public static void monitorDirectOnCount(String type, String key, float value) {
        keep("direct_count", "type", type, "key", key, "value", (double) value);
    }

    /** keyValues: key, value, key, value ... */
    private static void keep(String kind, Object... keyValues) {
        JSONObject record = new JSONObject();
        try {
            record.put("kind", kind);
            record.put("time", System.currentTimeMillis());
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                record.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        synchronized (sRecords) {
            sRecords.add(record);
            if (sRecords.size() > MAX_RECORDS) {
                sRecords.removeFirst();
            }
        }
    }

    public static List<JSONObject> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }
}
