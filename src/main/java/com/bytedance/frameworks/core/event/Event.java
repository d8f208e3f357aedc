/*
 * Holds one analytics event: a name, its creation time, a network label, an optional string
 * context, and routing data (session id, type, screen record) that toJson leaves out. The
 * constructors are private, so instances come only from the obtain factories. obtainOther marks an
 * event as TYPE_OTHER; otherwise the type is TYPE_SCREEN. putContext creates the context map on
 * first use, and toJson writes it only when it is non-empty.
 */
package com.bytedance.frameworks.core.event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Event {
    static final int TYPE_OTHER = 1;
    static final int TYPE_SCREEN = 0;
    public Map<String, String> context;
    public String event_name;
    public String network_type;
    /**
     * transient keeps these fields out of Java serialization, and toJson never writes them.
     */
    transient long session_id;
    public long timestamp;
    transient int type = TYPE_SCREEN;
    transient ScreenRecord screenRecord;

    private Event(String eventName, long sessionId) {
        this.event_name = eventName;
        // Maps EventLib's numeric network code to a label; any code outside 1 to 5 becomes "none".
        switch (EventLib.getNetworkType()) {
            case 1:
                this.network_type = "mobile";
                break;
            case 2:
                this.network_type = "2g";
                break;
            case 3:
                this.network_type = "3g";
                break;
            case 4:
                this.network_type = "wifi";
                break;
            case 5:
                this.network_type = "4g";
                break;
            default:
                this.network_type = "none";
                break;
        }
        this.timestamp = System.currentTimeMillis();
        // A zero or negative id, such as the -1 passed by obtain(eventName), falls back to
        // EventLib's current session id.
        this.session_id = sessionId <= 0 ? EventLib.getSessionId() : sessionId;
    }

    private Event(String eventName) {
        this(eventName, -1);
    }

    /**
     * Arguments are passed to Utils.putMap as given. Because the map is created on first use,
     * context stays null for events that never receive any. Returns this so that calls can be
     * chained.
     */
    public Event putContext(String... extrasStr) {
        if (this.context == null) {
            this.context = new HashMap<>();
        }
        Utils.putMap(this.context, extrasStr);
        return this;
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        Utils.putJsonObject(jo, "event_name", this.event_name);
        Utils.putJsonObject(jo, "timestamp", this.timestamp);
        Utils.putJsonObject(jo, "network_type", this.network_type);
        JSONObject contextJo = Utils.map2JsonObject(this.context);
        // When the converted context is null or empty, the "context" key is left out entirely.
        if (contextJo != null && contextJo.length() > 0) {
            Utils.putJsonObject(jo, "context", contextJo);
        }
        return jo;
    }

    @Override
    public String toString() {
        return "Event{type=" + this.type + ", event_name='" + this.event_name + '\'' + ", timestamp=" + this.timestamp + ", network_type='" + this.network_type + '\'' + ", context=" + this.context + ", session_id=" + this.session_id + ", screenRecord=" + this.screenRecord + '}';
    }

    public static Event obtain(String eventName) {
        return obtain(eventName, -1);
    }

    public static Event obtain(String eventName, long sessionId) {
        return new Event(eventName, sessionId);
    }

    /**
     * Works like obtain, but tags the event TYPE_OTHER instead of the default TYPE_SCREEN.
     */
    public static Event obtainOther(String eventName) {
        Event result = obtain(eventName, -1);
        result.type = TYPE_OTHER;
        return result;
    }

    public static Event obtainOther(String eventName, long sessionId) {
        Event result = obtain(eventName, sessionId);
        result.type = TYPE_OTHER;
        return result;
    }
}
