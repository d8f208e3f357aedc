package com.ss.android.evvidex.app;

import com.ss.android.common.AppContext;
import com.ss.android.networking.ApiContext;

/**
 * Supplies the API and app contexts that EvviDexContext hands out.
 */
public interface EvviDexConfiguration {
    ApiContext getApiContext();

    AppContext getAppContext();
}
