// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: hears what the ANR
// manager finds while it reads a trace and the system's ANR text, and the report it ends with.
package com.bytedance.crash.anr;

import org.json.JSONArray;
import org.json.JSONObject;

public interface AnrDataCallback {
    void onFindTraceInfo(String tid, String processName, String threadName, JSONArray stack, int utm, int stm);

    void endFindTraceInfo();

    void onFindTag(String tag);

    void onFindReason(String reason);

    void onFindLoad(float load1, float load5, float load15);

    void onFindCpuTotalAgo(float user, float kernel, float iowait, float irq, float softirq);

    void onFindCpuTotalLater(float user, float kernel, float iowait, float irq, float softirq);

    void onFindCpuAgo(String id, String name, float user, float kernel);

    void onFindCpuProcessLater(String id, String name, float user, float kernel);

    void onFindCpuThreadLater(String id, String processName, String name, float user, float kernel);

    void endFindAnrInfo();

    void endAll();

    void asignResult(JSONObject filters);

    void asignCustomResult(JSONObject body);
}
