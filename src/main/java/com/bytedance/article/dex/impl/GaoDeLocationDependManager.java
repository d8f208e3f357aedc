/*
 * Forwards location requests to an ILocationDepend adapter that is either supplied through
 * setAdapter or loaded by reflection in inject(Context). Callers share one manager through inst(),
 * and the adapter field is its only state. inject fills the field only while it is null, so an
 * adapter set earlier is kept. Until an adapter exists, every call is a no-op or returns a neutral
 * value: null data, zero time, or false for freshness.
 */
package com.bytedance.article.dex.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.ILocationDepend;
import com.ss.android.common.util.Singleton;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class GaoDeLocationDependManager implements ILocationDepend {

    private static Singleton<GaoDeLocationDependManager> sInstance = new Singleton<GaoDeLocationDependManager>() {
        @Override
        protected GaoDeLocationDependManager create() {
            return new GaoDeLocationDependManager();
        }
    };

    /**
     * Returns the single instance held by the Singleton helper, which builds it with create()
     * above.
     */
    public static GaoDeLocationDependManager inst() {
        return sInstance.get();
    }

    /**
     * Stays null until setAdapter or a successful inject; every forwarding method checks it before
     * delegating.
     */
    private ILocationDepend mGaodeLocationDependAdapter;

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.location.gaode.GaodeLocationDependAdapter";

    /**
     * Replaces any adapter already held, including one loaded by inject; passing null turns the
     * forwarding methods back into no-ops.
     */
    public void setAdapter(ILocationDepend adapter) {
        this.mGaodeLocationDependAdapter = adapter;
    }

    /**
     * A null context returns at once and leaves the adapter unset. The adapter class must declare
     * a constructor that takes a Context, and setAccessible allows a non-public one to be used.
     * Any failure, such as the class missing from the classpath, is only logged, so the field
     * simply stays null.
     */
    public void inject(Context context) {
        if (null == context) {
            return;
        }

        if (mGaodeLocationDependAdapter == null && !TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class<?> clz = Class.forName(ADAPTER_CLASS);
                Constructor<?> constructor = clz.getDeclaredConstructor(Context.class);
                Object obj = null;
                if (constructor != null) {
                    constructor.setAccessible(true);
                    obj = constructor.newInstance(context);
                }

                // An object that does not implement ILocationDepend is dropped, which leaves the
                // field null.
                if (obj instanceof ILocationDepend) {
                    this.mGaodeLocationDependAdapter = (ILocationDepend) obj;
                }
            } catch (Throwable t) {
                Log.d("DexParty", "load GaodeLocationDependManager exception: " + t);
            }
        }
    }

    @Override
    public void tryLocale(boolean isUseGPS, boolean isForce) {
        if (mGaodeLocationDependAdapter != null) {
            mGaodeLocationDependAdapter.tryLocale(isUseGPS, isForce);
        }
    }

    @Override
    public JSONObject getLocationData() {
        if (mGaodeLocationDependAdapter != null) {
            return mGaodeLocationDependAdapter.getLocationData();
        }

        return null;
    }

    @Override
    public long getLocTime() {
        if (mGaodeLocationDependAdapter != null) {
            return mGaodeLocationDependAdapter.getLocTime();
        }

        // Zero is returned as the location time when no adapter is loaded.
        return 0;
    }

    @Override
    public boolean isDataNew(long lastTime) {
        if (mGaodeLocationDependAdapter != null) {
            return mGaodeLocationDependAdapter.isDataNew(lastTime);
        }

        return false;
    }
}
