/*
 * Holds fixed HTTPS endpoint strings as package-private constants and has no logic, so code in the
 * runtime package reads them directly. The endpoints are spread over three hosts, and
 * NATIVE_CRASH_URL and ASAN_REPORT_URL share one path but differ in host.
 */
package com.bytedance.crash.runtime;

class AllDefaultUrls {
    static final String NATIVE_MEM_URL = "https://i.crash-service.example/monitor/collect/c/rapheal_file_collect";
    static final String NATIVE_CRASH_URL = "https://log.crash-service.example/monitor/collect/c/native_bin_crash";
    static final String CORE_DUMP_URL = "https://i.crash-service.example/monitor/collect/c/core_dump_collect";
    static final String ASAN_REPORT_URL = "https://mon.crash-service.example/monitor/collect/c/native_bin_crash";
    static final String JAVA_CRASH_URL = "https://log.crash-service.example/monitor/collect/c/crash";
    static final String ALOG_UPLOAD_URL = "https://mon.crash-service.example/monitor/collect/c/logcollect";
    static final String APM_CONFIG_URL = "https://mon.crash-service.example/monitor/appmonitor/v3/settings";
    static final String EXCEPTION_URL = "https://log.crash-service.example/monitor/collect/c/exception";
    /**
     * Adds one more segment to the EXCEPTION_URL path instead of using a separate route.
     */
    static final String LAUNCH_CRASH_URL = "https://log.crash-service.example/monitor/collect/c/exception/dump_collection";
}
