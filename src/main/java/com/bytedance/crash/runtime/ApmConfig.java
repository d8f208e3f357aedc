/*
 * Keeps one parsed remote settings JSON object in static state and answers feature switches and
 * numeric limits from it. updateConfig replaces that object, clears the cached log-type map,
 * refreshes the upload flag from exception_modules and then notifies registered listeners, and
 * every reader sees whatever the last call stored. Lookups walk a chain of keys with
 * getJsonFromParent, which treats all but the last key as nested objects and the last as the leaf
 * name, and they fall back to a default when any step is missing. Boolean switches read through
 * getSampleResult with default -1, so they are true only when the leaf equals 1.
 */
package com.bytedance.crash.runtime;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.crash.util.NpthLog;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApmConfig {
    private static final String NPTH_SETTING = "npth";
    private static final String SETTING_EXCEPTION = "exception";
    private static final String EXCEPTION_SETTINGS = "exception_modules";
    private static final String SETTING_EXCEPTION_ENABLE_UPLOAD = "enable_upload";

    public static final String NPTH_SIMPLE_SETTING = "npth_simple_setting";
    private static final String CUSTOM_EVENT_SETTINGS = "custom_event_settings";

    /**
     * The concurrent queue lets listeners register while updateConfig iterates. Duplicates are
     * kept, so a listener added twice is notified twice.
     */
    private static ConcurrentLinkedQueue<IConfigRefresh> sListeners = new ConcurrentLinkedQueue<>();
    /**
     * Set only when updateConfig finds exception_modules.exception; otherwise it keeps its
     * previous value, which starts as false.
     */
    private static boolean sEnsureEnable;
    private static JSONObject sOriginJson;
    /**
     * Lazily built cache of custom_event_settings.allow_log_type for getLogTypeSwitch; null means
     * it is rebuilt on the next read.
     */
    private static JSONObject sAllowLogType;
    public interface IConfigRefresh {
        void configInit();
        void configFresh();
    }

    public static void updateConfig(JSONObject originJson) {
        // The old value is captured first so listeners can tell a first load, with no previous
        // config, from a later refresh.
        JSONObject oldConfig = sOriginJson;
        sOriginJson = originJson;
        // Cleared before the null check, so a null update also drops the cache.
        sAllowLogType = null;
        // A null config makes isInited false and notifies no listener; sEnsureEnable is left as it
        // was.
        if (originJson == null) {
            return;
        }

        JSONObject exception = originJson.optJSONObject(EXCEPTION_SETTINGS);
        if (exception != null) {
            JSONObject exceptionJson = exception.optJSONObject(SETTING_EXCEPTION);
            if (exceptionJson != null) {
                // optInt gives 0 when the key is missing or not numeric, so only an explicit 1
                // enables upload.
                sEnsureEnable = exceptionJson.optInt(SETTING_EXCEPTION_ENABLE_UPLOAD) == 1;
            }
        }

        // Listeners registered after a call run only on the next update. For the first non-null
        // config after none, each listener gets configInit and then configFresh; later updates
        // call only configFresh.
        for (IConfigRefresh listener: sListeners) {
            if (oldConfig == null) {
                listener.configInit();
            }
            listener.configFresh();
        }
    }

    public static boolean isInited() {
        return sOriginJson != null;
    }

    public static boolean getLogTypeSwitch(String event) {
        if (sOriginJson == null) {
            return false;
        }
        // block_monitor is looked up under the caton_monitor key, so both names share one switch.
        if (TextUtils.equals(event, "block_monitor")) {
            event = "caton_monitor";
        }

        // Answered from the flag parsed in updateConfig, not from allow_log_type.
        if (TextUtils.equals(event, "core_exception_monitor")) {
            return sEnsureEnable;
        }
        if (sAllowLogType == null) {
            // The last key is never read, because getJsonFromParent walks only the keys before it,
            // so this returns the allow_log_type object itself.
            sAllowLogType = getJsonFromParent(sOriginJson,
                    CUSTOM_EVENT_SETTINGS,
                    "allow_log_type",
                    "test");
            // Caching an empty object means a missing node is walked and logged once per config,
            // and every event then reads as off.
            if (sAllowLogType == null) {
                sAllowLogType = new JSONObject();
            }
        }

        // Example: with allow_log_type {"caton_monitor":1}, "block_monitor" maps to caton_monitor
        // and returns true; an absent event gives optInt 0 and false.
        return sAllowLogType.optInt(event) == 1;
    }

    @Nullable
    public static JSONObject getRawJson() {
        return sOriginJson;
    }

    public static boolean ensureEnable() {
        return sEnsureEnable;
    }

    /**
     * The default -1 can never equal 1, so a missing setting reads as off in the switch methods
     * below.
     */
    public static int getSampleResult(String... keys) {
        return getFromParent(getRawJson(), -1, keys);
    }

    public static int getIntResult(int def, String... keys) {
        return getFromParent(getRawJson(), def, keys);
    }

    /**
     * Descends through every key except the last and returns the object that should hold the leaf;
     * with one key it returns parent itself. A missing root is logged as an error with a stack
     * trace, and a missing intermediate node only at info level.
     */
    @Nullable
    private static JSONObject getJsonFromParent(@Nullable JSONObject parent, String... keys) {
        if (parent == null) {
            NpthLog.e("ApmConfig", "err get config: not found originJson", new RuntimeException());
            return null;
        }

        for (int index = 0; index < keys.length - 1; index++) {
            parent = parent.optJSONObject(keys[index]);
            if (parent == null) {
                NpthLog.i("ApmConfig", "err get config: not found node:" + keys[index]);
                return null;
            }
        }
        return parent;
    }

    /**
     * Callers must pass at least one key, since the leaf is keys[length - 1]. optInt also converts
     * numeric strings and truncates doubles, and it gives def when the leaf is absent or not
     * numeric. Example: a native_heap_poll_seconds value of "30" returns 30.
     */
    public static int getFromParent(@Nullable JSONObject parent, int def, String... keys) {
        JSONObject jsonObject = getJsonFromParent(parent, keys);
        if (jsonObject == null) {
            return def;
        }

        int ret = jsonObject.optInt(keys[keys.length - 1], def);

        NpthLog.i("ApmConfig", "normal get configInt: " + keys[keys.length - 1] + " : " + ret);

        return ret;
    }

    @Nullable
    public static JSONArray getArrayFromParent(@Nullable JSONObject parent, String... keys) {
        JSONObject jsonObject = getJsonFromParent(parent, keys);
        if (jsonObject == null) {
            return null;
        }
        
        // optJSONArray gives null when the leaf is missing or not an array, so callers get null
        // both then and when the path is missing.
        JSONArray ret = jsonObject.optJSONArray(keys[keys.length - 1]);
        
        NpthLog.i("ApmConfig", "normal get configArray: " + keys[keys.length - 1] + " : " + ret);
        
        return ret;
    }

    /**
     * Returns null only when the input or exception_modules is missing; if exception_modules
     * exists without an npth string, optString returns its non-null fallback instead.
     */
    @Nullable
    public static String getNpthConfigFromRawConfig(@Nullable JSONObject originJson) {
        if (originJson == null) {
            return null;
        }

        JSONObject jsonObject = originJson.optJSONObject(EXCEPTION_SETTINGS);
        if (jsonObject != null) {
            return jsonObject.optString(NPTH_SETTING);
        }
        return null;
    }

    public static void registerConfigRefreshListener(IConfigRefresh iConfigRefresh) {
        sListeners.add(iConfigRefresh);
    }

    @Nullable
    public static JSONArray getMaxUtmThreadIgnore() {
        return getArrayFromParent(getRawJson(), CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "max_utm_thread_ignore");
    }

    /**
     * Returns the caller's default when the path or leaf is missing; no range check is applied to
     * the value read.
     */
    public static int anrAtributeLongMessageTime(int defaultTimeout) {
        return getIntResult(defaultTimeout, CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "anr_atribute_long_message_time");
    }

    public static int anrAtributeLongLongMessageTime(int defaultTimeout) {
        return getIntResult(defaultTimeout, CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "anr_atribute_long_long_message_time");
    }

    public static boolean disableLooperMonitor() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "disable_looper_monitor") == 1;
    }

    public static boolean enableAllThreadStackNative() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "enable_all_thread_stack_native") == 1;
    }

    public static boolean enableAnrWithSystemTracesTxt() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "anr_with_traces_txt") == 1;
    }

    public static boolean enableUploadCrashCrash() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "upload_crash_crash") == 1;
    }

    public static boolean enableForceUploadApm() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "force_apm_crash") == 1;
    }

    public static boolean enableBackgroundKilledAnr() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "enable_background_killed_anr") == 1;
    }

    public static boolean enableKilledAnr() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "enable_killed_anr") == 1;
    }

    public static boolean enableAnrAllProcessTrace() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "enable_anr_all_process_trace") == 1;
    }

    public static boolean enableUploadCoreDump() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "upload_core_dump") == 1;
    }

    public static boolean enableHprofAllCrash() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "enable_hprof_all_java_crash") == 1;
    }

    public static boolean disableForceAnrBlock() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "disable_force_anr_block") == 1;
    }

    public static boolean disableNativeHeapTrack() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "disable_native_heap_track") == 1;
    }

    /**
     * Same lookup as the other int settings: the default passed in comes back unchanged when the
     * setting is absent.
     */
    public static int getNativeHeapPollSeconds(int def) {
         return getIntResult(def, CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "native_heap_poll_seconds");
    }

    public static int getNativeHeapWaterLine(int def) {
        return getIntResult(def, CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "native_heap_water_line_mb");
    }

    public static int getNativeHeapCollectSize(int def) {
        return getIntResult(def, CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "native_heap_collect_size_mb");
    }

    public static boolean enableNativeHeapMemInfo() {
        return getSampleResult(CUSTOM_EVENT_SETTINGS, NPTH_SIMPLE_SETTING, "enable_native_heap_mem_info") == 1;
    }
}
