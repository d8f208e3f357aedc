/*
 * Forwards registCommodityJD and openCommodityUrl to an adapter held by a shared instance from
 * inst, and drops calls while none is installed. The adapter comes from setAdapter or from inject.
 * inject loads ADAPTER_CLASS reflectively and returns at once when the field is already set.
 */
package com.bytedance.article.dex.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.ICommodityJDDepend;
import com.ss.android.common.util.Singleton;

public class CommodityJDDependManager implements ICommodityJDDepend {

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.commodity4jingdong.CommodityJDDependAdapter";
    private static Singleton<CommodityJDDependManager> sInstance = new Singleton<CommodityJDDependManager>() {
        protected CommodityJDDependManager create() {
            return new CommodityJDDependManager();
        }
    };

    private ICommodityJDDepend mCommodityJDDependAdapter;

    public static CommodityJDDependManager inst() {
        return sInstance.get();
    }

    /**
     * Overwrites any adapter, including one from inject; null clears it and re-enables reflective
     * loading.
     */
    public void setAdapter(ICommodityJDDepend adapter) {
        this.mCommodityJDDependAdapter = adapter;
    }

    public void inject() {
        if (mCommodityJDDependAdapter != null) {
            return;
        }

        if (!TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class c = Class.forName(ADAPTER_CLASS);
                // Requires an accessible no-argument constructor; a failure is logged at debug
                // level and the field stays null.
                Object instance = c.newInstance();
                if (instance instanceof ICommodityJDDepend) {
                    this.mCommodityJDDependAdapter = (ICommodityJDDepend) instance;
                }
            } catch (Throwable throwable) {
                Log.d("DexParty", "load CommodityJDDependManager exception: " + throwable);
            }
        }
    }

    @Override
    public void registCommodityJD(Context context, String wxKey, boolean enableVirtualNav) {
        if (mCommodityJDDependAdapter != null) {
            mCommodityJDDependAdapter.registCommodityJD(context, wxKey, enableVirtualNav);
        }
    }

    @Override
    public void openCommodityUrl(Context context, String url) {
        if (mCommodityJDDependAdapter != null) {
            mCommodityJDDependAdapter.openCommodityUrl(context, url);
        }
    }

}
