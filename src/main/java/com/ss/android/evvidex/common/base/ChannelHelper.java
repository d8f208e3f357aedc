package com.ss.android.evvidex.common.base;

import com.ss.android.evvidex.common.app.EvviDexAppContext;

/**
 * The distribution channel this install came from, as the app reports it (EvviDexAppContext).
 */
public class ChannelHelper {
    private static final ChannelHelper sInstance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return sInstance;
    }

    public String get() {
        return EvviDexAppContext.getInstance().getChannel();
    }
}
