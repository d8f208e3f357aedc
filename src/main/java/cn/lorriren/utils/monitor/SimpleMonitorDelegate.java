/*
 * Implements MonitorDelegate with empty bodies throughout, so events, sent monitors, not-null and
 * not-reach-here checks, and FPS start and stop calls all return without doing anything, even for
 * null arguments.
 */
package cn.lorriren.utils.monitor;

import org.json.JSONObject;

public class SimpleMonitorDelegate implements MonitorDelegate{
    @Override
    public void onEvent(String event, JSONObject params) {

    }

    @Override
    public void ensureNotNull(Object object) {

    }

    @Override
    public void ensureNotReachHere(String message) {

    }

    @Override
    public void onSendMonitor(String event, JSONObject params, JSONObject appExtras) {
    }

    @Override
    public void monitorFpsStart(String jsJson) {

    }

    @Override
    public void monitorFpsStop() {

    }
}
