package com.ss.android.evvidex.common.util.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales a picture to cover width x height and cuts off what sticks out; CropType TOP keeps the
 * top part.
 */
public class CropTransformation extends BitmapTransformation {
    private static final String ID = "com.ss.android.evvidex.common.util.glide.CropTransformation";

    public enum CropType {
        TOP
    }

    private final int mWidth;
    private final int mHeight;
    private final CropType mCropType;

    public CropTransformation(int width, int height, CropType cropType) {
        mWidth = width;
        mHeight = height;
        mCropType = cropType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = mWidth > 0 ? mWidth : toTransform.getWidth();
        int height = mHeight > 0 ? mHeight : toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        float scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left = (width - scaledWidth) / 2;
        RectF target = new RectF(left, 0, left + scaledWidth, scaledHeight);
        new Canvas(bitmap).drawBitmap(toTransform, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropTransformation && ((CropTransformation) o).mWidth == mWidth
                && ((CropTransformation) o).mHeight == mHeight && ((CropTransformation) o).mCropType == mCropType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mWidth * 100000 + mHeight * 10 + mCropType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mWidth + mHeight + mCropType).getBytes(Charset.forName("UTF-8")));
    }
}
