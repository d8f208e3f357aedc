// Stand-in for the maker's ad SDK loader (ad service, served by no registry): every request is answered, on
// the main thread, with the no-fill error (code 20001, the code the app reads as "no ad found").
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

class NoFillAdNative implements TTAdNative {
    static final int NO_FILL = 20001;
    static final String NO_FILL_MSG = "no ad";
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMs) {
        main.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_FILL, NO_FILL_MSG)));
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        main.post(() -> listener.onError(NO_FILL, NO_FILL_MSG));
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        main.post(() -> listener.onError(NO_FILL, NO_FILL_MSG));
    }
}
