package com.bytedance.article.common.pay;

import com.ss.android.common.app.AppHooks;
import com.ss.android.pay.AbsWXPayService;

/**
 * Runs the app's init hook before the AbsWXPayService is created.
 */
public abstract class HookPayService extends AbsWXPayService {

    @Override
    public void onCreate() {
        // The init hook runs before super.onCreate(). With no hook, only base setup runs.
        AppHooks.InitHook initHook = AppHooks.getInitHook();
        if (initHook != null) {
            initHook.tryInit(this);
        }
        super.onCreate();
    }
}
