package com.ss.android.evvidex.common.app;

import com.ss.android.networking.ApiContext;
import com.ss.android.common.AppContext;

/**
 * Provides the contexts that EvviDexContext hands out after initialization.
 */
public interface EvviDexConfiguration {
    ApiContext getApiContext();
    AppContext getAppContext();
}
