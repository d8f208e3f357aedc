/*
 * Declares the operations of a view that shows a large image at an adjustable scale, reports the
 * image size and load state, notifies a load listener, and takes images from a resource, bitmap,
 * drawable or decoder factory, with an optional preview.
 */
package com.ss.android.evvidex.common.view.largeImage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.ss.android.evvidex.common.view.largeImage.factory.BitmapDecoderFactory;

interface ILargeImageView {
    void setScale(float scale);

    int getImageWidth();

    int getImageHeight();

    boolean hasLoad();

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();

    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener listener);

    float getScale();

    void setImageDrawable(Drawable bitmap);

    void setImage(@DrawableRes int res);

    void setImage(BitmapDecoderFactory factory);

    void setImage(BitmapDecoderFactory factory, Drawable  previewDrawable);

    void setImage(Bitmap bitmap);

    void setImage(Drawable  bitmap);

}
