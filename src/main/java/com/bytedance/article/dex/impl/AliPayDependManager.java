/*
 * Forwards pay to an adapter held by a shared instance from inst, and returns an empty string when
 * no adapter is present. setAdapter installs an adapter directly; inject loads ADAPTER_CLASS
 * reflectively, and only while the field is still null.
 */
package com.bytedance.article.dex.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.IAliPayDepend;
import com.ss.android.common.util.Singleton;

public class AliPayDependManager implements IAliPayDepend {

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.alipay.AliPayDependAdapter";

    private static Singleton<AliPayDependManager> sInstance = new Singleton<AliPayDependManager>() {
        protected AliPayDependManager create() {
            return new AliPayDependManager();
        }
    };

    private IAliPayDepend mAliPayDependAdapter;

    public static AliPayDependManager inst() {
        return sInstance.get();
    }

    /**
     * Overwrites any adapter, including one from inject; null clears it and lets a later inject
     * load again.
     */
    public void setAdapter(IAliPayDepend adapter) {
        this.mAliPayDependAdapter = adapter;
    }

    /**
     * Uses Class.newInstance, so the adapter needs an accessible no-argument constructor; any
     * failure is logged and leaves the field null.
     */
    public void inject() {
        if (mAliPayDependAdapter != null) {
            return;
        }

        if (!TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class c = Class.forName(ADAPTER_CLASS);
                Object instance = c.newInstance();
                if (instance instanceof IAliPayDepend) {
                    this.mAliPayDependAdapter = (IAliPayDepend) instance;
                }
            } catch (Throwable throwable) {
                Log.d("DexParty", "load AliPayDependManager exception: " + throwable);
            }
        }
    }

    @Override
    public String pay(Activity activity, String orderInfo) {
        // An empty string is the no-adapter result; an adapter's own return value, null included,
        // passes through unchanged.
        String result = "";
        if (mAliPayDependAdapter != null) {
            result = mAliPayDependAdapter.pay(activity, orderInfo);
        }
        return result;
    }

}
