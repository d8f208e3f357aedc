/*
 * Forwards ILocationDepend calls to an adapter held by a shared instance from inst. When none is
 * installed it returns neutral values: null data, a zero timestamp and false for freshness. Unlike
 * the other managers, inject needs a Context, because the adapter is built through a constructor
 * that takes a Context. setAdapter bypasses that step and may be called at any time.
 */
package com.bytedance.article.dex.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.ILocationDepend;
import com.ss.android.common.util.Singleton;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class BaiduLocationDependManager implements ILocationDepend {

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.location.baidu.BaiduLocationDependAdapter";

    private static Singleton<BaiduLocationDependManager> sInstance = new Singleton<BaiduLocationDependManager>() {
        protected BaiduLocationDependManager create() {
            return new BaiduLocationDependManager();
        }
    };

    private ILocationDepend mBaiduLocationDependAdapter;

    public static BaiduLocationDependManager inst() {
        return sInstance.get();
    }

    public void setAdapter(ILocationDepend adapter) {
        this.mBaiduLocationDependAdapter = adapter;
    }

    public void inject(Context context) {
        // A null Context returns before any loading and leaves the adapter unchanged, so inject
        // must be called again with a real Context.
        if (context == null) {
            return;
        }

        if (mBaiduLocationDependAdapter != null) {
            return;
        }

        if (!TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class c = Class.forName(ADAPTER_CLASS);
                // Looks up a constructor declared with exactly one Context parameter; a class
                // without one throws NoSuchMethodException, which is caught below.
                Constructor<?> cons = c.getDeclaredConstructor(Context.class);
                Object instance = null;
                if (cons != null) {
                    // Lets a non-public constructor be invoked reflectively.
                    cons.setAccessible(true);
                    instance = cons.newInstance(context);
                }
                if (instance instanceof ILocationDepend) {
                    this.mBaiduLocationDependAdapter = (ILocationDepend) instance;
                }
            } catch (Throwable throwable) {
                Log.d("DexParty", "load BaiduLocationDependManager exception: " + throwable);
            }
        }
    }

    /**
     * Both flags pass through unchanged; without an adapter this call makes no location request.
     */
    @Override
    public void tryLocale(boolean useBDLocation, boolean force) {
        if (mBaiduLocationDependAdapter != null) {
            mBaiduLocationDependAdapter.tryLocale(useBDLocation, force);
        }
    }

    @Override
    public JSONObject getLocationData() {
        // Null is the no-adapter result, so callers must null-check the returned JSONObject.
        JSONObject jsonObject = null;
        if (mBaiduLocationDependAdapter != null) {
            jsonObject = mBaiduLocationDependAdapter.getLocationData();
        }
        return jsonObject;
    }

    @Override
    public long getLocTime() {
        // Zero stands for no timestamp when no adapter is installed.
        long createTimeStamp = 0L;
        if (mBaiduLocationDependAdapter != null) {
            createTimeStamp = mBaiduLocationDependAdapter.getLocTime();
        }
        return createTimeStamp;
    }

    @Override
    public boolean isDataNew(long secondes) {
        // With no adapter the data counts as not new, whatever the seconds argument is.
        boolean isDataNew = false;
        if (mBaiduLocationDependAdapter != null) {
            isDataNew = mBaiduLocationDependAdapter.isDataNew(secondes);
        }
        return isDataNew;
    }

}
