/*
 * Turns per-request network timings and periodic device samples into monitor logs, and supplies
 * reporting settings to a MonitorManager. Settings are a JSON object cached in SharedPreferences
 * and refreshed from a list of config URLs on a background thread. updateConfig parses that object
 * into the volatile fields read by the request handlers and by the IMonitorConfigure getters.
 * handleApiError, handleApiSample and handleNetSLA build one JSON entry each through packLog and
 * combineJson, filtered by a blacklist and by per-pattern sampling. The timer callback handleEvent
 * drives DNS, memory and CPU sampling plus throttled config refreshes, while a connectivity
 * receiver and setAppBackGround split byte counts into WIFI and mobile totals that persist across
 * runs.
 */
package com.bytedance.article.common.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frameworks.core.monitor.MonitorConfigure;
import com.bytedance.frameworks.core.monitor.MonitorManager;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.network.Method;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as both the common configuration, registered through
 * MonitorConfigure.setmCommonConfig, and the timer handler given to its own MonitorManager.
 */
public class MonitorNetStats implements MonitorConfigure.IMonitorConfigure,
        MonitorManager.IHandleOnTimerEvent {

    /**
     * Tried in order by updateConfigFromNet, which stops at the first URL whose response is parsed
     * and stored. The array is static and replaceable through setConfigUrl, so a replacement
     * affects every instance.
     */
    private static String[] CONFIG_URLS = new String[]{
            "http://mon.primary.example/monitor/appmonitor/v1/settings",
            "http://mon.backup-one.example/monitor/appmonitor/v1/settings",
            "http://mon.backup-two.example/monitor/appmonitor/v1/settings"};
    private static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";
    /**
     * Minimum gap in seconds (600, ten minutes) between fetches requested with serverCrash set.
     */
    private static final int SERVER_CRASH_FETCH_INTERVAL = 10 * 60;

    private Context mContext;
    private JSONObject mJsonHeader;
    private MonitorManager mMonitorManager;

    /**
     * updateConfig swaps in a whole new list, or null when no valid item exists, rather than
     * editing in place. Readers copy the reference to a local before looping.
     */
    private volatile List<ApiConfigItem> mApiConfigItems = new ArrayList<ApiConfigItem>();
    /**
     * Hosts resolved by handleDnsReport; null when the config has none.
     */
    private volatile List<String> mDnsReportList;
    /**
     * Substrings that exclude a URL from every request report; null means nothing is excluded.
     */
    private volatile List<String> mBlackReportList;

    /**
     * Collector hosts from report_host_new; reportUrl falls back to a fixed list while this is
     * null.
     */
    private volatile List<String> mReportUrlList;
    private long mReportDnsInterval; // second
    /**
     * Seconds, compared with elapsed whole seconds. Before any config is loaded it is 0, so almost
     * any elapsed time allows a fetch.
     */
    private long mFetchSettingInterval;
    private int mReportInterval;
    private int mReportCount;
    private int mReportFailRepeatCount;
    private int mReportFailBaseTime; // second
    private boolean mOldMonitorSwitch;
    /**
     * A value of 1 makes handleApiError drop every entry.
     */
    private int mDisableReportApiError;
    private int mReportSLA; //0:not report net SLA
    private int mMemMonitorSwitch; //0:not monitor Mem
    private int mCpuMonitorSwitch; // 0:not monitor CPU; 1: monitor CPU
    private int mTrafficMonitorSwitch; // 0:not monitor Traffic; 1: monitor Traffic

    /**
     * Written by setAppBackGround; selects the background or foreground metric names in
     * handleMemMonitor.
     */
    private volatile boolean mIsBackGround;
    /**
     * Set after background traffic totals are sent and cleared on the foreground path, so repeated
     * background calls send those totals only once.
     */
    private volatile boolean mIsTrafficSend;
    private long mMemMonitorInterval; // second
    private long mCpuMonitorInterval; // second

    /**
     * Epoch milliseconds, persisted as last_dns_report_time so the report interval carries over
     * between process starts.
     */
    private long mDnsLastReportTime = 0;
    /**
     * Shared by request threads; handleApiSample locks on it around each draw.
     */
    private Random mRandom = new Random();

    /**
     * Epoch milliseconds of the last fetch attempt. It is loaded from preferences, then set both
     * by updateConfigFromNet and by a successful loadAndStoreConfigInfo.
     */
    private volatile long mLastFetchSettingTime = 0;
    /**
     * Kept only in memory, so each new instance may make one crash-triggered fetch right away.
     */
    private long lastServerCrashFetchConfigTime = 0;

    /**
     * Stays 1 until a config sets common_monitor_switch.
     */
    private volatile int mCommonSwitch = 1;

    /**
     * Starts at 0, so the first enabled handleMemMonitor call samples at once.
     */
    private long mMemLastMonitorTime;
    /**
     * Enforces at least 20 seconds between CPU samples.
     */
    private long mCpuMonitorLastSampleTime;

    /**
     * Network type seen at the last switch, the WIFI and mobile byte totals gathered since the
     * last report, and the getTotalBytes snapshot taken at the last switch.
     */
    private String mNetWorkType;
    private long mMobileTraffic;
    private long mWifiTraffic;
    private long mTotalTraffic;

    /**
     * Running aggregate for the open CPU reporting window; null means no window is open.
     */
    private CpuMonitorItem sCpuMonitorItem = null;

    /**
     * Order matters: the manager is created before initConfig because updateConfig calls
     * mMonitorManager.updateConfig. Traffic init runs after config so the cached
     * traffic_monitor_switch is already applied. The receiver field is assigned by its initializer
     * before this body runs, so it is non-null at registration.
     */
    public MonitorNetStats(Context context, JSONObject jsonObject) {
        mContext = context.getApplicationContext();
        mJsonHeader = jsonObject;
        MonitorConfigure.setmCommonConfig(this);
        mMonitorManager = new MonitorManager(context.getApplicationContext(), this);
        initConfig();
        initTrafficInfo(mContext, false);
        registerNetBroadCast(mContext);

    }

    /**
     * A parse failure in the cached config is only logged and leaves the defaults. The closing
     * network request goes out only if the stored refresh time is older than the fetch interval.
     */
    private void initConfig() {
        SharedPreferences sp = mContext.getSharedPreferences("monitor_config", Context.MODE_PRIVATE);
        String configStr = sp.getString("monitor_net_config", null);
        mLastFetchSettingTime = sp.getLong("monitor_configure_refresh_time", 0);
        mDnsLastReportTime = sp.getLong("last_dns_report_time", 0);
        if (configStr != null && !TextUtils.isEmpty(configStr)) {
            try {
                JSONObject config = new JSONObject(configStr);
                updateConfig(config);
            } catch (Exception e) {
                Log.e("monitor_config", "配置信息读取失败");
            }
        }
        updateConfigFromNet(false);
    }

    /**
     * Fetches when either trigger holds: serverCrash with more than 600 s since the last crash
     * fetch, or more than mFetchSettingInterval seconds since the last attempt. Example: with the
     * default 1200 s and a fetch 1000 s ago, only a crash request with a crash gap over 600 s
     * passes. Holding this object's lock means a concurrent caller sees the updated timestamps and
     * does not start a second thread.
     */
    synchronized void updateConfigFromNet(boolean serverCrash) {
        if ((serverCrash && ((System.currentTimeMillis() - lastServerCrashFetchConfigTime) / 1000) > SERVER_CRASH_FETCH_INTERVAL)
                || (((System.currentTimeMillis() - mLastFetchSettingTime) / 1000) > mFetchSettingInterval)) {
            // Advances the crash timestamp only when the crash condition itself holds, so a plain
            // interval fetch does not delay a later crash fetch.
            if (serverCrash && ((System.currentTimeMillis() - lastServerCrashFetchConfigTime) / 1000) > SERVER_CRASH_FETCH_INTERVAL) {
                lastServerCrashFetchConfigTime = System.currentTimeMillis();
            }
            // Set before the network check and before the outcome is known, so an offline or
            // failed attempt still waits a full interval.
            mLastFetchSettingTime = System.currentTimeMillis();
            //需要重新拉取settings
            if (!NetUtil.isNetworkAvailable(mContext)) {
                return;
            }
            // Runs the network request off the caller's thread. CONFIG_URLS is read when the
            // thread runs, so a replaced array takes effect there.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (String config_url : CONFIG_URLS) {
                        if (loadAndStoreConfigInfo(config_url)) {
                            break;
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Returns true only after a non-empty body has been parsed and its data object applied and
     * persisted. Any Throwable gives false (network, bad JSON, missing data), and the caller then
     * tries the next URL. This method is synchronized, so the object's lock is held for the whole
     * request and other synchronized methods wait on it.
     */
    private synchronized boolean loadAndStoreConfigInfo(String config_url) {
        boolean isSuc = false;
        if (TextUtils.isEmpty(config_url)) {
            return isSuc;
        }
        String url = NetworkUtils.addCommonParams(config_url, true);
        Map<String, String> headerMap = new HashMap<String, String>();
        Map<String, String> requestHeaderMap = new HashMap<String, String>();

        try {
            // The encrypt=close parameter is added to every config request.
            String configUrlFinally = url + "&encrypt=close";

            // Both header maps start empty; the body is read as raw bytes.
            byte[] data = NetworkUtils.executeRequestForGetPost(Method.GET, configUrlFinally, null, requestHeaderMap, headerMap, null);
            if (data != null && data.length > 0) {
                // The bytes are decoded with the platform default charset.
                String jsonStr = new String(data);
                JSONObject jsonConfig = new JSONObject(jsonStr);
                JSONObject config = jsonConfig.getJSONObject("data");
                updateConfig(config);
                SharedPreferences sp = mContext.getSharedPreferences("monitor_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                long refreshTime = System.currentTimeMillis();
                editor.putLong("monitor_configure_refresh_time", refreshTime);
                // Stores only the data object, which is the shape initConfig later hands back to
                // updateConfig.
                editor.putString("monitor_net_config", jsonConfig.getJSONObject("data").toString());
                // commit writes synchronously; this runs on the fetch thread.
                editor.commit();
                isSuc = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return isSuc;
    }

    /**
     * Skips entries with an empty URL, entries when disable_report_error is 1, and blacklisted
     * URLs. The length check also covers packLog returning null.
     */
    void handleApiError(long sendDuration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, int netStatus, JSONObject extObject) {
        if (TextUtils.isEmpty(sendUrl) || mDisableReportApiError == 1 || isMatchBlackURI(sendUrl)) {
            return;
        }
        JSONObject json = packLog("api_error", sendDuration, sendTime, sendUrl, sendIp, traceCode, status, netStatus);
        // Keys from extObject overwrite same-named fields built by packLog, because they are put
        // afterwards.
        combineJson(json, extObject);
        if (json != null && json.length() > 0 && mMonitorManager != null) {
            mMonitorManager.logSend("api_error", json.toString());
        }
    }

    /**
     * Sends a sampled api_sample entry only for URLs matching a configured pattern whose ratio
     * lies in (0, 1].
     */
    void handleApiSample(long sendDuration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, int netStatus, JSONObject extObject) {
        if (TextUtils.isEmpty(sendUrl) || isMatchBlackURI(sendUrl)) {
            return;
        }
        // Local copy, so a concurrent updateConfig cannot swap the list mid-loop.
        List<ApiConfigItem> config = mApiConfigItems;
        if (config == null) {
            return;
        }
        // Cuts the URL at the first iid or channel parameter. Example: "h/a?x=1&iid=5&y=2" becomes
        // "h/a?x=1", and "h/a?iid=5" becomes "h/a", since the "?iid=" search starts one before the
        // '?'. A "channel=" cut keeps the preceding '&' or '?'.
        String url = sendUrl;
        int index = url.indexOf('?');
        if (index > 0) {
            int indexIid = url.indexOf("&iid=", index);
            if (indexIid < 0) {
                indexIid = url.indexOf("?iid=", index - 1) ;
            }
            if (indexIid < 0) {
                indexIid = url.indexOf("channel=", index);
            }
            if (indexIid > 0) {
                url = url.substring(0, indexIid);
            }
        }
        // The first pattern in config order that occurs anywhere in the trimmed URL wins.
        ApiConfigItem configItem = null;
        for (ApiConfigItem item : config) {
            if (url.indexOf(item.pattern) >= 0) {
                configItem = item;
                break;
            }
        }
        // A missing ratio parses as 0 and disables sampling; values above 1 are rejected rather
        // than clamped.
        if (configItem == null || configItem.sample_ratio <= 0 || configItem.sample_ratio > 1) {
            return;
        }

        // nextDouble is in [0, 1), so a ratio of 0.1 passes about one call in ten, and 1 passes
        // every call.
        double selectRatio = 0;
        synchronized (mRandom) {
            selectRatio = mRandom.nextDouble();
        }

        if (selectRatio <= configItem.sample_ratio) {
            // The trimmed URL is logged, not the original.
            JSONObject json = packLog("api_sample", sendDuration, sendTime, url, sendIp, traceCode, status, netStatus);
            combineJson(json, extObject);
            if (json != null && mMonitorManager != null) {
                mMonitorManager.logSend("api_sample", json.toString());
            }
        }
    }

    /**
     * Sends every request as api_all once enable_net_stats is nonzero. A null URL passes the
     * blacklist check as unmatched, and packLog then omits the uri field.
     */
    void handleNetSLA(long sendDuration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, int netStatus, JSONObject extObject) {
        if (mReportSLA == 0 || isMatchBlackURI(sendUrl)) {
            return;
        }
        JSONObject json = packLog("api_all", sendDuration, sendTime, sendUrl, sendIp, traceCode, status, netStatus);
        combineJson(json, extObject);
        if (json != null && mMonitorManager != null) {
            mMonitorManager.logSend("api_all", json.toString());
        }
    }

    /**
     * True for a non-empty URL containing either the settings path or the collect path used by
     * this class's endpoints.
     */
    private boolean isMatchUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("monitor/appmonitor/v1/settings") || url.contains("monitor/collect/"));
    }


    /**
     * Shallow, key-by-key copy in which source values win; a JSONException stops the copy, leaving
     * the keys already copied.
     */
    private void combineJson(JSONObject destJson, JSONObject sourceJson) {
        if (destJson != null && sourceJson != null && sourceJson.length() > 0) {
            try {
                Iterator<String> it = sourceJson.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    Object value = sourceJson.get(k);
                    destJson.put(k, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null object clears only the three filter lists; the scalars and report hosts keep their
     * values, and the manager is not notified. Each list is parsed in its own try block, so a
     * malformed section empties only that list. A missing scalar key reverts that setting to its
     * default rather than keeping the old value.
     */
    synchronized void updateConfig(JSONObject jsonObject) {
        if (null == jsonObject) {
            mApiConfigItems = null;
            mDnsReportList = null;
            mBlackReportList = null;
        } else {
            List<ApiConfigItem> itemList = new ArrayList<ApiConfigItem>();
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("api_report");
                if (null != jsonArray && jsonArray.length() > 0) {
                    int cnt = jsonArray.length();
                    for (int i = 0; i < cnt; i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String pattern = item.getString("pattern");
                        // Patterns shorter than five characters are dropped. An item without
                        // "pattern" makes getString throw, which ends the loop but keeps the items
                        // already added.
                        if (!TextUtils.isEmpty(pattern) && pattern.length() >= 5) {
                            double sample_ratio = item.optDouble("sample_ratio", 0);
                            ApiConfigItem config = new ApiConfigItem(pattern, sample_ratio);
                            itemList.add(config);
                        }
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
            // An empty result is stored as null, which makes handleApiSample return early.
            if (!itemList.isEmpty()) {
                mApiConfigItems = itemList;
            } else {
                mApiConfigItems = null;
            }
            List<String> reportList = new ArrayList<String>();
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("dns_report_list");
                if (null != jsonArray && jsonArray.length() > 0) {
                    int cnt = jsonArray.length();
                    for (int i = 0; i < cnt; i++) {
                        String host = jsonArray.getString(i);
                        // A host needs a dot after its first character: "a.com" is kept, while
                        // ".com" and "localhost" are dropped.
                        if (!TextUtils.isEmpty(host) && host.indexOf('.') > 0) {
                            reportList.add(host);
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (!reportList.isEmpty()) {
                mDnsReportList = reportList;
            } else {
                mDnsReportList = null;
            }

            List<String> uriList = new ArrayList<String>();
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("api_black_list");
                if (null != jsonArray && jsonArray.length() > 0) {
                    int cnt = jsonArray.length();
                    for (int i = 0; i < cnt; i++) {
                        String host = jsonArray.getString(i);
                        // Blacklist entries need only be non-empty; isMatchBlackURI matches them
                        // as substrings anywhere in the URL.
                        if (!TextUtils.isEmpty(host)) {
                            uriList.add(host);
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (!uriList.isEmpty()) {
                mBlackReportList = uriList;
            } else {
                mBlackReportList = null;
            }

            List<String> reportUrlList = new ArrayList<String>();
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("report_host_new");
                if (null != jsonArray && jsonArray.length() > 0) {
                    int cnt = jsonArray.length();
                    for (int i = 0; i < cnt; i++) {
                        String host = jsonArray.getString(i);
                        if (!TextUtils.isEmpty(host) && host.indexOf('.') > 0) {
                            reportUrlList.add(host);
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (!reportUrlList.isEmpty()) {
                mReportUrlList = reportUrlList;
            } else {
                mReportUrlList = null;
            }

            // Defaults: 86400 s between DNS reports and 1200 s between config fetches. Values of 0
            // or less are handled by the guards in handleDnsReport and handleEvent.
            mReportDnsInterval = jsonObject.optLong("dns_report_interval", 24 * 60 * 60);
            mFetchSettingInterval = jsonObject.optLong("fetch_setting_interval", 20 * 60);
            // These four can be stored as 0 or negative; the matching getters below substitute the
            // same defaults.
            mReportInterval = jsonObject.optInt("polling_interval", 120);
            mReportCount = jsonObject.optInt("once_max_count", 100);
            mReportFailRepeatCount = jsonObject.optInt("max_retry_count", 4);
            mReportFailBaseTime = jsonObject.optInt("report_fail_base_time", 15);
            mDisableReportApiError = jsonObject.optInt("disable_report_error", 0);
            mReportSLA = jsonObject.optInt("enable_net_stats", 0);
            mOldMonitorSwitch = jsonObject.optBoolean("old_monitor_switch", false);
            mMemMonitorSwitch = jsonObject.optInt("mem_monitor_switch", 0);
            mCpuMonitorSwitch = jsonObject.optInt("cpu_monitor_switch", 0);
            mTrafficMonitorSwitch = jsonObject.optInt("traffic_monitor_switch", 0);
            mMemMonitorInterval = jsonObject.optLong("mem_monitor_interval", 30);
            mCpuMonitorInterval = jsonObject.optLong("cpu_monitor_interval", 120);
            mCommonSwitch = jsonObject.optInt("common_monitor_switch", 1);
            // Lets the manager re-read the getters after the new values are in place.
            if (mMonitorManager != null) {
                mMonitorManager.updateConfig();
            }
        }
    }

    int getCommonSwitch() {
        return mCommonSwitch;
    }

    /**
     * Linear substring scan; the first hit returns true, and a null URI or an empty list gives
     * false.
     */
    private boolean isMatchBlackURI(String uri) {
        boolean isMatch = false;
        if (uri == null || mBlackReportList == null || mBlackReportList.size() == 0) {
            isMatch = false;
        } else {
            for (String blackUri : mBlackReportList) {
                if (uri.contains(blackUri)) {
                    isMatch = true;
                    break;
                }
            }
        }
        return isMatch;
    }

    /**
     * Returns null for an empty log type or if any put throws. The uri is stored as a Uri object,
     * so it appears as its string form when the JSON is serialized. timestamp is left out when 0
     * or negative, and trace_code is always present, as an empty string if none is given.
     */
    private JSONObject packLog(String logType, long duration, long timeStamp, String uri, String ip, String traceCode, int status, int netType) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(logType)) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("log_type", logType);
                jsonObject.put("duration", duration);
                if (!TextUtils.isEmpty(uri)) {
                    jsonObject.put("uri", Uri.parse(uri));
                }
                if (timeStamp > 0) {
                    jsonObject.put("timestamp", timeStamp);
                }
                jsonObject.put("status", status);
                if (!TextUtils.isEmpty(ip)) {
                    jsonObject.put("ip", ip);
                }
                if (!TextUtils.isEmpty(traceCode)) {
                    jsonObject.put("trace_code", traceCode);
                } else {
                    jsonObject.put("trace_code", "");
                }
                jsonObject.put("network_type", netType);
            } catch (Exception e) {
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * Ignores null or empty arrays. Passing true lets the new URLs be fetched right away the first
     * time, because the crash timestamp starts at 0.
     */
    public void setConfigUrl(String[] configUrl) {
        if (configUrl != null && configUrl.length > 0) {
            CONFIG_URLS = configUrl;
            updateConfigFromNet(true);
        }
    }

    /**
     * Null or empty headers are ignored, so the previous header stays in use.
     */
    public void setJsonHeader(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.length() > 0) {
            mJsonHeader = jsonObject;
        }
    }

    public MonitorManager getMonitorManager() {
        return mMonitorManager;
    }

    /**
     * Disabled when the interval is 0 or less. The report time is persisted before the host list
     * is checked and before resolving, so an empty list or a failed lookup still waits a full
     * interval.
     */
    private void handleDnsReport() {
        if (mReportDnsInterval <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (((now - mDnsLastReportTime) / 1000) > mReportDnsInterval) {
            mDnsLastReportTime = now;
            SharedPreferences sp = mContext.getSharedPreferences("monitor_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("last_dns_report_time", now);
            editor.commit();
            List<String> dnsReportList = mDnsReportList;
            if (dnsReportList == null || dnsReportList.isEmpty()) {
                return;
            }
            try {
                JSONArray jsonArrayResult = new JSONArray();
                for (String host : dnsReportList) {
                    JSONArray ipArray = new JSONArray();
                    // Resolution blocks the timer thread. An unresolvable host throws and drops
                    // the whole report for this round.
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    if (addresses != null) {
                        for (int i = 0; i < addresses.length; i++) {
                            ipArray.put(addresses[i].getHostAddress());
                            // The check follows the put, so up to seven addresses are kept: index
                            // 6 is added, then the loop breaks.
                            if (i > 5) {
                                break;
                            }
                        }
                    }
                    JSONObject dnsResult = new JSONObject();
                    dnsResult.put("host", host);
                    dnsResult.put("ip", ipArray);
                    jsonArrayResult.put(dnsResult);
                }
                JSONObject finalResult = new JSONObject();
                finalResult.put("resolve_result", jsonArrayResult);
                finalResult.put("log_type", "dns_report");
                String logResult = finalResult.toString();
                if (logResult != null && mMonitorManager != null) {
                    mMonitorManager.logSend("dns_report", logResult);
                }
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    /**
     * Falls back to 120 when the configured value is 0 or less.
     */
    @Override
    public int reportInterval() {
        if (mReportInterval <= 0) {
            return 120;
        }
        return mReportInterval;
    }

    @Override
    public int reportCount() {
        if (mReportCount <= 0) {
            return 100;
        }
        return mReportCount;
    }

    /**
     * Returns the live configured list when present, otherwise the fixed defaults.
     */
    @Override
    public List<String> reportUrl() {
        if (mReportUrlList != null && !mReportUrlList.isEmpty()) {
            return mReportUrlList;
        }
        return Arrays.asList(
                "http://mon.primary.example/monitor/collect/",
                "http://mon.secondary.example/monitor/collect/",
                "http://mon.backup-one.example/monitor/collect/",
                "http://mon.backup-two.example/monitor/collect/"
        );
    }

    @Override
    public JSONObject reportJsonHeaderInfo() {
        // Either the constructor's header or the latest one from setJsonHeader.
        return mJsonHeader;
    }

    @Override
    public int reportFailRepeatCount() {
        if (mReportFailRepeatCount <= 0) {
            return 4;
        }
        return mReportFailRepeatCount;
    }

    @Override
    public int reportFailRepeatBaseTime() {
        if (mReportFailBaseTime <= 0) {
            return 15;
        }
        return mReportFailBaseTime;
    }

    /**
     * Runs the samplers in a fixed order on the manager's timer. The refresh guard matters: with
     * an interval of 0, updateConfigFromNet would fetch whenever at least one whole second had
     * passed.
     */
    @Override
    public void handleEvent() {
        handleDnsReport();
        handleMemMonitor();
        handleCpuMonitor();
        if (mFetchSettingInterval > 0) {
            updateConfigFromNet(false);
        }
    }

    /**
     * Passes the flag straight through as initTrafficInfo's second argument, which picks the
     * metric names for the totals and closes the current traffic period.
     */
    void setAppBackGround(boolean backGround) {
        mIsBackGround = backGround;
        initTrafficInfo(mContext, mIsBackGround);
    }

    boolean getMonitorSwitch() {
        return mOldMonitorSwitch;
    }

    /**
     * Sends dalvik memory divided by 1024, plus that value over getAPPMemLimit. Example: 51200 and
     * a limit of 200 give 50 and 0.25. The sample time advances even when the manager is null.
     */
    private void handleMemMonitor() {
        if (mMemMonitorSwitch == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (((now - mMemLastMonitorTime) / 1000) <= mMemMonitorInterval) {
            return;
        }
        if (mMonitorManager != null) {
            long dalvikMemory = CommonMonitorUtil.getPidMemorySize(android.os.Process.myPid(), mContext);
            long appMemory = CommonMonitorUtil.getAPPMemLimit(mContext);
            if (dalvikMemory > 0) {
                if (mIsBackGround) {
                    mMonitorManager.directOnTimer("mem_monitor", "dalvik_mem_used_background", dalvikMemory / 1024);
                } else {
                    mMonitorManager.directOnTimer("mem_monitor", "dalvik_mem_used_foreground", dalvikMemory / 1024);
                }
            }
            if (dalvikMemory > 0 && appMemory > 0) {
                if (mIsBackGround) {
                    mMonitorManager.directOnTimer("mem_monitor", "dalvikmem_background_used_rate", (float) (dalvikMemory * 1.0 / 1024 / appMemory));
                } else {
                    mMonitorManager.directOnTimer("mem_monitor", "dalvikmem_foreground_used_rate", (float) (dalvikMemory * 1.0 / 1024 / appMemory));
                }
            }
        }
        mMemLastMonitorTime = now;
    }

    /**
     * Each sample sleeps 360 ms on the calling thread between two readings and takes the app CPU
     * delta over the total CPU delta. Samples gather into one window, and once it is older than
     * mCpuMonitorInterval (default 120 s) the average and maximum are sent and the window closes.
     * Example: 0.1, 0.3 and 0.2 send an average of 0.2 and a maximum of 0.3.
     */
    private void handleCpuMonitor() {
        if (mCpuMonitorSwitch == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (((now - mCpuMonitorLastSampleTime) / 1000) < 20) {
            return;
        }
        mCpuMonitorLastSampleTime = now;
        long total = CommonMonitorUtil.getTotalCPUTime();
        long app = CommonMonitorUtil.getAppCPUTime(android.os.Process.myPid());
        try {
            Thread.sleep(360);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long total1 = CommonMonitorUtil.getTotalCPUTime();
        long app1 = CommonMonitorUtil.getAppCPUTime(android.os.Process.myPid());
        double tempRate = (app1 - app) * 1.0 / (total1 - total);
        if (sCpuMonitorItem == null) {
            // The first sample opens the window and counts as one of totalTimes.
            sCpuMonitorItem = new CpuMonitorItem(now, tempRate, tempRate, tempRate);
        } else {
            sCpuMonitorItem.totalTimes = sCpuMonitorItem.totalTimes + 1;
            sCpuMonitorItem.totalCpuRate = sCpuMonitorItem.totalCpuRate + tempRate;
            if (sCpuMonitorItem.minCpuRate > tempRate) {
                sCpuMonitorItem.minCpuRate = tempRate;
            }
            if (sCpuMonitorItem.maxCpuRate < tempRate) {
                sCpuMonitorItem.maxCpuRate = tempRate;
            }
            // The sample that ends the window is included in it; the next window starts at the
            // following sample.
            if (((now - sCpuMonitorItem.firstMonitorTime) / 1000) > mCpuMonitorInterval) {
                if (mMonitorManager != null) {
                    mMonitorManager.directOnTimer("cpu_monitor", "cpu_rate_avg", (float) (sCpuMonitorItem.totalCpuRate / sCpuMonitorItem.totalTimes));
                    mMonitorManager.directOnTimer("cpu_monitor", "cpu_rate_max", (float) sCpuMonitorItem.maxCpuRate);
                }
                sCpuMonitorItem = null;
            }
        }

    }

    /**
     * Registered with the application context taken in the constructor.
     */
    private void registerNetBroadCast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(netBroadcastReceiver, filter);
    }

    private BroadcastReceiver netBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                String netWorkType = NetUtil.getNetWorkType(context);
                if (TextUtils.isEmpty(netWorkType)) {
                    return;
                }
                if (TextUtils.isEmpty(mNetWorkType)) {
                    mNetWorkType = netWorkType;
                    mMobileTraffic = 0;
                    mWifiTraffic = 0;
                    mTotalTraffic = CommonMonitorUtil.getTotalBytes(context);
                } else if (!netWorkType.equals(mNetWorkType)) {
                    if (mNetWorkType.equals("WIFI")) {
                        mWifiTraffic += (CommonMonitorUtil.getTotalBytes(context) - mTotalTraffic);
                    } else {
                        mMobileTraffic += (CommonMonitorUtil.getTotalBytes(context) - mTotalTraffic);
                    }
                    mNetWorkType = netWorkType;
                    mTotalTraffic = CommonMonitorUtil.getTotalBytes(context);
                    setTrafficInfo(context, mNetWorkType, mMobileTraffic, mWifiTraffic, mTotalTraffic);
                }
            }
        }

    };

    /**
     * Adds the bytes since the stored snapshot to the bucket of the stored type. Example: stored
     * WIFI with 2048 bytes, snapshot 10000, current 12048 gives 4096, reported as 4.0. Reports
     * happen only when traffic_monitor_switch is 1, and the background names are sent once until a
     * foreground report clears mIsTrafficSend. Every call then restarts the counters from the
     * current network and persists them, starting a new period.
     */
    private void initTrafficInfo(Context context, boolean isForeground) {
        SharedPreferences sp = context.getSharedPreferences("traffic_monitor_info", Context.MODE_PRIVATE);
        String netType = sp.getString("net_type", null);
        long totalTraffic = sp.getLong("last_total_traffic", -1);
        long mobileTraffic = sp.getLong("mobile_traffic", -1);
        long wifiTraffic = sp.getLong("wifi_traffic", -1);
        if (netType != null) {
            if (netType.equals("WIFI")) {
                wifiTraffic += (CommonMonitorUtil.getTotalBytes(context) - totalTraffic);
            }
            if (netType.equals("MOBILE")) {
                mobileTraffic += (CommonMonitorUtil.getTotalBytes(context) - totalTraffic);
            }
            if (mMonitorManager != null && mTrafficMonitorSwitch == 1) {
                if (isForeground) {
                    if (wifiTraffic > 0) {
                        mMonitorManager.directOnTimer("traffic_monitor", "wifi_traffic_foreground", (float) (wifiTraffic * 1.0 / 1024));
                    }
                    if (mobileTraffic > 0) {
                        mMonitorManager.directOnTimer("traffic_monitor", "mobile_traffic_foreground", (float) (mobileTraffic * 1.0 / 1024));
                    }
                    mIsTrafficSend = false;
                } else {
                    if (!mIsTrafficSend) {
                        if (wifiTraffic > 0) {
                            mMonitorManager.directOnTimer("traffic_monitor", "wifi_traffic_background", (float) (wifiTraffic * 1.0 / 1024));
                        }
                        if (mobileTraffic > 0) {
                            mMonitorManager.directOnTimer("traffic_monitor", "mobile_traffic_background", (float) (mobileTraffic * 1.0 / 1024));
                        }
                        mIsTrafficSend = true;
                    }
                }

            }
        }
        mNetWorkType = NetUtil.getNetWorkType(context);
        mMobileTraffic = 0;
        mWifiTraffic = 0;
        mTotalTraffic = CommonMonitorUtil.getTotalBytes(context);
        setTrafficInfo(context, mNetWorkType, mMobileTraffic, mWifiTraffic, mTotalTraffic);
    }

    /**
     * Synchronized with the other writers on this object; commit writes synchronously, and the
     * collection time is stored with the counters.
     */
    private synchronized void setTrafficInfo(Context context, String netType, long mobileTraffic, long wifiTraffic, long totalTraffic) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("traffic_monitor_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("net_type", netType);
            editor.putLong("mobile_traffic", mobileTraffic);
            editor.putLong("wifi_traffic", wifiTraffic);
            editor.putLong("last_total_traffic", totalTraffic);
            editor.putLong("collect_traffic_time", System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Immutable pairing of a URL substring with its sampling ratio, built only by updateConfig.
     */
    static class ApiConfigItem {
        final String pattern;
        final double sample_ratio;

        public ApiConfigItem(String pattern, double sample_ratio) {
            this.pattern = pattern;
            this.sample_ratio = sample_ratio;
        }
    }

    /**
     * Mutable window accumulator that handleCpuMonitor updates in place; it is discarded once the
     * window is reported.
     */
    static class CpuMonitorItem {
        long firstMonitorTime;
        double maxCpuRate;
        double minCpuRate;
        long totalTimes;
        double totalCpuRate;

        public CpuMonitorItem(long firstMonitorTime, double maxCpuRate, double minCpuRate, double totalCpuRate) {
            this.firstMonitorTime = firstMonitorTime;
            this.maxCpuRate = maxCpuRate;
            this.minCpuRate = minCpuRate;
            this.totalTimes = 1;
            this.totalCpuRate = totalCpuRate;
        }
    }


}
