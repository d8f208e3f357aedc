// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the stacks of all threads.
package com.bytedance.crash.util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stack {
    /** {"thread_all_count", "thread_stacks": [{"thread_name", "thread_stack": [frames]}]}, leaving out skipThread. */
    public static JSONObject getAllStackTraces(String skipThread) {
        JSONObject result = new JSONObject();
        JSONArray stacks = new JSONArray();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String name = e.getKey().getName();
            if (name.equals(skipThread)) {
                continue;
            }
            JSONArray frames = new JSONArray();
            for (StackTraceElement frame : e.getValue()) {
                frames.put("at " + frame);
            }
            JSONObject item = new JSONObject();
            try {
                item.put("thread_name", name);
                item.put("thread_stack", frames);
            } catch (JSONException ignored) {
            }
            stacks.put(item);
        }
        try {
            result.put("thread_all_count", stacks.length());
            result.put("thread_stacks", stacks);
        } catch (JSONException ignored) {
        }
        return result;
    }
}
