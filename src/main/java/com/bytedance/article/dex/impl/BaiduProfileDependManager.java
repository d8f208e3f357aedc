/*
 * Forwards uploadBaiduProfile to an adapter held by a shared instance from inst, and drops the
 * call when none is installed. The adapter comes from setAdapter, or from inject, which
 * reflectively instantiates ADAPTER_CLASS only while the field is null.
 */
package com.bytedance.article.dex.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.IBaiduProfileDepend;
import com.ss.android.common.util.Singleton;

public class BaiduProfileDependManager implements IBaiduProfileDepend {

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.profile.BaiduProfileDependAdapter";
    private static Singleton<BaiduProfileDependManager> sInstance = new Singleton<BaiduProfileDependManager>() {
        protected BaiduProfileDependManager create() {
            return new BaiduProfileDependManager();
        }
    };

    private IBaiduProfileDepend mBaiduProfileDepend;

    /**
     * Private, so instances come only from the holder's create.
     */
    private BaiduProfileDependManager() {
    }

    public static BaiduProfileDependManager inst() {
        return sInstance.get();
    }

    /**
     * Replaces any adapter unconditionally; null clears it so inject can load again.
     */
    public void setAdapter(IBaiduProfileDepend adapter) {
        this.mBaiduProfileDepend = adapter;
    }

    public void inject() {
        if (mBaiduProfileDepend != null) {
            return;
        }

        if (!TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class c = Class.forName(ADAPTER_CLASS);
                // Needs an accessible no-argument constructor; failures are logged at debug level
                // and leave the field null.
                Object instance = c.newInstance();
                if (instance instanceof IBaiduProfileDepend) {
                    this.mBaiduProfileDepend = (IBaiduProfileDepend) instance;
                }
            } catch (Throwable throwable) {
                Log.d("DexParty", "load BaiduProfileDependAdapter exception: " + throwable);
            }
        }
    }

    @Override
    public void uploadBaiduProfile(Context context, String jsonStr) {
        if (mBaiduProfileDepend != null) {
            mBaiduProfileDepend.uploadBaiduProfile(context, jsonStr);
        }
    }

}
