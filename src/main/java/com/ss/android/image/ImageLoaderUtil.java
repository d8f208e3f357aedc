/*
 * Wraps the Universal Image Loader singleton. It initializes the loader lazily with a memory cache
 * limited to half the screen size and a 50 MB disk cache. All displayImage overloads end in the
 * Context version, which makes sure the loader is initialized and adds the file scheme to absolute
 * paths. The sized variant first resizes the view's layout params. It then reports that fixed size
 * to the loader, so bitmaps are decoded for that size.
 */
package com.ss.android.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class ImageLoaderUtil {

    public static final ImageLoader sImageLoader = ImageLoader.getInstance();
    /**
     * Sentinel for updateLayout meaning keep that dimension's current layout value; it differs
     * from the -1 and -2 used for match-parent and wrap-content.
     */
    private static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    /**
     * Shared by every displayImage call here: the same placeholder for loading, empty and failed
     * images, exact scaling, EXIF rotation, and caching in memory only.
     */
    private static final DisplayImageOptions sBaseLocalImageOptions;
    static {
        sBaseLocalImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_thumb)
                .showImageForEmptyUri(R.drawable.pic_thumb)
                .showImageOnFail(R.drawable.pic_thumb)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    public static void ensureImageLoader(Context context) {
        // Only the first call configures the loader; later calls do nothing.
        if (!sImageLoader.isInited()) {
            Context appContext = context.getApplicationContext();
            DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            // On a 1080x1920 screen, bitmaps kept in the memory cache are limited to 540x960.
            int maxWidth = dm.widthPixels / 2;
            int maxHeight = dm.heightPixels / 2;
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(maxWidth, maxHeight)    //特定大小的内存缓存
                    .diskCacheSize(50 * 1024 * 1024)       //磁盘image 缓存大小
                    .build();
            sImageLoader.init(config);
        }
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    public static void displayImage(String path, ImageView imageView) {
        if (imageView != null) {
            displayImage(imageView.getContext(), path, new ImageViewAware(imageView),
                    sBaseLocalImageOptions);
        }
    }

    public static void displayImage(String path, ImageView imageView, int width, int height) {
        if (imageView != null) {
            // Set the image size initially according to the size parameters
            updateLayout(imageView, width, height);
            displayImage(imageView.getContext(), path,
                    new CustomSizeImageViewAware(imageView, false, width, height),
                    sBaseLocalImageOptions);
        }
    }

    /**
     * Update layout of view with new sizes.
     *
     * @param view View to modify.
     * @param width Target width of view.
     * @param height Target height of view.
     */
    private static void updateLayout(View view, int width, int height) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            // Nothing changes when params is null or already matches. Example: params 100x100 with
            // width -3 and height 200 gives 100x200.
            if (params != null && (params.width != width || params.height != height)) {
                if (width != LAYOUT_PARAMS_KEEP_OLD) {
                    params.width = width;
                }

                if (height != LAYOUT_PARAMS_KEEP_OLD) {
                    params.height = height;
                }

                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Adds display image task to execution pool. Absolute file paths are wrapped with the file scheme.
     *
     * @param context Context used to initialize the image loader if needed
     * @param uri Image URI or absolute file path. Incoming parameter may be null.
     * @param imageAware view which should display image
     * @param displayImageOptions DisplayImageOptions
     */
    public static void displayImage(Context context, String uri, ViewAware imageAware,
                                    DisplayImageOptions displayImageOptions) {
        ensureImageLoader(context);

        String wrappedUri = uri;

        if (!TextUtils.isEmpty(uri) && uri.startsWith("/")) {
            wrappedUri = ImageDownloader.Scheme.FILE.wrap(uri);
        }

        sImageLoader.displayImage(wrappedUri, imageAware, displayImageOptions);
    }

    public static void clearMemoryCache() {
        // Skipped before init, since there is no cache to clear yet.
        if (sImageLoader.isInited()) {
            sImageLoader.clearMemoryCache();
        }
    }

    /**
     * Reports a fixed size to the loader instead of the measured view size.
     */
    public static class CustomSizeImageViewAware extends ImageViewAware {

        private int mWidth;

        private int mHeight;

        public CustomSizeImageViewAware(ImageView imageView, boolean checkActualViewSize,
                                        int desiredWidth, int desiredHeight) {
            super(imageView, checkActualViewSize);
            mWidth = desiredWidth;
            mHeight = desiredHeight;
        }

        @Override
        public int getWidth() {
            // A size of 0 or more is used as given; a negative one, such as -3 or match-parent,
            // falls back to the view's own width.
            return mWidth >= 0 ? mWidth : super.getWidth();
        }

        @Override
        public int getHeight() {
            return mHeight >= 0 ? mHeight : super.getHeight();
        }
    }
}
