// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: hands each finding on to
// every added callback in turn.
package com.bytedance.crash.anr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnrDataCallbackList implements AnrDataCallback {
    private final List<AnrDataCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public void add(AnrDataCallback callback) {
        mCallbacks.add(callback);
    }

    public void clear() {
        mCallbacks.clear();
    }

    @Override
    public void onFindTraceInfo(String tid, String processName, String threadName, JSONArray stack, int utm, int stm) {
        for (AnrDataCallback c : mCallbacks) c.onFindTraceInfo(tid, processName, threadName, stack, utm, stm);
    }

    @Override
    public void endFindTraceInfo() {
        for (AnrDataCallback c : mCallbacks) c.endFindTraceInfo();
    }

    @Override
    public void onFindTag(String tag) {
        for (AnrDataCallback c : mCallbacks) c.onFindTag(tag);
    }

    @Override
    public void onFindReason(String reason) {
        for (AnrDataCallback c : mCallbacks) c.onFindReason(reason);
    }

    @Override
    public void onFindLoad(float load1, float load5, float load15) {
        for (AnrDataCallback c : mCallbacks) c.onFindLoad(load1, load5, load15);
    }

    @Override
    public void onFindCpuTotalAgo(float user, float kernel, float iowait, float irq, float softirq) {
        for (AnrDataCallback c : mCallbacks) c.onFindCpuTotalAgo(user, kernel, iowait, irq, softirq);
    }

    @Override
    public void onFindCpuTotalLater(float user, float kernel, float iowait, float irq, float softirq) {
        for (AnrDataCallback c : mCallbacks) c.onFindCpuTotalLater(user, kernel, iowait, irq, softirq);
    }

    @Override
    public void onFindCpuAgo(String id, String name, float user, float kernel) {
        for (AnrDataCallback c : mCallbacks) c.onFindCpuAgo(id, name, user, kernel);
    }

    @Override
    public void onFindCpuProcessLater(String id, String name, float user, float kernel) {
        for (AnrDataCallback c : mCallbacks) c.onFindCpuProcessLater(id, name, user, kernel);
    }

    @Override
    public void onFindCpuThreadLater(String id, String processName, String name, float user, float kernel) {
        for (AnrDataCallback c : mCallbacks) c.onFindCpuThreadLater(id, processName, name, user, kernel);
    }

    @Override
    public void endFindAnrInfo() {
        for (AnrDataCallback c : mCallbacks) c.endFindAnrInfo();
    }

    @Override
    public void endAll() {
        for (AnrDataCallback c : mCallbacks) c.endAll();
    }

    @Override
    public void asignResult(JSONObject filters) {
        for (AnrDataCallback c : mCallbacks) c.asignResult(filters);
    }

    @Override
    public void asignCustomResult(JSONObject body) {
        for (AnrDataCallback c : mCallbacks) c.asignCustomResult(body);
    }
}
