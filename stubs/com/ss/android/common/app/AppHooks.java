// Stand-in for the maker's base-library AppHooks (com.ss.android.common.app), which no registry serves:
// the places where the app plugs its own start-up into library components.
package com.ss.android.common.app;

import android.content.Context;

public class AppHooks {
    /** Lets a component started on its own (e.g. a service) run the app's initialisation first. */
    public interface InitHook {
        void tryInit(Context context);
    }

    private static volatile InitHook sInitHook;
    private static volatile Object sActivityHook;

    private AppHooks() {
    }

    public static void setInitHook(InitHook hook) {
        sInitHook = hook;
    }

    public static InitHook getInitHook() {
        return sInitHook;
    }

    /** Registers the app's per-screen hook object. */
    public static void setActivityHook(Object hook) {
        sActivityHook = hook;
    }
}
