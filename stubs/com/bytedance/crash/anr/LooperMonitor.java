// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: times the messages of the
// main looper (through its message logging) and keeps the last MAX_HISTORY of them. The messages still waiting in the
// queue can't be read without hidden APIs, so the pending list holds none.
package com.bytedance.crash.anr;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.bytedance.crash.entity.ScheduleMsgItem;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LooperMonitor {
    private static final int MAX_HISTORY = 100;
    private static final LinkedList<ScheduleMsgItem> sHistory = new LinkedList<>();
    private static volatile String sDispatching;
    private static volatile long sDispatchStart;
    private static volatile boolean sRunning;
    private static int sMinRecordMs;

    private static final Printer PRINTER = line -> {
        if (!sRunning || line == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (line.startsWith(">>>>> Dispatching")) {
            sDispatching = line;
            sDispatchStart = now;
        } else if (line.startsWith("<<<<< Finished")) {
            String msg = sDispatching;
            sDispatching = null;
            int duration = (int) (now - sDispatchStart);
            if (msg != null && duration >= sMinRecordMs) {
                ScheduleMsgItem item = new ScheduleMsgItem();
                item.mScheduleMsg = msg;
                item.mDuration = duration;
                item.mMsgs = 1;
                synchronized (sHistory) {
                    sHistory.add(item);
                    if (sHistory.size() > MAX_HISTORY) {
                        sHistory.removeFirst();
                    }
                }
            }
        }
    };

    /** Messages that take at least minRecordMs are kept; checkIntervalMs is not used by the stand-in. */
    public static void startMainLooperMonitor(int minRecordMs, int checkIntervalMs) {
        sMinRecordMs = minRecordMs;
        restartLooperMonitor();
    }

    public static void restartLooperMonitor() {
        sRunning = true;
        Looper.getMainLooper().setMessageLogging(PRINTER);
    }

    public static void stopMainLooperMonitor() {
        sRunning = false;
        Looper.getMainLooper().setMessageLogging(null);
    }

    /** True while the main looper is running a message. */
    static boolean isDispatching() {
        return sDispatching != null;
    }

    public static JSONObject dumpDispatchingMessageAsJson() {
        JSONObject json = new JSONObject();
        String msg = sDispatching;
        try {
            json.put("message", msg);
            json.put("currentMessageCost", msg == null ? 0 : SystemClock.uptimeMillis() - sDispatchStart);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static JSONArray dumpMsgAsJson() {
        JSONArray array = new JSONArray();
        synchronized (sHistory) {
            for (ScheduleMsgItem item : sHistory) {
                JSONObject json = new JSONObject();
                try {
                    json.put("msg", item.mScheduleMsg);
                    json.put("duration", item.mDuration);
                    json.put("count", item.mMsgs);
                    json.put("type", item.mType);
                } catch (JSONException ignored) {
                }
                array.put(json);
            }
        }
        return array;
    }

    public static JSONArray dumpPendingMessagesAsJson(int max, long now, AnrDataCallbackList callbacks) {
        return new JSONArray();
    }
}
