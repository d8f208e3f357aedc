/*
 * Implements the configuration by creating one EvviDexApiContext on first request and reusing it,
 * while the app context always comes from the EvviDexAppContext singleton.
 */
package com.ss.android.evvidex.common.app;

import android.content.Context;

import com.ss.android.networking.ApiContext;
import com.ss.android.common.AppContext;

public class EvviDexConfigurationImpl implements EvviDexConfiguration {
    private final Context mContext;
    private ApiContext mApiContext;

    public EvviDexConfigurationImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public ApiContext getApiContext() {
        // Created on the first call only; later calls return the same instance.
        if (mApiContext == null) {
            mApiContext = new EvviDexApiContext(mContext);
        }
        return mApiContext;
    }

    @Override
    public AppContext getAppContext() {
        // Comes from the EvviDexAppContext singleton rather than from mContext.
        return EvviDexAppContext.getInstance();
    }

}
