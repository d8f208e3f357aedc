/*
 * Delegates bitmap blurring to an IRenderScriptDepend adapter held by the shared inst() instance.
 * inject() loads the adapter by reflection, or setAdapter supplies it. With no adapter, blurBitmap
 * returns null instead of a bitmap.
 */
package com.bytedance.article.dex.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.IRenderScriptDepend;
import com.ss.android.common.util.Singleton;

public class RenderScriptDependManager implements IRenderScriptDepend {

    private static Singleton<RenderScriptDependManager> sInstance = new Singleton<RenderScriptDependManager>() {
        @Override
        protected RenderScriptDependManager create() {
            return new RenderScriptDependManager();
        }
    };

    public static RenderScriptDependManager inst() {
        return sInstance.get();
    }

    private IRenderScriptDepend mRenderScriptDependAdapter;

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.renderscript.RendScriptDependAdapter";

    public void setAdapter(IRenderScriptDepend adapter) {
        this.mRenderScriptDependAdapter = adapter;
    }

    /**
     * Skipped once an adapter is held. It loads the class by name and needs an accessible
     * no-argument constructor. An object of the wrong type is dropped, and any thrown error is
     * only logged.
     */
    public void inject() {
        if (mRenderScriptDependAdapter == null && !TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class<?> clz = Class.forName(ADAPTER_CLASS);
                Object obj = clz.newInstance();
                if (obj instanceof IRenderScriptDepend) {
                    this.mRenderScriptDependAdapter = (IRenderScriptDepend) obj;
                }
            } catch (Throwable t) {
                Log.d("DexParty", "load RenderScriptDependManager exception: " + t);
            }
        }
    }

    /**
     * Arguments go to the adapter unchanged, with no check on radius or bitmap here. Callers must
     * handle null, which is what they get when no adapter was loaded.
     */
    @Override
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        if (mRenderScriptDependAdapter != null) {
            return mRenderScriptDependAdapter.blurBitmap(context, bitmap, radius);
        }

        return null;
    }
}
