package com.ss.android.evvidex.common.view.largeImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.evvidex.common.view.largeImage.factory.BitmapDecoderFactory;

/**
 * Decodes a large image off the main thread, downsampled so that it is at most as wide as the view
 * that shows it and holds a bounded number of pixels; results come back on the main thread.
 */
public class BlockImageLoader {

    public interface OnImageLoadListener {
        void onLoadImageSize(int imageWidth, int imageHeight);

        void onBlockImageLoadFinished();

        void onLoadFail(Exception e);
    }

    interface Callback {
        void onImageSize(int width, int height);

        void onBitmap(Bitmap bitmap);

        void onFail(Exception e);
    }

    /** About 32 MB of RGB_565 pixels. */
    private static final long MAX_PIXELS = 16L * 1024 * 1024;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mGeneration;

    /**
     * Starts decoding; a later call makes the results of an earlier one be dropped.
     */
    void load(final BitmapDecoderFactory factory, final int targetWidth, final Callback callback) {
        final int generation = ++mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapRegionDecoder decoder = null;
                try {
                    decoder = factory.made();
                    final int width = decoder.getWidth();
                    final int height = decoder.getHeight();
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageSize(width, height);
                        }
                    });
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = sampleSize(width, height, targetWidth);
                    final Bitmap bitmap = decoder.decodeRegion(new Rect(0, 0, width, height), options);
                    if (bitmap == null) {
                        throw new IllegalStateException("image could not be decoded");
                    }
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmap(bitmap);
                        }
                    });
                } catch (final Exception e) {
                    post(generation, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });
                } finally {
                    if (decoder != null) {
                        decoder.recycle();
                    }
                }
            }
        }, "BlockImageLoader").start();
    }

    void cancel() {
        mGeneration++;
    }

    private void post(final int generation, final Runnable runnable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration) {
                    runnable.run();
                }
            }
        });
    }

    static int sampleSize(int width, int height, int targetWidth) {
        int sample = 1;
        while ((targetWidth > 0 && width / (sample * 2) >= targetWidth)
                || (long) (width / sample) * (height / sample) > MAX_PIXELS) {
            sample *= 2;
        }
        return sample;
    }
}
