// Stand-in for the maker's ad SDK entry point (ad service, served by no registry). It starts without a network
// and its ad manager's loaders answer that there is no ad, so the app takes its no-ad path.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static final TTAdManager MANAGER = context -> new NoFillAdNative();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (callback != null) {
            if (config == null) {
                callback.fail(-1, "init was not called");
            } else {
                callback.success();
            }
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config == null) {
            config = adConfig;
        }
    }
}
