/*
 * Keeps one lazily created MonitorNetStats, built from the application context and a JSON header,
 * and gives static entry points that pass calls on to it or to its monitor manager. Each entry
 * point first checks that init has run and drops the call silently if it has not, so calls made
 * before init are lost, not queued. Most entry points also drop empty type or name strings and a
 * null manager. The direct-count, direct-timer and store paths also need the common switch to
 * equal 1.
 */
package com.bytedance.article.common.monitor;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class MonitorToutiao {
    /**
     * Created once in the constructor and shared by every static entry point through the
     * singleton.
     */
    private final MonitorNetStats mMonitorNetStats;
    /**
     * Volatile so the unlocked first check in init sees a fully built instance once another thread
     * has published it.
     */
    private static volatile MonitorToutiao sMonitorToutiao = null;
    /**
     * Set from getIns when the class loads; public and not final, so other code can reassign it.
     */
    public static MonitorGlobalSetting settingObserver = MonitorGlobalSetting.getIns();

    private MonitorToutiao(Context context, JSONObject jsonHeader) {
        this.mMonitorNetStats = new MonitorNetStats(context, jsonHeader);
    }

    public static void init(Context context, JSONObject jsonHeader) {
        if (sMonitorToutiao == null) {
            synchronized (MonitorToutiao.class) {
                if (sMonitorToutiao == null) {
                    // Only the first init takes effect: a later call's context and header are
                    // ignored, and setHeaderInfo is the way to change the header afterwards. The
                    // application context is stored so the singleton does not hold on to a
                    // short-lived context.
                    sMonitorToutiao = new MonitorToutiao(context.getApplicationContext(), jsonHeader);
                }
            }
        }
    }

    public static void updateConfigure(JSONObject json) {
        // A null or empty configuration object is ignored, not passed on.
        if (sMonitorToutiao != null && json != null && json.length() > 0) {
            sMonitorToutiao.mMonitorNetStats.updateConfig(json);
        }
    }

    public static void monitorApiError(long sendTime, long receiveTime, String url, String remoteIp, String logId, int httpCode, int errorCode, JSONObject json) {
        if (sMonitorToutiao != null) {
            sMonitorToutiao.mMonitorNetStats.handleApiError(sendTime, receiveTime, url, remoteIp, logId, httpCode, errorCode, json);
        }
    }

    public static void monitorApiSample(long sendTime, long receiveTime, String url, String remoteIp, String logId, int httpCode, int errorCode, JSONObject json) {
        if (sMonitorToutiao != null) {
            sMonitorToutiao.mMonitorNetStats.handleApiSample(sendTime, receiveTime, url, remoteIp, logId, httpCode, errorCode, json);
        }
    }

    public static void monitorDebugReal(String content, String url) {
        // Empty content is dropped before the manager is asked for.
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(content) || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().onDebug(content, url);
        }
    }

    public static void monitorDebugReal(String content) {
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(content) || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().onDebug(content);
        }
    }

    public static void monitorSLA(long sendTime, long receiveTime, String url, String remoteIp, String logId, int httpCode, int errorCode, JSONObject json) {
        if (sMonitorToutiao != null) {
            sMonitorToutiao.mMonitorNetStats.handleNetSLA(sendTime, receiveTime, url, remoteIp, logId, httpCode, errorCode, json);
        }
    }

    public static void monitorOnCount(String monitor_type, String metric_name, float value) {
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(monitor_type) || TextUtils.isEmpty(metric_name) || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().onCount(monitor_type, metric_name, value);
        }
    }

    public static void monitorOnCount(String monitor_type, String metric_name) {
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(monitor_type) || TextUtils.isEmpty(metric_name) || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().onCount(monitor_type, metric_name);
        }
    }

    public static void monitorDirectOnCount(String monitor_type, String metric_name, float value) {
        // Dropped unless getCommonSwitch() returns exactly 1, the same number as
        // COMMON_MONITOR_SWITCH. The same gate applies to monitorDirectOnTimer and monitorOnStore,
        // but not to monitorOnCount or monitorOnTimer.
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(monitor_type) || TextUtils.isEmpty(metric_name) || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null || sMonitorToutiao.mMonitorNetStats.getCommonSwitch() != 1)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().directOnCount(monitor_type, metric_name, value);
        }
    }

    public static void monitorDirectOnTimer(String monitor_type, String metric_name, float value) {
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(monitor_type) || TextUtils.isEmpty(metric_name) || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null || sMonitorToutiao.mMonitorNetStats.getCommonSwitch() != 1)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().directOnTimer(monitor_type, metric_name, value);
        }
    }

    public static void monitorOnTimer(String monitor_type, String metric_name, float value) {
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(monitor_type) || TextUtils.isEmpty(metric_name) || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().onTimer(monitor_type, metric_name, value);
        }
    }

    public static void monitorLogSend(String logType, JSONObject json) {
        // An empty JSON object is rejected as well as null, and the object is sent as its string
        // form.
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(logType) || json == null || json.length() <= 0 || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().logSend(logType, json.toString());
        }
    }

    public static void monitorOnStore(String moduleName, String cmd, float val) {
        if (!(sMonitorToutiao == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(cmd) || sMonitorToutiao.mMonitorNetStats.getMonitorManager() == null || sMonitorToutiao.mMonitorNetStats.getCommonSwitch() != 1)) {
            sMonitorToutiao.mMonitorNetStats.getMonitorManager().onStore(moduleName, cmd, val);
        }
    }

    public static void monitorEvent(String logType, String eventTag, String eventCat, long eventLabel, long eventValue, JSONObject json) {
        // Needs a non-empty log type, tag and category, while the extra json may be null. The
        // category is stored under "label", eventLabel under "value" and eventValue under
        // "ext_value".
        if (sMonitorToutiao != null && !TextUtils.isEmpty(logType) && !TextUtils.isEmpty(eventTag) && !TextUtils.isEmpty(eventCat)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("log_type", logType);
                jsonObject.put("tag", eventTag);
                jsonObject.put("label", eventCat);
                jsonObject.put("value", eventLabel);
                jsonObject.put("ext_value", eventValue);
                // Extra keys are copied after the fixed fields, so they overwrite them: passing
                // {"tag":"x"} sends tag "x" in place of eventTag.
                if (json != null) {
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        jsonObject.put(key, json.get(key));
                    }
                }
                // The record is built even when the manager is null and is then discarded.
                if (sMonitorToutiao.mMonitorNetStats.getMonitorManager() != null) {
                    sMonitorToutiao.mMonitorNetStats.getMonitorManager().logSend(logType, jsonObject.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    public static void setConfigUrl(String[] urlAry) {
        // A null or empty URL array is ignored.
        if (sMonitorToutiao != null && urlAry != null && urlAry.length > 0) {
            sMonitorToutiao.mMonitorNetStats.setConfigUrl(urlAry);
        }
    }

    public static void setHeaderInfo(JSONObject headerInfo) {
        if (sMonitorToutiao != null && headerInfo != null && headerInfo.length() > 0) {
            sMonitorToutiao.mMonitorNetStats.setJsonHeader(headerInfo);
        }
    }

    public static void updateConfigureSetting() {
        if (sMonitorToutiao != null) {
            sMonitorToutiao.mMonitorNetStats.updateConfigFromNet(true);
        }
    }

    public static boolean getOldMonitorSwitch() {
        if (sMonitorToutiao == null) {
            // Reports true before init.
            return true;
        }
        return sMonitorToutiao.mMonitorNetStats.getMonitorSwitch();
    }

    public static void setAppIsBackground(boolean isBackground) {
        if (sMonitorToutiao != null) {
            sMonitorToutiao.mMonitorNetStats.setAppBackGround(isBackground);
        }
    }
}
