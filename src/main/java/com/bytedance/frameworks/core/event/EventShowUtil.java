/*
 * Optional static hook that passes single events, each with its screen's record attached as
 * screen_info, to a receiver set through setEventShowOnPC.
 */
package com.bytedance.frameworks.core.event;

import org.json.JSONException;
import org.json.JSONObject;

public class EventShowUtil {
    public static interface EventShowOnPC {
        void sendEventToPc(JSONObject eventJsonObject);
    }

    public static EventShowOnPC sEventShowOnPC;

    /**
     * 设置显示事件
     * @param eventShowOnPC
     */
    public static void setEventShowOnPC(EventShowOnPC eventShowOnPC) {
        sEventShowOnPC = eventShowOnPC;
    }

    /**
     * 发送指定事件到pc 端台
     * @param screen
     * @param event
     */
    public static void sendEvent(IScreen screen, Event event) {
        // Nothing is built unless a receiver is set and both arguments are non-null. On a
        // JSONException the stack trace is printed and the event is not forwarded.
        if (sEventShowOnPC == null) {
            return;
        }
        if (screen == null || event == null) {
            return;
        }
        JSONObject jsonObject = event.toJson();
        try {
            jsonObject.put("screen_info", screen.getScreenRecord().toJson());
            sEventShowOnPC.sendEventToPc(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
