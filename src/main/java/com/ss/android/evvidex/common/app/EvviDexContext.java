/*
 * Holds a process-wide Context and EvviDexConfiguration in static fields set by initialize, and
 * hands out the API and app contexts from that configuration. Callers must run initialize before
 * getContext or getApiContext, which otherwise throw IllegalStateException.
 */
package com.ss.android.evvidex.common.app;

import android.content.Context;

import com.ss.android.networking.ApiContext;
import com.ss.android.common.AppContext;

/**
 * All shared context are accessed through this class.
 */
public class EvviDexContext {
    private static EvviDexConfiguration sConfiguration;
    private static Context sContext;

    private EvviDexContext() {
    }

    public static void initialize(Context context, EvviDexConfiguration configuration) {
        EvviDexContext.sContext = context;
        EvviDexContext.sConfiguration = configuration;
        onInitialize();
    }

    private static void onInitialize() {
    }

    private static void ensureInitialized() {
        if (sContext == null || sConfiguration == null) {
            throw new IllegalStateException("initialize first!");
        }
    }

    public static Context getContext() {
        ensureInitialized();
        return sContext;
    }

    public static ApiContext getApiContext() {
        ensureInitialized();
        return sConfiguration.getApiContext();
    }

    /**
     * Does not call ensureInitialized, so before initialize this throws a NullPointerException
     * rather than the IllegalStateException.
     */
    public static AppContext getAppContext() {
        return sConfiguration.getAppContext();
    }

}
