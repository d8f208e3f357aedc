/*
 * Sets up the Universal Image Loader singleton and wraps its displayImage calls for ImageViews.
 * init must run before any display call: it configures the loader once and then builds the shared
 * default options in mBaseLocalImageOptions. The loader is given memory-cache bounds of half the
 * screen, a 50 MB LRU disk cache with an unlimited fallback, and a SecureImageDownloader. Each
 * public displayImage overload chooses a view wrapper (plain or fixed size) and a set of options.
 * All of them funnel into the five-argument displayImage, which fills in default options, turns
 * absolute file paths into file URIs and hands the request to ImageLoader.
 */
package com.ss.android.evvidex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ss.android.evvidex.R;

import java.io.File;
import java.io.IOException;

public class ImageLoaderUtils {

    /**
     * Sentinel for updateLayout meaning "leave this dimension unchanged"; -3 stays clear of
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    private static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    /**
     * The process-wide loader singleton; the five-argument displayImage reaches the same instance
     * again through ImageLoader.getInstance().
     */
    public static final ImageLoader mImageLoader = ImageLoader.getInstance();

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public static void init(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, which is why the
        // internal cache directory is used as a fallback.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // The loader is configured only on the first call, but the default options below are
        // rebuilt on every call.
        if (!mImageLoader.isInited()) {
            Context ctx = context.getApplicationContext();
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            // Decoded images kept in memory are bounded to half the screen; for example, a
            // 1080x1920 display gives 540x960.
            int maxWidth = dm.widthPixels / 2;
            int maxHeight = dm.heightPixels / 2;
            DiskCache diskCache;
            try {
                // A directory of its own: the LRU cache deletes all of its directory on clear.
                diskCache = new LruDiskCache(new File(cacheDir, "uil-images"), new HashCodeFileNameGenerator(), 50 * 1024 * 1024);
            } catch (IOException e) {
                // If the LRU cache cannot be opened, images go to an unlimited cache over the
                // whole cache directory, with no size cap.
                diskCache = new UnlimitedDiskCache(cacheDir);
            }
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(maxWidth, maxHeight)
                    .diskCacheSize(50 * 1024 * 1024)
                    .diskCache(diskCache)
                    .imageDownloader(new SecureImageDownloader(context))
                    .build();
            mImageLoader.init(config);
        }
        settingDisplayImageOptions(context);
    }

    /**
     * Shared default options with a colour placeholder; the field is null until init runs or the
     * five-argument displayImage receives null options.
     */
    public static DisplayImageOptions mBaseLocalImageOptions;

    public static void settingDisplayImageOptions(Context context) {
        // One ColorDrawable serves as the loading, empty-URI and failure image, and also as the
        // starting drawable of the fade displayer.
        Drawable defaultDrawable = new ColorDrawable(context.getResources().getColor(R.color.sezhi_3));
        mBaseLocalImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .delayBeforeLoading(50)
                .displayer(new DrawableFadeDisplayer(defaultDrawable))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Builds new options on each call around a drawable resource and returns null if building
     * fails (for example, an unknown id throws); callers that pass that null on get the shared
     * defaults.
     */
    public static DisplayImageOptions settingDisplayImageOptions(Context context, int defaultImagId) {
        DisplayImageOptions options = null;
        try {
            Drawable defaultDrawable = context.getResources().getDrawable(defaultImagId);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultDrawable)
                    .showImageForEmptyUri(defaultDrawable)
                    .showImageOnFail(defaultDrawable)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .delayBeforeLoading(50)
                    .displayer(new DrawableFadeDisplayer(defaultDrawable))
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        } catch (Exception e) {
        }
        return options;
    }

    /**
     * Writes only when layout params exist and differ, and skips each sentinel dimension; for
     * example, w=200 and h=-3 on a 100x100 view give a 200x100 view.
     */
    private static void updateLayout(View view, int w, int h) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && (params.width != w || params.height != h)) {
                if (w != LAYOUT_PARAMS_KEEP_OLD) {
                    params.width = w;
                }
                if (h != LAYOUT_PARAMS_KEEP_OLD) {
                    params.height = h;
                }
                view.setLayoutParams(params);
            }
        }
    }

    public static void displayImage(String path, ImageView imageView) {
        if (imageView != null) {
            displayImage(imageView.getContext(), path, new ImageViewAware(imageView, false), mBaseLocalImageOptions, null);
        }
    }

    /**
     * Options are rebuilt from pDrawableId on every call, so repeated calls each allocate a new
     * drawable and a new options object.
     */
    public static void displayImage(String path, ImageView imageView, int pDrawableId) {
        if (imageView != null) {
            DisplayImageOptions baseLocalImageOptions = settingDisplayImageOptions(imageView.getContext(), pDrawableId);
            displayImage(imageView.getContext(), path, new ImageViewAware(imageView, false), baseLocalImageOptions, null);
        }
    }

    /**
     * Both the view's layout and the size reported to the loader follow width and height; a
     * negative value such as the -3 sentinel keeps the old layout dimension and lets the wrapper
     * report the view's own size.
     */
    public static void displayImage(String path, ImageView imageView, int width, int height) {
        if (imageView != null) {
            updateLayout(imageView, width, height);
            displayImage(imageView.getContext(), path, new CustomSizeImageViewAware(imageView, false, width, height), mBaseLocalImageOptions, null);
        }
    }

    public static void displayImage(String path, ImageView imageView, int width, int height, ImageLoadingListener imageLoadingListener) {
        if (imageView != null) {
            updateLayout(imageView, width, height);
            displayImage(imageView.getContext(), path, new CustomSizeImageViewAware(imageView, false, width, height), mBaseLocalImageOptions, imageLoadingListener);
        }
    }

    /**
     * Uses the one-argument ImageViewAware constructor, so the check of the actual view size is
     * left to the library's default rather than set to false as in the other overloads.
     */
    public static void displayImage(String path, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        if (imageView != null) {
            displayImage(imageView.getContext(), path, new ImageViewAware(imageView), mBaseLocalImageOptions, imageLoadingListener);
        }
    }

    public static void displayImage(Context context, String path, ViewAware viewAware, DisplayImageOptions displayImageOptions, ImageLoadingListener pListener) {
        // Null options trigger a rebuild of the shared defaults, which also replaces
        // mBaseLocalImageOptions for every later caller.
        if (displayImageOptions == null) {
            settingDisplayImageOptions(context);
            displayImageOptions = mBaseLocalImageOptions;
        }
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            path = ImageDownloader.Scheme.FILE.wrap(path);
        }
        if (pListener == null) {
            ImageLoader.getInstance().displayImage(path, viewAware, displayImageOptions);
        } else {
            ImageLoader.getInstance().displayImage(path, viewAware, displayImageOptions, pListener);
        }
    }

    /**
     * Reports a fixed target size to the loader: values of zero or more override the view, and
     * negative values defer to ImageViewAware; for example, (300, -1) gives width 300 and the
     * view's own height.
     */
    public static class CustomSizeImageViewAware extends ImageViewAware {

        private int mWidth, mHeight;

        public CustomSizeImageViewAware(ImageView imageView, boolean checkActualViewSize, int width, int height) {
            super(imageView, checkActualViewSize);
            mWidth = width;
            mHeight = height;
        }

        @Override
        public int getWidth() {
            return mWidth >= 0 ? mWidth : super.getWidth();
        }

        @Override
        public int getHeight() {
            return mHeight >= 0 ? mHeight : super.getHeight();
        }
    }

}
