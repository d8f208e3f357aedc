// Stand-in for the maker's APM SDK (com.bytedance.apm.tools), which no registry serves: the APM's own background
// thread. Posted work runs in order on one daemon thread.
package com.bytedance.apm.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncEventManager {
    private static final AsyncEventManager sInstance = new AsyncEventManager();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "apm-async-event");
        t.setDaemon(true);
        return t;
    });

    public static AsyncEventManager getInstance() {
        return sInstance;
    }

    public void post(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
