/*
 * Wraps hardware-buffer-backed input textures (source type 3) as external OES textures taken from
 * a native EGL pool, and caches one wrapper per positive value the pool returns. process creates
 * the pool lazily and asks it for a texture bound to the incoming buffer. It turns the surface
 * texture's crop rect into normalized coordinates, then reuses the cached wrapper or rebuilds it
 * when the size, target or rect differ. release destroys the pool and clears the cache; the pool
 * handle is the state shared by the two methods.
 */
package com.ss.texturerender.effect;

import android.opengl.GLES11Ext;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.ss.texturerender.TextureRenderLog;
import com.ss.texturerender.base.EGLExt;

@RequiresApi(api = Build.VERSION_CODES.O)
public class HardwareBufferEglPoolFilter extends AbsEffect {
    private static final String LOG_TAG = "TR_HardwareBufferEglPoolFilter";

    /**
     * Wrapper cache keyed by the pool's return value; a stale entry is overwritten in place, and
     * entries are removed only by release.
     */
    private SparseArray<EffectTexture> mEffectTextures = new SparseArray<>();
    /**
     * Normalized crop as x, y, width, height, rewritten by each process call that gets past the
     * pool lookup, then compared by rectChanged.
     */
    private float[] mRect = new float[]{0.0f, 0.0f, 1.0f, 1.0f};
    /**
     * Native pool handle; 0 means the pool is not yet created or was released.
     */
    private long mHardwareBufferEglPoolPtr = 0;
    private static final int HARDWARE_EGL_POOL_SIZE = 30;

    public HardwareBufferEglPoolFilter(int texType) {
        super(texType, 24);
    }

    @Override
    public EffectTexture process(EffectTexture inputTex, FrameBuffer outputFrameBuffer) {
        // Null input or any other source type passes through untouched.
        if (inputTex == null || inputTex.getSourceType() != 3) {
            return inputTex;
        }

        // Created lazily, so a process call after release builds a fresh pool.
        if (mHardwareBufferEglPoolPtr == 0) {
            mHardwareBufferEglPoolPtr = EGLExt.createHardwareBufferEglPool(HARDWARE_EGL_POOL_SIZE);
        }

        if (inputTex.getHardwareBuffer() == null || inputTex.getHardwareBuffer().isClosed()) {
            TextureRenderLog.e(mTexType, LOG_TAG, "getOrCreateTextureByHardwareBuffer fail, invalid HardwareBuffer");
            return inputTex;
        }

        int ret = EGLExt.getOrCreateTextureByHardwareBuffer(mHardwareBufferEglPoolPtr,
                inputTex.getHardwareBuffer(), inputTex.getWidth(), inputTex.getHeight(),
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        // A non-positive result means failure; the input is returned unchanged so the chain can
        // continue.
        if (ret <= 0) {
            TextureRenderLog.e(mTexType, LOG_TAG, "getOrCreateTextureByHardwareBuffer fail,ret:" + ret);
            return inputTex;
        }

        int left = 0, top = 0, width = inputTex.getWidth(), height = inputTex.getHeight();

        int[] rect = mSurfaceTexture.getRect();

        // A missing rect, or one without exactly four values, leaves the full frame as the crop.
        if (rect != null && rect.length == 4) {
            left = rect[0];
            top = rect[1];
            width = rect[2];
            height = rect[3];
        }

        // Normalize the crop rect to the texture size, with y measured from the bottom
        int totalWidth = inputTex.getWidth();
        int totalHeight = inputTex.getHeight();
        mRect[0] = left * 1.0f / totalWidth;
        // For a 1080-high texture with top 60 and height 960, y is (1080 - 960 - 60) / 1080 ≈
        // 0.056, which is the bottom margin.
        mRect[1] = (totalHeight - height - top) * 1.0f / totalHeight;
        mRect[2] = width * 1.0f / totalWidth;
        mRect[3] = height * 1.0f / totalHeight;

        // The wrapper is rebuilt when it is missing, or when its size, target or stored rect no
        // longer match this frame.
        EffectTexture effectTexture = mEffectTextures.get(ret);
        if (effectTexture == null
                || effectTexture.getWidth() != inputTex.getWidth()
                || effectTexture.getHeight() != inputTex.getHeight()
                || effectTexture.getTexTarget() != GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                || rectChanged(effectTexture)) {
            Bundle rectBundle = new Bundle();
            rectBundle.putFloat("x", mRect[0]);
            rectBundle.putFloat("y", mRect[1]);
            rectBundle.putFloat("width", mRect[2]);
            rectBundle.putFloat("height", mRect[3]);
            effectTexture = new EffectTexture(null, ret, inputTex.getWidth(), inputTex.getHeight(),
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTex.getInternalFormat(),
                    inputTex.getFormat(), inputTex.getType(), rectBundle);
            TextureRenderLog.i(mTexType, LOG_TAG, "create effectTexture:" + effectTexture + " rect:" + rectBundle);
            mEffectTextures.put(ret, effectTexture);
        }

        return effectTexture;
    }

    /**
     * Returns true when no rect is stored, or when any of the four stored floats differs exactly
     * from mRect.
     */
    private boolean rectChanged(EffectTexture effectTexture) {
        Bundle rectBundle = effectTexture.getRect();
        if (rectBundle == null) {
            return true;
        }

        return rectBundle.getFloat("x") != mRect[0] ||
                rectBundle.getFloat("y") != mRect[1] ||
                rectBundle.getFloat("width") != mRect[2] ||
                rectBundle.getFloat("height") != mRect[3];
    }

    @Override
    public AbsEffect release() {
        TextureRenderLog.i(mTexType, LOG_TAG, "release,this:" + this);
        if (mHardwareBufferEglPoolPtr != 0) {
            EGLExt.destroyHardwareBufferEglPool(mHardwareBufferEglPoolPtr);
            mHardwareBufferEglPoolPtr = 0;
        }
        // Cached wrappers are dropped together with the pool, so none is reused after release.
        mEffectTextures.clear();
        return super.release();
    }
}
