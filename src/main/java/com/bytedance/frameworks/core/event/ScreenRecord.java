/*
 * Holds one screen visit: its id and name, optional context maps, links to the previous screen,
 * enter and leave times, and the session it belongs to. The constructor fixes the id and name and
 * captures the current session id. toJson turns the rest into the screen object used in upload
 * payloads. The nested Builder fills the mutable fields after going through the same constructor.
 */
package com.bytedance.frameworks.core.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * screen记录对象。与event中screen字段对应。
 */
public class ScreenRecord {
    
    final String screen_id;
    final String screen_name;
    Map<String, String> context;
    String prev_screen_id;
    String prev_screen_name;
    Map<String, String> prev_screen_context;
    Map<String, String> referer_context;
    long enter_time;
    long leave_time;

    /**
     * Captured from EventLib at construction and not written by toJson. It is marked transient, so
     * Java serialization skips it.
     */
    transient long session_id;

    @Override
    public String toString() {
        return "ScreenRecord{" +
                "screen_id='" + screen_id + '\'' +
                ", screen_name='" + screen_name + '\'' +
                ", context=" + context +
                ", prev_screen_id='" + prev_screen_id + '\'' +
                ", prev_screen_name='" + prev_screen_name + '\'' +
                ", prev_screen_context=" + prev_screen_context +
                ", referer_context=" + referer_context +
                ", enter_time=" + enter_time +
                ", leave_time=" + leave_time +
                ", session_id=" + session_id +
                '}';
    }

    public ScreenRecord(String screen_name) {
        this(screen_name, null);
    }
    
    /**
     * An empty name throws IllegalArgumentException. A null or empty id is replaced by a random
     * UUID string, so new ScreenRecord("home") gets a fresh id each time.
     */
    public ScreenRecord(String screen_name, String screen_id) {
        if(TextUtils.isEmpty(screen_name)) {
            throw new IllegalArgumentException("ScreenName is empty.");
        }
        // 未传入screen_id时自动生成
        if(TextUtils.isEmpty(screen_id)) {
            screen_id = Utils.generateScreenId();
        }
        this.screen_id = screen_id;
        this.screen_name = screen_name;
        session_id = EventLib.getSessionId();
    }
    
    /**
     * Context maps are written only when they are non-empty, and enter_time and leave_time only
     * when they are positive, so a record that has not left yet has no leave_time key.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        Utils.putJsonObject(jo, "screen_id", screen_id);
        Utils.putJsonObject(jo, "screen_name", screen_name);
        JSONObject tmp = Utils.map2JsonObject(context);
        if(tmp != null && tmp.length() > 0) {
            Utils.putJsonObject(jo, "context", tmp);
        }
        Utils.putJsonObject(jo, "prev_screen_id", prev_screen_id);
        Utils.putJsonObject(jo, "prev_screen_name", prev_screen_name);
        tmp = Utils.map2JsonObject(prev_screen_context);
        if(tmp != null && tmp.length() > 0) {
            Utils.putJsonObject(jo, "prev_screen_context", tmp);
        }
        tmp = Utils.map2JsonObject(referer_context);
        if(tmp != null && tmp.length() > 0) {
            Utils.putJsonObject(jo, "referer_context", tmp);
        }
        if(enter_time > 0) {
            Utils.putJsonObject(jo, "enter_time", enter_time);
        }
        if(leave_time > 0) {
            Utils.putJsonObject(jo, "leave_time", leave_time);
        }
        return jo;
    }

    /**
     * Collects values in any order. build runs the constructor, so a missing name still throws and
     * a missing id is still generated.
     */
    public final static class Builder {

        String screen_id;
        String screen_name;
        Map<String, String> context;
        String prev_screen_id;
        String prev_screen_name;
        Map<String, String> prev_screen_context;
        Map<String, String> referer_context;
        long enter_time;
        long leave_time;

        transient long session_id;

        public Builder setScreenId(String screen_id) {
            this.screen_id = screen_id;
            return this;
        }

        public Builder setScreenName(String screen_name) {
            this.screen_name = screen_name;
            return this;
        }

        /**
         * The given map is stored by reference and later assigned to the record as the same
         * instance.
         */
        public Builder setContext(Map<String, String> context) {
            this.context = context;
            return this;
        }

        /**
         * Arguments are alternating keys and values, for example addContext("tab", "hot", "pos",
         * "3"). An odd count adds nothing, and the map is created on first use.
         */
        public Builder addContext(String... keyValues) {
            if(context == null){
                context = new HashMap<String, String>();
            }
            Utils.putMap(context, keyValues);
            return this;
        }

        public Builder setPrevScreenId(String prev_screen_id) {
            this.prev_screen_id = prev_screen_id;
            return this;
        }

        public Builder setPrevScreenName(String prev_screen_name) {
            this.prev_screen_name = prev_screen_name;
            return this;
        }

        public Builder setPrevScreenContext(Map<String, String> prev_screen_context) {
            this.prev_screen_context = prev_screen_context;
            return this;
        }

        /**
         * Follows the same even-count key-value rule as addContext, applied to
         * prev_screen_context.
         */
        public Builder addPrevScreenContext(String... keyValues) {
            if(prev_screen_context == null){
                prev_screen_context = new HashMap<String, String>();
            }
            Utils.putMap(prev_screen_context, keyValues);
            return this;
        }

        public Builder setRefererContext(Map<String, String> referer_context) {
            this.referer_context = referer_context;
            return this;
        }

        public Builder addRefererContext(String... keyValues) {
            if(referer_context == null){
                referer_context = new HashMap<String, String>();
            }
            Utils.putMap(referer_context, keyValues);
            return this;
        }

        public Builder setEnterTime(long enter_time) {
            this.enter_time = enter_time;
            return this;
        }

        public Builder setLeaveTime(long leave_time) {
            this.leave_time = leave_time;
            return this;
        }

        public Builder setSessionId(long sessionId) {
            this.session_id = sessionId;
            return this;
        }

        public ScreenRecord build() {
            ScreenRecord r = new ScreenRecord(screen_name, screen_id);
            r.context = context;
            r.prev_screen_id = prev_screen_id;
            r.prev_screen_name = prev_screen_name;
            r.prev_screen_context = prev_screen_context;
            r.referer_context = referer_context;
            r.enter_time = enter_time;
            r.leave_time = leave_time;
            // Only a positive session id replaces the one the constructor took from
            // EventLib.getSessionId; 0, the default, keeps the constructor's value.
            if(session_id > 0) {
                r.session_id = session_id;
            }
            return r;
        }

    }

}
