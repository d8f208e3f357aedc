/*
 * Monitoring hooks: start and stop frame-rate tracking for an activity name, assertion-style
 * checks, and metric reports carrying JSON category and extra data.
 */
package cn.lorriren.sdkcommon.sdkdepend;

import org.json.JSONObject;

/**
 * 依赖 sdk 监控的接口
 */
public interface EpDependMonitor {
    void monitorFpsStart(String curActName);

    void monitorFpsStop();

    void ensureNotNull(Object tag);

    void ensureNotReachHere(String message);

    void sendMonitor(String metric, JSONObject category, JSONObject extra);
}
