/*
 * Small static helpers for building maps, JSON payloads and screen ids. JSON errors are printed
 * and swallowed rather than thrown.
 */
package com.bytedance.frameworks.core.event;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件库内部使用的工具类。
 */
class Utils {

    /**
     * 用于向map中快速写入几个键值对。必须是偶数个key-value，否则抛弃不生效。
     * @param map
     * @param keyValues
     */
    public static void putMap(Map<String, String> map, String... keyValues) {
        if (map == null || keyValues == null || keyValues.length <= 0 || keyValues.length % 2 != 0) {
            return;
        }
        // After the even-length check, each pair i, i+1 is put, so {"a","1","b","2"} adds two
        // entries, and a repeated key keeps its last value.
        for (int i = 0, len = keyValues.length; i + 2 <= len; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
    }


    public static String generateScreenId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Skips a null object or a null or empty key. A failed put is printed and ignored.
     */
    public static void putJsonObject(JSONObject jo, String key, Object val) {
        if (jo != null && key != null && key.length() > 0) {
            try {
                jo.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, not an empty object, for a null or empty map.
     */
    public static JSONObject map2JsonObject(Map<String, ?> m) {
        JSONObject jo = null;
        if (m != null && !m.isEmpty()) {
            jo = new JSONObject();
            for (String key : m.keySet()) {
                putJsonObject(jo, key, m.get(key));
            }
        }
        return jo;
    }

    /**
     * Builds {screen_list:[screen with events], events:[...]}, where type-0 events nest under the
     * screen and all others go to the top-level events array. Events are read only when the screen
     * and its record are non-null, so with no screen every event is left out. Empty arrays are
     * omitted.
     */
    public static JSONObject packToJson(IScreen screen, Event... events) {
        // 先将screen都打包到Screen对象中
        JSONObject bigJo = new JSONObject();

        JSONArray screens = new JSONArray(); // screen_list
        JSONArray eventsWithoutScreen = new JSONArray(); // event_list
        if (screen != null) {
            ScreenRecord sr = screen.getScreenRecord();
            if (sr != null) {
                JSONObject jo = sr.toJson();

                if (events != null && events.length > 0) {
                    JSONArray events_ = new JSONArray();
                    for (Event event : events) {
                        if (event != null) {
                            // type为0的是screen事件
                            if (event.type == 0) {
                                events_.put(event.toJson());
                            } else {
                                eventsWithoutScreen.put(event.toJson());
                            }
                        }
                    }
                    if (events_.length() > 0) {
                        Utils.putJsonObject(jo, "events", events_);
                    }
                }
                screens.put(jo);
            }
        }

        if (screens.length() > 0) {
            Utils.putJsonObject(bigJo, "screen_list", screens);
        }
        if (eventsWithoutScreen.length() > 0) {
            Utils.putJsonObject(bigJo, "events", eventsWithoutScreen);
        }
        return bigJo;
    }

    /**
     * Returns null for a null or empty string. UTF-8 is tried first, with the platform default
     * charset as the fallback.
     */
    public static byte[] safeGetBytes(String s) {
        byte[] bytes = null;
        if (s != null && s.length() > 0) {
            try {
                bytes = s.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                bytes = s.getBytes();
            }
        }
        return bytes;
    }

}
