package cn.lorriren.utils.monitor;

import cn.lorriren.utils.LogUtils;

import org.json.JSONObject;

/**
 * The SDK's own monitor delegate: writes every report, event and failed check to the SDK log.
 */
public class SdkMonitorImpl implements MonitorDelegate {

    private static final String TAG = "SdkMonitor";

    public static SdkMonitorImpl newInstance() {
        return new SdkMonitorImpl();
    }

    @Override
    public void monitorFpsStart(String activityName) {
        LogUtils.v(TAG, "fps start: " + activityName);
    }

    @Override
    public void monitorFpsStop() {
        LogUtils.v(TAG, "fps stop");
    }

    @Override
    public void ensureNotNull(Object object) {
        if (object == null) {
            LogUtils.e(TAG, "ensureNotNull failed");
        }
    }

    @Override
    public void ensureNotReachHere(String errorMessage) {
        LogUtils.e(TAG, "ensureNotReachHere: " + errorMessage);
    }

    @Override
    public void onEvent(String eventName, JSONObject properties) {
        LogUtils.i(TAG, "event " + eventName + ": " + properties);
    }

    @Override
    public void onSendMonitor(String module, JSONObject error, JSONObject metric) {
        LogUtils.i(TAG, "monitor " + module + ": " + error + " " + metric);
    }
}
