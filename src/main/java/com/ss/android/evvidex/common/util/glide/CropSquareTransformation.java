/*
 * Crops a bitmap to a centred square whose side is its shorter dimension, as a Glide
 * transformation. Every instance is equal, hashes alike and writes the same fixed ID bytes into
 * the disk cache key, so Glide treats them all as one transformation when caching.
 */
package com.ss.android.evvidex.common.util.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CropSquareTransformation extends BitmapTransformation {
    private static final String ID = "com.ss.android.evvidex.common.util.glide.CropSquareTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The offsets centre the square: a 400x300 bitmap gives size 300, an x offset of 50 and a
        // y offset of 0. outWidth, outHeight and the pool are not used.
        return Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2, (toTransform.getHeight() - size) / 2, size, size);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropSquareTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
