/*
 * Forwards Kepler initialization and web page opening to an adapter held by a shared instance from
 * inst, and drops calls while none is installed. setAdapter installs an adapter directly; inject
 * reflectively loads ADAPTER_CLASS only while the field is null.
 */
package com.bytedance.article.dex.impl;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.ICommodityKeplerDepend;
import com.ss.android.common.util.Singleton;

public class CommodityKeplerDependManager implements ICommodityKeplerDepend {

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.commodity4kepler.CommodityKeplerDependAdapter";
    private static Singleton<CommodityKeplerDependManager> sInstance = new Singleton<CommodityKeplerDependManager>() {
        protected CommodityKeplerDependManager create() {
            return new CommodityKeplerDependManager();
        }
    };

    /**
     * Null until setAdapter or a successful inject; each delegating method checks it before
     * calling.
     */
    private ICommodityKeplerDepend mCommodityKeplerDependAdapter;

    public static CommodityKeplerDependManager inst() {
        return sInstance.get();
    }

    /**
     * Replaces any existing adapter unconditionally; passing null makes a later inject try loading
     * again.
     */
    public void setAdapter(ICommodityKeplerDepend adapter) {
        this.mCommodityKeplerDependAdapter = adapter;
    }

    public void inject() {
        if (mCommodityKeplerDependAdapter != null) {
            return;
        }

        if (!TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class c = Class.forName(ADAPTER_CLASS);
                // Class.newInstance needs an accessible no-argument constructor; any failure is
                // caught as a Throwable and only logged.
                Object instance = c.newInstance();
                if (instance instanceof ICommodityKeplerDepend) {
                    this.mCommodityKeplerDependAdapter = (ICommodityKeplerDepend) instance;
                }
            } catch (Throwable throwable) {
                Log.d("DexParty", "load CommodityKeplerDependManager exception: " + throwable);
            }
        }
    }

    @Override
    public void initCommodityKepler(Application application, String appKey, String appSecret) {
        if (mCommodityKeplerDependAdapter != null) {
            mCommodityKeplerDependAdapter.initCommodityKepler(application, appKey, appSecret);
        }
    }

    @Override
    public void openWebViewPage(String url) {
        if (mCommodityKeplerDependAdapter != null) {
            mCommodityKeplerDependAdapter.openWebViewPage(url);
        }
    }

}
