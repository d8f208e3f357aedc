/*
 * Hands HTTP response cache installation to an IHttpResponseCacheDepend adapter held by the shared
 * inst() instance. The adapter is either loaded by reflection in inject() or set directly through
 * setAdapter. Without an adapter, install does nothing and reports nothing, so callers cannot tell
 * from its return whether a cache was installed.
 */
package com.bytedance.article.dex.impl;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.IHttpResponseCacheDepend;
import com.ss.android.common.util.Singleton;

import java.io.File;
import java.io.IOException;

public class HttpResponseCacheDependManager implements IHttpResponseCacheDepend {

    private static Singleton<HttpResponseCacheDependManager> sInstance = new Singleton<HttpResponseCacheDependManager>() {
        @Override
        protected HttpResponseCacheDependManager create() {
            return new HttpResponseCacheDependManager();
        }
    };

    public static HttpResponseCacheDependManager inst() {
        return sInstance.get();
    }

    private IHttpResponseCacheDepend mHttpResponseCacheDependAdapter;

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.httpresponsecache.HttpResponseCacheDependAdapter";

    public void setAdapter(IHttpResponseCacheDepend adapter) {
        this.mHttpResponseCacheDependAdapter = adapter;
    }

    /**
     * Tries to load only while no adapter is held, so an adapter passed to setAdapter is kept. The
     * class needs an accessible no-argument constructor. Any failure is logged under "DexParty"
     * and swallowed, which leaves the field null.
     */
    public void inject() {
        if (mHttpResponseCacheDependAdapter == null && !TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class<?> clz = Class.forName(ADAPTER_CLASS);
                Object obj = clz.newInstance();

                if (obj instanceof IHttpResponseCacheDepend) {
                    this.mHttpResponseCacheDependAdapter = (IHttpResponseCacheDepend) obj;
                }
            } catch (Throwable t) {
                Log.d("DexParty", "load HttpResponseCacheDependManager exception: " + t);
            }
        }
    }

    /**
     * An IOException from the adapter is not caught and reaches the caller. With no adapter, the
     * call returns normally and no cache is installed.
     */
    @Override
    public void install(File directory, long maxSize) throws IOException {
        if (mHttpResponseCacheDependAdapter != null) {
            mHttpResponseCacheDependAdapter.install(directory, maxSize);
        }
    }
}
