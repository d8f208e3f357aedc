// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: a trail of the process's
// events, kept on the device in a small local record (the last MAX_EVENTS, read back with getEvents()).
package com.bytedance.crash.runtime;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProcessTrack {
    private static final int MAX_EVENTS = 100;
    private static final LinkedList<String> sEvents = new LinkedList<>();

    public static void addEvent(String event, String detail) {
        synchronized (sEvents) {
            sEvents.add(System.currentTimeMillis() + " " + event + " " + detail);
            if (sEvents.size() > MAX_EVENTS) {
                sEvents.removeFirst();
            }
        }
    }

    public static List<String> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
