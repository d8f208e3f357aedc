// Stand-in for the maker's monitor library (com.bytedance.frameworks.core.monitor), which no registry serves: holds
// the app's monitor settings (report interval and size, report URLs, header, retries).
package com.bytedance.frameworks.core.monitor;

import java.util.List;

import org.json.JSONObject;

public class MonitorConfigure {
    private static volatile IMonitorConfigure sCommonConfig;

    public interface IMonitorConfigure {
        /** Seconds. */
        int reportInterval();

        int reportCount();

        List<String> reportUrl();

        JSONObject reportJsonHeaderInfo();

        int reportFailRepeatCount();

        int reportFailRepeatBaseTime();
    }

    public static void setmCommonConfig(IMonitorConfigure config) {
        sCommonConfig = config;
    }

    public static IMonitorConfigure getCommonConfig() {
        return sCommonConfig;
    }
}
