/*
 * Buffers monitoring events in memory until the monitor core is ready, then replays them.
 * Producers call the insert methods, which append to one of six per-kind lists, each guarded by
 * its own lock and trimmed from the front once past the size limit. Once MonitorCommon has an
 * instance, handleCacheData posts a single task to AsyncEventManager. That task snapshots and
 * clears each list in turn and forwards every entry to the matching MonitorUtils call. The holder
 * classes at the end carry the arguments of those calls unchanged.
 */
package com.bytedance.framwork.core.monitor;

import android.text.TextUtils;

import com.bytedance.apm.tools.AsyncEventManager;
import com.bytedance.article.common.monitor.stack.ExceptionMonitor;

import java.util.LinkedList;

import org.json.JSONObject;

public class CacheData {
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CacheData sInstance;

    /**
     * Matched against MetricsData.metricType in handleMetricData: "timer" ignoring case, "counter"
     * only exactly.
     */
    public static final String COUNTER_CONSTANT = "counter";
    public static final String TIMER_CONSTANT = "timer";
    /**
     * Values of ApiData.api_type that route to handleApiError and handleMonitorSLA; any other type
     * is dropped when replayed.
     */
    public static final String API_ERROR = "api_error";
    public static final String API_ALL = "api_all";
    private static final String TAG = "CacheData";

    /**
     * Each list is also its own lock object, shared by its insert method and by the drain task in
     * handleCacheData.
     */
    private final LinkedList<MetricsData> mMetricsDatas = new LinkedList<>();
    private final LinkedList<SerViceMonitorData> mServiceMonitorData = new LinkedList<>();
    private final LinkedList<LogTypeData> mLogTypeData = new LinkedList<>();
    private final LinkedList<ApiData> mApiData = new LinkedList<>();
    private final LinkedList<UIActionData> mUIActionData = new LinkedList<>();
    private final LinkedList<PerformanceData> mPerformanceData = new LinkedList<>();
    /**
     * The insert methods test size with ">", so a list holds up to 301 entries. At 300 an insert
     * just adds and reaches 301. At 301 it polls the oldest first, then adds, staying at 301.
     */
    private int MAX_LIMIT_SIZE = 300;

    /**
     * Set once the drain task has been posted and never reset, so the buffered lists are drained
     * at most once per instance.
     */
    private boolean mHasHandleCache;

    /**
     * The unlocked check skips the monitor after the first call. The locked check stops two racing
     * threads from each creating an instance.
     */
    public static CacheData getInstance() {
        if (sInstance == null) {
            synchronized (CacheData.class) {
                if (sInstance == null) {
                    sInstance = new CacheData();
                }
            }
        }
        return sInstance;
    }

    public void insertMetricData(MetricsData metricData) {

        // Null metrics are ignored rather than buffered.
        if (metricData == null) return;

        synchronized (mMetricsDatas) {
            if (mMetricsDatas.size() > MAX_LIMIT_SIZE) {
                // Polling the head before adding keeps FIFO order, so the oldest buffered metric
                // is the one lost when full.
                mMetricsDatas.poll();
                // Reports the overflow only while the monitor core has no instance yet.
                uploadExceptionIfFullButStillNotInited("metrics");
            }
            mMetricsDatas.add(metricData);
        }
    }

    public void insertServiceMonitorData(SerViceMonitorData serviceMonitorData) {
        if (serviceMonitorData == null) {
            return;
        }
        synchronized (mServiceMonitorData) {
            if (mServiceMonitorData.size() > MAX_LIMIT_SIZE) {
                mServiceMonitorData.poll();
                uploadExceptionIfFullButStillNotInited("servicemonitor");
            }
            mServiceMonitorData.add(serviceMonitorData);
        }
    }

    public void insertLogTypeData(LogTypeData logExtData) {
        if (logExtData == null) {
            return;
        }
        synchronized (mLogTypeData) {
            if (mLogTypeData.size() > MAX_LIMIT_SIZE) {
                mLogTypeData.poll();
                uploadExceptionIfFullButStillNotInited("logTypeData");
            }
            mLogTypeData.add(logExtData);
        }
    }

    public void insertUIActionData(UIActionData uiActionData) {
        // The check is on the final list field, which is never null, so a null argument is still
        // added; handleUIData skips it during replay.
        if (mUIActionData == null) return;

        synchronized (mUIActionData) {
            if (mUIActionData.size() > MAX_LIMIT_SIZE) {
                mUIActionData.poll();
                uploadExceptionIfFullButStillNotInited("uiActionData");
            }
            mUIActionData.add(uiActionData);
        }
    }

    public void insertPerformanceData(PerformanceData performanceData) {
        // As above, a null argument is buffered; the drain loop's null check skips it.
        if (mPerformanceData == null) return;
        synchronized (mPerformanceData) {
            if (mPerformanceData.size() > MAX_LIMIT_SIZE) {
                mPerformanceData.poll();
                uploadExceptionIfFullButStillNotInited("performance");
            }
            mPerformanceData.add(performanceData);
        }
    }

    public void insertApiData(ApiData apiData) {
        if (apiData == null) {
            return;
        }
        synchronized (mApiData) {
            if (mApiData.size() > MAX_LIMIT_SIZE) {
                mApiData.poll();
                uploadExceptionIfFullButStillNotInited("apidata");
            }
            mApiData.add(apiData);
        }
    }

    /**
     * dataType is appended to the fixed tag, e.g. "apidata" gives
     * "cache_full_still_not_inited_apidata".
     */
    private void uploadExceptionIfFullButStillNotInited(String dataType) {
        if (MonitorCommon.getInstance() == null) {
            ExceptionMonitor.ensureNotReachHere("" +
                    "cache_full_still_not_inited_" + dataType);
        }
    }

    /**
     * Does nothing until MonitorCommon has an instance, so calls made before that leave the
     * buffers in place for a later call.
     */
    public void handleCacheData() {
        if (MonitorCommon.getInstance() == null) {
            return;
        }
        if (mHasHandleCache) {
            return;
        }
        // Set before posting, so another call arriving while the task is still queued returns
        // instead of posting a second drain.
        mHasHandleCache = true;

        AsyncEventManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A Throwable from any handler ends the task silently. Entries of the list being
                // replayed that were already copied and cleared are lost. Lists not yet reached
                // keep their entries.
                try {
                    LinkedList<MetricsData> tempMetricDatas;
                    // Copy and clear under the lock, then handle outside it. Inserts on other
                    // threads wait only for the copy, not for the MonitorUtils calls.
                    synchronized (mMetricsDatas) {
                        tempMetricDatas = new LinkedList<MetricsData>(mMetricsDatas);
                        mMetricsDatas.clear();
                    }
                    // Replay order is metrics, service monitor, log type, API, UI action, then
                    // performance. Within each kind, insertion order is kept.
                    for (MetricsData metricsData : tempMetricDatas) {
                        handleMetricData(metricsData);
                    }

                    LinkedList<SerViceMonitorData> tempServiceMonitorDatas;
                    synchronized (mServiceMonitorData) {
                        tempServiceMonitorDatas = new LinkedList<SerViceMonitorData>(mServiceMonitorData);
                        mServiceMonitorData.clear();
                    }
                    for (SerViceMonitorData monitorData : tempServiceMonitorDatas) {
                        handleServiceMonitorData(monitorData);
                    }

                    LinkedList<LogTypeData> tempLogTypeDatas;
                    synchronized (mLogTypeData) {
                        tempLogTypeDatas = new LinkedList<LogTypeData>(mLogTypeData);
                        mLogTypeData.clear();
                    }
                    for (LogTypeData logTypeData : tempLogTypeDatas) {
                        handleLogTypeData(logTypeData);
                    }

                    LinkedList<ApiData> tempApiDatas;
                    synchronized (mApiData) {
                        tempApiDatas = new LinkedList<ApiData>(mApiData);
                        mApiData.clear();
                    }
                    for (ApiData apiData : tempApiDatas) {
                        handleApiData(apiData);
                    }

                    LinkedList<UIActionData> tempActionDatas;
                    synchronized (mUIActionData) {
                        tempActionDatas = new LinkedList<UIActionData>(mUIActionData);
                        mUIActionData.clear();
                    }
                    for (UIActionData actionData : tempActionDatas) {
                        handleUIData(actionData);
                    }

                    LinkedList<PerformanceData> tempPerformanceData;
                    synchronized (mPerformanceData) {
                        tempPerformanceData = new LinkedList<PerformanceData>(mPerformanceData);
                        mPerformanceData.clear();
                    }
                    for (PerformanceData performanceData : tempPerformanceData) {
                        // Skips the null entries that insertPerformanceData lets through.
                        if (performanceData != null) {
                            MonitorUtils.handlePerformance(performanceData.serviceName, performanceData.switchName, performanceData.extraValues, performanceData.extraStatus, performanceData.logExtr);
                        }
                    }
                } catch (Throwable throwable) {
                    //ignore
                }
            }
        });
    }

    private void handleUIData(UIActionData actionData) {
        if (actionData != null) {
            MonitorUtils.handleMonitorUIAction(actionData.action, actionData.page, actionData.context, actionData.logExtra);
        }
    }

    /**
     * Entries with a null or empty api_type are dropped before routing.
     */
    private void handleApiData(ApiData apiData) {

        if (apiData == null || TextUtils.isEmpty(apiData.api_type)) {
            return;
        }
        // Exact, case-sensitive match: "api_error" goes to handleApiError and "api_all" to
        // handleMonitorSLA, with the same argument list.
        if (apiData.api_type.equals(API_ERROR)) {
            MonitorUtils.handleApiError(apiData.duration, apiData.sendTime, apiData.sendUrl, apiData.sendIp, apiData.traceCode, apiData.status, apiData.extJson);
        } else if (apiData.api_type.equals(API_ALL)) {
            MonitorUtils.handleMonitorSLA(apiData.duration, apiData.sendTime, apiData.sendUrl, apiData.sendIp, apiData.traceCode, apiData.status, apiData.extJson);
        }
    }

    private void handleLogTypeData(LogTypeData logExtData) {

        if (logExtData == null) return;

        // loyType holds the type string passed as the first argument of the LogTypeData
        // constructor.
        String logType = logExtData.loyType;
        if (TextUtils.isEmpty(logType)) {
            return;
        }
        // Forwards the JSON as stored; only the type is validated here.
        MonitorUtils.handleMonitorCommonLog(logType, logExtData.logJson);
    }

    private void handleServiceMonitorData(SerViceMonitorData serviceMonitorData) {

        // An entry without a service name is dropped; status, value and extrJson are forwarded
        // unchecked.
        if (serviceMonitorData == null || TextUtils.isEmpty(serviceMonitorData.serviceName)) {
            return;
        }
        MonitorUtils.handleMonitorService(serviceMonitorData.serviceName, serviceMonitorData.status, serviceMonitorData.value, serviceMonitorData.extrJson);
    }

    /**
     * type, key and metricType must all be non-empty, otherwise the metric is dropped.
     */
    private void handleMetricData(MetricsData metricData) {

        if (metricData == null || TextUtils.isEmpty(metricData.type) || TextUtils.isEmpty(metricData.key) || TextUtils.isEmpty(metricData.metricType)) {
            return;
        }

        // For example, a metricType of "Timer" matches here, while "Counter" fails the exact check
        // below and is dropped. isDirect picks the direct variant of either call.
        if (metricData.metricType.equalsIgnoreCase(TIMER_CONSTANT)) {
            if (metricData.isDirect) {
                MonitorUtils.monitorDirectOnTimer(metricData.type, metricData.key, metricData.value);
            } else {
                MonitorUtils.monitorOnTimer(metricData.type, metricData.key, metricData.value);
            }
        } else if (metricData.metricType.equals(COUNTER_CONSTANT)) {
            if (metricData.isDirect) {
                MonitorUtils.monitorDirectOnCount(metricData.type, metricData.key, metricData.value);
            } else {
                MonitorUtils.monitorOnCount(metricData.type, metricData.key, metricData.value);
            }
        }
    }

    /**
     * Arguments of one buffered timer or counter call. The package-private fields are read
     * directly by handleMetricData.
     */
    static class MetricsData {
        boolean isDirect;
        float value;
        String type;
        String key;
        String metricType;

        public MetricsData(String type, String key, float value, boolean isDirect, String metricType) {
            this.type = type;
            this.key = key;
            this.value = value;
            this.isDirect = isDirect;
            this.metricType = metricType;
        }
    }

    /**
     * Arguments of one buffered service-monitor call, replayed through handleServiceMonitorData.
     */
    static class SerViceMonitorData {
        String serviceName;
        int status;
        JSONObject value;
        JSONObject extrJson;

        public SerViceMonitorData(String serviceName, int status, JSONObject value, JSONObject extrJson) {
            this.serviceName = serviceName;
            this.status = status;
            this.value = value;
            this.extrJson = extrJson;
        }
    }

    /**
     * The constructor's logType is kept in loyType, which handleLogTypeData reads.
     */
    static class LogTypeData {
        JSONObject logJson;
        String loyType;

        public LogTypeData(String logType, JSONObject jsonObject) {
            this.loyType = logType;
            this.logJson = jsonObject;
        }
    }

    /**
     * api_type selects the MonitorUtils call. The remaining fields are passed in the constructor's
     * order: duration, sendTime, sendUrl, sendIp, traceCode, status, extJson.
     */
    static class ApiData {
        String api_type;
        long duration;
        long sendTime;
        int status;
        String traceCode;
        String sendIp;
        String sendUrl;
        JSONObject extJson;

        public ApiData(String api_type, long duration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, JSONObject extJson) {
            this.api_type = api_type;
            this.duration = duration;
            this.sendTime = sendTime;
            this.sendUrl = sendUrl;
            this.sendIp = sendIp;
            this.traceCode = traceCode;
            this.status = status;
            this.extJson = extJson;
        }
    }

    /**
     * Arguments of one buffered UI action, replayed through handleUIData.
     */
    static class UIActionData {
        String action;
        String page;
        JSONObject context;
        JSONObject logExtra;

        public UIActionData(String action, String page, JSONObject context, JSONObject logExtra) {
            this.action = action;
            this.page = page;
            this.context = context;
            this.logExtra = logExtra;
        }
    }

    /**
     * Arguments of one buffered performance call, passed to MonitorUtils.handlePerformance in
     * field order.
     */
    static class PerformanceData {
        String serviceName;
        String switchName;
        JSONObject extraValues;
        JSONObject extraStatus;
        JSONObject logExtr;

        public PerformanceData(String serviceName, String switchName, JSONObject extraValues, JSONObject extraStatus, JSONObject logExtr) {
            this.serviceName = serviceName;
            this.switchName = switchName;
            this.extraValues = extraValues;
            this.extraStatus = extraStatus;
            this.logExtr = logExtr;
        }
    }

}
