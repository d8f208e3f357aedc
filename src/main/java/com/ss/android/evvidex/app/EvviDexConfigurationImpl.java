package com.ss.android.evvidex.app;

import android.content.Context;

import com.ss.android.common.AppContext;
import com.ss.android.networking.ApiContext;

/**
 * Creates its EvviDexApiContext on the first request and returns that same instance afterwards;
 * the app context is the application singleton.
 */
public class EvviDexConfigurationImpl implements EvviDexConfiguration {

    private final Context mContext;
    private ApiContext mApiContext;

    public EvviDexConfigurationImpl(final Context context) {
        mContext = context;
    }

    @Override
    public ApiContext getApiContext() {
        if (mApiContext == null) {
            mApiContext = new EvviDexApiContext(mContext);
        }
        return mApiContext;
    }

    @Override
    public AppContext getAppContext() {
        return EvviDexApplication.getInst();
    }
}
