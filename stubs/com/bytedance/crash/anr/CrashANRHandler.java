// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: owns the process's
// ANRManager; it also lets ActivityDataManager follow the activities, which the manager asks about.
package com.bytedance.crash.anr;

import android.app.Application;
import android.content.Context;

import com.bytedance.crash.runtime.assembly.ActivityDataManager;

public class CrashANRHandler {
    private static volatile CrashANRHandler sInstance;
    private final ANRManager mAnrManager;

    private CrashANRHandler(Context context) {
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityDataManager.getInstance());
        }
        mAnrManager = new ANRManager(context);
    }

    public static CrashANRHandler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CrashANRHandler.class) {
                if (sInstance == null) {
                    sInstance = new CrashANRHandler(context);
                }
            }
        }
        return sInstance;
    }

    public ANRManager getAnrManager() {
        return mAnrManager;
    }
}
