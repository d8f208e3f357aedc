/*
 * Routes JSON parsing and serialization to an IGsonDepend adapter, which inject() finds by
 * reflection or setAdapter hands in. Callers share one instance from inst(), whose only state is
 * that adapter. Every forwarding method catches Exception and returns null, so null means either
 * that there is no adapter or that the adapter threw, and callers must handle null results.
 */
package com.bytedance.article.dex.impl;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.IGsonDepend;
import com.ss.android.common.util.Singleton;

import java.lang.reflect.Type;

public class GsonDependManager implements IGsonDepend {

    private static Singleton<GsonDependManager> sInstance = new Singleton<GsonDependManager>() {
        @Override
        protected GsonDependManager create() {
            return new GsonDependManager();
        }
    };

    public static GsonDependManager inst() {
        return sInstance.get();
    }

    private IGsonDepend mGsonDependAdapter;

    private static final String ADAPTER_CLASS = "com.ss.android.evvidex.common.app.GsonDependAdapter";

    public void setAdapter(IGsonDepend adapter) {
        this.mGsonDependAdapter = adapter;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor on the adapter class. The
     * method runs only while no adapter is held, so it never replaces one set through setAdapter.
     * Errors, including a missing class, are logged at debug level and ignored.
     */
    public void inject() {

        if (mGsonDependAdapter == null && !TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class<?> clz = Class.forName(ADAPTER_CLASS);
                Object obj = clz.newInstance();
                if (obj instanceof IGsonDepend) {
                    this.mGsonDependAdapter = (IGsonDepend) obj;
                }
            } catch (Throwable t) {
                Log.d("DexParty", "load GsonDependManager exception: " + t);
            }
        }

    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) {
        if (mGsonDependAdapter != null) {
            try {
                // Exceptions from the adapter, such as those from malformed JSON, are discarded
                // here and reported as the null below.
                return mGsonDependAdapter.fromJson(json, classOfT);
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    public <T> T fromJson(String json, Type type) {
        if (mGsonDependAdapter != null) {
            try {
                return mGsonDependAdapter.fromJson(json, type);
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    public String toJson(Object object) {
        if (mGsonDependAdapter != null) {
            try {
                return mGsonDependAdapter.toJson(object);
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    public <T> String toJson(Object object, Type type) {
        if (mGsonDependAdapter != null) {
            try {
                return mGsonDependAdapter.toJson(object, type);
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Returns null rather than the input type when there is no adapter or the adapter throws.
     */
    @Override
    public Type canonicalize(Type type) {
        if (mGsonDependAdapter != null) {
            try {
                return mGsonDependAdapter.canonicalize(type);
            } catch (Exception e) {
            }
        }

        return null;
    }

}
