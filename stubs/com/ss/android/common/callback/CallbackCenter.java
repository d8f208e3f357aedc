// Stand-in for the maker's base-library CallbackCenter (com.ss.android.common.callback), which no registry
// serves: an in-process notice board; notifyCallback hands the arguments to every callback added for the type.
package com.ss.android.common.callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallbackCenter {

    /** A kind of notice, identified by its name. */
    public static class TYPE {
        private final String name;

        public TYPE(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof TYPE && name.equals(((TYPE) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    public interface SSCallback {
        Object onCallback(Object... args);
    }

    private static final Map<TYPE, List<SSCallback>> sCallbacks = new HashMap<>();

    private CallbackCenter() {
    }

    public static synchronized void addCallback(TYPE type, SSCallback callback) {
        List<SSCallback> list = sCallbacks.get(type);
        if (list == null) {
            list = new ArrayList<>();
            sCallbacks.put(type, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public static synchronized void removeCallback(TYPE type, SSCallback callback) {
        List<SSCallback> list = sCallbacks.get(type);
        if (list != null) {
            list.remove(callback);
        }
    }

    public static void notifyCallback(TYPE type, Object... args) {
        List<SSCallback> list;
        synchronized (CallbackCenter.class) {
            List<SSCallback> current = sCallbacks.get(type);
            list = current == null ? null : new ArrayList<>(current);
        }
        if (list != null) {
            for (SSCallback callback : list) {
                callback.onCallback(args);
            }
        }
    }
}
