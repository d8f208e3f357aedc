/*
 * Declares the callbacks an implementation supplies for frame-rate tracking, assertions, analytic
 * events and per-module error and metric reports.
 */
package cn.lorriren.utils.monitor;

import org.json.JSONObject;

public interface MonitorDelegate {

    void monitorFpsStart(String activityName);

    void monitorFpsStop();

    void ensureNotNull(Object object);

    void ensureNotReachHere(String errorMessage);

    void onEvent(String eventName, JSONObject properties);

    void onSendMonitor(String module, JSONObject error, JSONObject metric);

}
