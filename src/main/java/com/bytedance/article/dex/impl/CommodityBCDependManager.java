/*
 * Forwards the three commodity calls to an adapter held by a shared instance from inst, and drops
 * each call while none is installed. setAdapter installs an adapter directly. inject reflectively
 * instantiates ADAPTER_CLASS only when the field is null, so an adapter set earlier is kept.
 */
package com.bytedance.article.dex.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.ICommodityBCDepend;
import com.ss.android.common.util.Singleton;

import java.util.HashMap;

public class CommodityBCDependManager implements ICommodityBCDepend {

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.commodity4baichuan.CommodityBCDependAdapter";

    private static Singleton<CommodityBCDependManager> sInstance = new Singleton<CommodityBCDependManager>() {
        protected CommodityBCDependManager create() {
            return new CommodityBCDependManager();
        }
    };

    private ICommodityBCDepend mCommodityBCDependAdapter;

    public static CommodityBCDependManager inst() {
        return sInstance.get();
    }

    /**
     * Overwrites any existing adapter; passing null makes a later inject try reflective loading
     * again.
     */
    public void setAdapter(ICommodityBCDepend adapter) {
        this.mCommodityBCDependAdapter = adapter;
    }

    public void inject() {
        if (mCommodityBCDependAdapter != null) {
            return;
        }

        if (!TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class c = Class.forName(ADAPTER_CLASS);
                // Needs an accessible no-argument constructor; any Throwable is logged and leaves
                // the field null.
                Object instance = c.newInstance();
                // An instance of a class that does not implement ICommodityBCDepend is dropped
                // silently.
                if (instance instanceof ICommodityBCDepend) {
                    this.mCommodityBCDependAdapter = (ICommodityBCDepend) instance;
                }
            } catch (Throwable throwable) {
                Log.d("DexParty", "load CommodityBCDependManager exception: " + throwable);
            }
        }
    }

    @Override
    public void initCommodityBc(Context context) {
        if (mCommodityBCDependAdapter != null) {
            mCommodityBCDependAdapter.initCommodityBc(context);
        }
    }

    @Override
    public void jumpByItemId(Context context, String url, HashMap<String, String> commodityParam) {
        if (mCommodityBCDependAdapter != null) {
            mCommodityBCDependAdapter.jumpByItemId(context, url, commodityParam);
        }
    }

    @Override
    public void jumpByUrl(Context context, String url, HashMap<String, String> commodityParam) {
        if (mCommodityBCDependAdapter != null) {
            mCommodityBCDependAdapter.jumpByUrl(context, url, commodityParam);
        }
    }

}
