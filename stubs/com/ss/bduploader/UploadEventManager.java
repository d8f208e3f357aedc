// Stand-in for the maker's upload event log (upload SDK, served by no registry): the uploader
// records each upload's steps here; the app drains them when an upload ends.
package com.ss.bduploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();
    private JSONArray events = new JSONArray();

    synchronized void add(String event, String detail) {
        try {
            events.put(new JSONObject().put("event", event).put("detail", detail).put("time", System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
    }

    public synchronized JSONArray popAllEvents() {
        JSONArray out = events;
        events = new JSONArray();
        return out;
    }
}
