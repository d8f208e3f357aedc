/*
 * Loads images through Glide for the app's views, binding each request to the lifetime of the page
 * that asked for it. Public display methods get a request manager from genGlideRequests, which
 * refuses ended pages. They pick an animated or a static pipeline by checking the URL suffix, then
 * add a placeholder, a fixed size, a thumbnail or a transformation. A private display step chooses
 * the transition and listener and starts the load into the ImageView. While MemoryRecycleUtils
 * reports active memory recycling, each display call stores a reload action on its view so the
 * same call can be replayed later. A separate RxJava path downloads the raw file, copies it into
 * the app image cache and reports the copy to a listener on the main thread.
 */
package com.ss.android.evvidex.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.ss.android.glide.GlideApp;
import com.ss.android.glide.GlideRequest;
import com.ss.android.glide.GlideRequests;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.EvviDexHeaderHelper;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.view.CircularImageView;
import com.ss.android.evvidex.common.view.ZoomImageView;
import com.ss.android.evvidex.detail.controller.BasePicDetailActivity;
import com.ss.android.evvidex.publish.controller.LocalPhotoPreviewFragment;
import com.ss.android.evvidex.publish.controller.PhotoEditActivity;
import com.ss.android.evvidex.wallpaper.controller.WallpaperDisplayActivity;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import platform.http.PageLifecycle;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import widget.RoundedImageView;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

/**
 * Holds only static helpers and two constants, with no per-instance state; shared state lives in
 * Glide's request managers and in MemoryRecycleUtils.
 */
public class ImageLoaderUtils {
    /**
     * Public color resource id for the default placeholder; the overloads here build their default
     * ColorDrawable from this same color resource when the caller gives no placeholder.
     */
    @ColorRes
    public static final int DEFAULT_PLACEHOLDER = R.color.sezhi_3;
    /**
     * Sentinel for updateLayout meaning "leave this dimension as it is"; -3 cannot collide with
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2), so those can still be passed as real sizes.
     */
    private static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    /**
     * Glide requires disk cache clearing to run on a background thread and throws if it is called
     * on the main thread, so callers must move this call off the UI thread.
     */
    public static void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * Both callbacks are delivered on the Android main thread by getImageFromCacheOrRemote,
     * because its subscriber observes on AndroidSchedulers.mainThread().
     */
    public interface DownloadImageLoaderListener {
        void onDownloadComplete(File file);
        void onDownloadFailed(Throwable t);
    }

    /**
     * Downloads the original bytes with Glide's downloadOnly, copies the cached file into the app
     * image cache and reports the copy. The blocking work runs on the io scheduler and the result
     * comes back on the main thread. If no request manager can be created, the method returns
     * without calling the listener at all.
     */
    public static void getImageFromCacheOrRemote(final Context context, final String uri, final Map<String, String> appendHeaders, final boolean useCache, final DownloadImageLoaderListener listener) {
        // Glide reads these headers lazily, only when the fetch runs. The common app headers come
        // first, and any appended entries are then put on top, so an appended key replaces a
        // common header with the same name.
        Headers headers = new Headers()
        {
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String,String> headerMap = EvviDexHeaderHelper.instance().headers();
                if (appendHeaders != null)
                {
                    for (Map.Entry<String, String> entry : appendHeaders.entrySet()) {
                        headerMap.put(entry.getKey(), entry.getValue());
                    }
                }
                return headerMap;
            }
        };
        // GlideUrl builds its cache key from the URL string alone, so requests that differ only in
        // headers share one cache entry.
        GlideUrl url = new GlideUrl(uri, headers);

        GlideRequests requests;
        // GlideApp.with throws for a destroyed activity, among other cases. The failure is logged
        // and turned into a null manager, which ends the call quietly.
        try {
            requests = GlideApp.with(context);
        }catch (Throwable t)
        {
            LogcatUtils.logException(t);
            requests = null;
        }
        if (requests == null)
            return;

        // downloadOnly returns a FutureTarget, and Observable.from(Future) blocks on its get() in
        // the subscribing thread, which subscribeOn below makes an io thread. With useCache false,
        // a signature holding the current time gives the request a new cache key, so Glide cannot
        // match an earlier entry and fetches again.
        Observable<File> observable = Observable.from(useCache ?
                requests.load(url).downloadOnly(SIZE_ORIGINAL, SIZE_ORIGINAL)
                : requests.load(url).signature(new ObjectKey(System.currentTimeMillis())).downloadOnly(SIZE_ORIGINAL, SIZE_ORIGINAL));

        // Runs on the io thread, after the future has produced Glide's own cached file.
        observable.map(new Func1<File, String>() {
            @Override
            public String call(File file) {
                // The destination name is the URI's hashCode, so the same URI always maps to the
                // same file and a repeat download overwrites it. A hash such as -12345 gives a
                // name with a leading minus sign.
                String newCachePath = EvviDexMethod.getImageCachePath() + File.separator + uri.hashCode();
                if (FileUtil.copyfile(file.getAbsolutePath(), newCachePath)) {
                    return newCachePath;
                }
                // When the copy fails, the empty string still reaches onNext, so the listener gets
                // onDownloadComplete with new File(""), not onDownloadFailed. Listeners should
                // check that the file exists.
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Receives download or decode errors from the future, as well as exceptions thrown
                // while copying, after the switch to the main thread.
                listener.onDownloadFailed(e);
                LogcatUtils.logException(e);
            }

            @Override
            public void onNext(String filePath) {
                listener.onDownloadComplete(new File(filePath));
            }
        });
    }

    /**
     * Reads from Glide's caches when possible and adds no extra headers.
     */
    public static void getImageFromCacheOrRemote(final Context context, final String uri, final DownloadImageLoaderListener listener) {
        getImageFromCacheOrRemote(context, uri, null, true, listener);
    }

    /**
     * Forces a fresh fetch by switching off cache reuse through the time-based signature.
     */
    public static void getImageFromRemote(final Context context, final String uri, final DownloadImageLoaderListener listener) {
        getImageFromCacheOrRemote(context, uri, null, false, listener);
    }

    /**
     * Uses the application context, so the request manager follows the whole app's lifetime rather
     * than a page's.
     */
    public static void getImageFromCacheOrRemote(final String uri, final DownloadImageLoaderListener listener) {
        Context context = EvviDexApplication.instance();
        getImageFromCacheOrRemote(context, uri, listener);
    }

    /**
     * Any exception from GlideApp.with, for example for a destroyed activity, is swallowed, so
     * pausing an ended page does nothing.
     */
    public static void pauseRequests(Context context) {
        try {
            GlideApp.with(context).pauseRequests();
        } catch (Exception ignored) {

        }
    }

    /**
     * Pauses only the request manager tied to this fragment's lifecycle.
     */
    public static void pauseRequests(Fragment fragment) {
        try {
            GlideApp.with(fragment).pauseRequests();
        } catch (Exception ignored) {

        }
    }

    /**
     * Resumes requests paused by the matching pauseRequests call on the same context.
     */
    public static void resumeRequests(Context context) {
        try {
            GlideApp.with(context).resumeRequests();
        } catch (Exception ignored) {

        }
    }

    /**
     * Resumes the fragment-scoped request manager paused by pauseRequests(Fragment).
     */
    public static void resumeRequests(Fragment fragment) {
        try {
            GlideApp.with(fragment).resumeRequests();
        } catch (Exception ignored) {

        }
    }

    /**
     * 获取内存中的图片缓存
     */
    public static Bitmap getMemCache(Context context, String url) {
        // Runs a full synchronous load at the original size, so the bitmap can come from memory,
        // disk or the network, and it blocks until the load ends. Glide's future rejects get() on
        // the main thread with IllegalArgumentException. That exception is caught, so a
        // main-thread call returns null, just as any load failure does.
        Bitmap bitmap = null;
        try {
            bitmap = GlideApp.with(context).asBitmap().load(url).into(SIZE_ORIGINAL, SIZE_ORIGINAL).get();
        } catch (InterruptedException | ExecutionException | NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses the application context; see the Context overload for the threading rule.
     */
    public static Bitmap getMemCache(String url) {
        return getMemCache(EvviDexApplication.instance(), url);
    }

    /**
     * 获取磁盘缓存路径
     */
    public static String getDiskCacheDir(Context context) {
        // Returns Glide's default disk cache directory, not the app image cache that
        // getImageFromCacheOrRemote copies files into.
        return Glide.getPhotoCacheDir(context).getPath();
    }

    public static String getDiskCacheDir() {
        return getDiskCacheDir(EvviDexApplication.instance());
    }

    /**
     * Tells whether the page asking for an image has ended. The page lifecycle types are checked
     * first, then an Activity context. Any other context counts as ended only when it is null. For
     * example, a null pageLifecycle with the application context gives false, so the load goes
     * ahead.
     */
    private static boolean lifeCycleEnd(@Nullable PageLifecycle pageLifecycle, Context context) {
        if (pageLifecycle instanceof BaseActivity) {
            return ((BaseActivity) pageLifecycle).isDestroyed() || ((BaseActivity)pageLifecycle).isFinishing();
        } else if (pageLifecycle instanceof BaseFragment) {
            // A fragment counts as ended when it is destroyed, has no activity, or its activity is
            // destroyed or finishing.
            return ((BaseFragment) pageLifecycle).isDestroyed() || ((BaseFragment) pageLifecycle).getActivity() == null || ((BaseFragment) pageLifecycle).getActivity().isDestroyed() || ((BaseFragment) pageLifecycle).getActivity() == null || ((BaseFragment) pageLifecycle).getActivity().isFinishing();
        } else if (pageLifecycle instanceof BaseDialogFragment) {
            return ((BaseDialogFragment) pageLifecycle).isDestroyed() || ((BaseDialogFragment) pageLifecycle).getActivity() == null || ((BaseDialogFragment) pageLifecycle).getActivity().isDestroyed() || ((BaseDialogFragment) pageLifecycle).getActivity() == null || ((BaseDialogFragment) pageLifecycle).getActivity().isFinishing();
        } else if (context instanceof Activity) {
            // Reached only when pageLifecycle is null or of another type, so a plain Activity
            // context decides the result.
            return ((Activity) context).isDestroyed() || ((Activity) context).isFinishing();
        }
        return context == null;
    }

    /**
     * Returns null when the page has ended or when building the request throws; every caller must
     * check for null. The same drawable is used as placeholder and fallback, so a null model shows
     * the placeholder instead of an error. applyBitmapConfig may then switch the request to
     * RGB_565.
     */
    public static GlideRequest<Drawable> settingDisplayImageOptions(GlideRequests requests, @Nullable PageLifecycle pageLifecycle, Context context, String url, Drawable placeHolder) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("/")) {
        }

        // Checking the lifecycle before load() keeps Glide from being handed a request for a
        // destroyed page.
        if (lifeCycleEnd(pageLifecycle, context))
            return null;

        try {
            GlideRequest<Drawable> request = requests.load(url).placeholder(placeHolder).fallback(placeHolder);
            applyBitmapConfig(request, pageLifecycle);
            return request;
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Animated counterpart of settingDisplayImageOptions. It uses AUTOMATIC disk caching and does
     * not call applyBitmapConfig, so the decode format of GIF frames is never downgraded here.
     */
    public static GlideRequest<GifDrawable> settingDisplayGifOptions(GlideRequests requests, @Nullable PageLifecycle pageLifecycle, Context context, String url, Drawable placeHolder) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("/")) {
        }

        if (lifeCycleEnd(pageLifecycle, context))
            return null;

        try {
            return requests.asGif().load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(placeHolder).fallback(placeHolder);
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Its parameters are ordered (url, context) to tell it apart from the public overload, and it
     * supplies the default color placeholder. It calls context.getResources(), so the context must
     * not be null.
     */
    private static GlideRequest<Drawable> settingDisplayImageOptions(GlideRequests requests, @Nullable PageLifecycle pageLifecycle, String url, Context context) {
        return settingDisplayImageOptions(requests, pageLifecycle, context, url, new ColorDrawable(context.getResources().getColor(R.color.sezhi_3)));
    }

    /**
     * Adds the default color placeholder for GIF requests, in the same way as the static-image
     * overload above.
     */
    private static GlideRequest<GifDrawable> settingDisplayGifOptions(GlideRequests requests, @Nullable PageLifecycle pageLifecycle, String url, Context context) {
        return settingDisplayGifOptions(requests, pageLifecycle, context, url, new ColorDrawable(context.getResources().getColor(R.color.sezhi_3)));
    }

    /**
     * Writes new layout params only when at least one dimension differs. For example, with current
     * params of 200x150 and a call of (300, LAYOUT_PARAMS_KEEP_OLD), the width becomes 300 and the
     * height stays 150. A view without layout params is left alone.
     */
    public static void updateLayout(View view, int width, int height) {
        if (view == null)
            return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && (layoutParams.width != width || layoutParams.height != height)) {
            if (width != LAYOUT_PARAMS_KEEP_OLD) {
                layoutParams.width = width;
            }
            if (height != LAYOUT_PARAMS_KEEP_OLD) {
                layoutParams.height = height;
            }
            // setLayoutParams must be called again after changing the fields, because that call is
            // what requests a new layout.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The boolean returned by onLoadingComplete is passed back to Glide as the return value of
     * onResourceReady. Returning true tells Glide that the listener has handled the resource and
     * that Glide should not set it on the target.
     */
    public interface ImageLoadingListener {
        boolean onLoadingComplete(String imageUri, View view, Drawable bitmap);

        void onLoadingCancelled(String imageUri, View view);

        void onLoadingStarted(String imageUri, View view);

        void onLoadingFailed(String imageUri, View view, String failMsg);
    }

    /**
     * Same as the full overload, but it always uses the application context.
     */
    public static void loadImage(@Nullable PageLifecycle pageLifecycle,  String url, boolean noDiskCache, boolean skipMemoryCache, @Nullable ImageLoadingListener imageLoadingListener) {
        loadImage(pageLifecycle, EvviDexApplication.instance(), url, noDiskCache, skipMemoryCache, imageLoadingListener);
    }

    /**
     * Builds a request with no view target. The cache flags are applied on top of the usual
     * placeholder and format options.
     */
    public static void loadImage(@Nullable final PageLifecycle pageLifecycle, Context context, final String url, boolean noDiskCache, boolean skipMemoryCache, @Nullable final ImageLoadingListener imageLoadingListener) {
        GlideRequests requests = genGlideRequests(pageLifecycle, context);
        if (requests == null)
            return;

        GlideRequest<Drawable> requestBuilder = settingDisplayImageOptions(requests, pageLifecycle, url, context);
        if (requestBuilder == null) {
            return;
        }

        // Passing true makes Glide neither read nor write its memory cache for this request.
        requestBuilder.skipMemoryCache(skipMemoryCache);
        if (noDiskCache) {
            // DiskCacheStrategy.NONE turns off both reading from and writing to the disk cache.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        if (imageLoadingListener != null) {
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A plain size target, such as the one used below, is not a ViewTarget, so the
                    // view reported to the listener stays null.
                    View v = null;
                    if (target instanceof ViewTarget) {
                        v = ((ViewTarget) target).getView();
                    }
                    imageLoadingListener.onLoadingFailed(url, v, e.getMessage());
                    imageLoadingListener.onLoadingCancelled(url, v);
                    // Returning true tells Glide that the failure is handled, so it does not show
                    // an error drawable on the target.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    View v = null;
                    if (target instanceof ViewTarget) {
                        v = ((ViewTarget) target).getView();
                    }
                    return imageLoadingListener.onLoadingComplete(url, v, null);
                }

            });
            // There is no view in this path, so onLoadingStarted gets null.
            imageLoadingListener.onLoadingStarted(url, null);
        } else {
            // A target of SIZE_ORIGINAL on both sides loads and decodes the image at full size
            // without a view, which warms Glide's caches.
            requestBuilder.into(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }
    }

    /**
     * @param resourceId 资源id
     * @param imageView  目标view
     * @Description 加载drawable resourceId
     */
    public static void displayImage(@DrawableRes int resourceId, ImageView imageView) {
        // A null view returns at once, because its context is needed to pick the request manager.
        if (imageView == null)
            return;

        try {
            // Request failures are logged and not thrown, so a bad resource id leaves the view
            // unchanged.
            GlideApp.with(imageView.getContext()).load(resourceId).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        } catch (Throwable t) {
            LogcatUtils.logException(t);
        }
    }

    /**
     * @param resourceId 资源id
     * @param imageView  目标view
     * @Description 加载drawable gif
     */
    public static void displayGif(@DrawableRes int resourceId, ImageView imageView) {
        if (imageView == null)
            return;

        try {
            // asGif makes Glide decode the resource as an animated GifDrawable and fail if it
            // cannot.
            GlideApp.with(imageView.getContext()).asGif().load(resourceId).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        } catch (Throwable t) {
            LogcatUtils.logException(t);
        }
    }

    /**
     * Unlike the other overloads, this one also returns for a null or empty URL. That matters
     * because the four-argument overloads call url.toUpperCase().
     */
    public static void displayImage(@Nullable PageLifecycle pageLifecycle, String url, ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(url))
            return;

        displayImage(pageLifecycle, url, imageView, new ColorDrawable(imageView.getContext().getResources().getColor(R.color.sezhi_3)));
    }

    public static void displayImage(@Nullable PageLifecycle pageLifecycle, String url, ImageView imageView, @DrawableRes int defaultResourceId) {
        if (imageView == null)
            return;

        // The placeholder is resolved from the view's resources at call time, so it follows the
        // view context's theme and density.
        Drawable drawable = imageView.getContext().getResources().getDrawable(defaultResourceId);
        displayImage(pageLifecycle, url, imageView, drawable);
    }

    public static void displayImage(@Nullable PageLifecycle pageLifecycle, String url, ImageView imageView, Drawable placeholderDrawable) {
        displayImage(pageLifecycle, url, imageView, placeholderDrawable, null);
    }

    /**
     * Central path for URL display. It registers a low-memory reload, gets a lifecycle-bound
     * request manager, and then sends GIF URLs to displayGif and all other URLs to the private
     * displayImage.
     */
    public static void displayImage(@Nullable final PageLifecycle pageLifecycle, final String url, final ImageView imageView, final Drawable placeholderDrawable, final ImageLoadingListener imageLoadingListener) {
        if (imageView == null)
            return;

        // 低内存模式的时候图片是需要重新加载的
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            // The stored reload replays the four-argument overload, which passes a null listener,
            // so a replayed load does not call imageLoadingListener.
            MemoryRecycleUtils.setImageReloadAction(imageView, new Action0() {
                @Override
                public void call() {
                    displayImage(pageLifecycle, url, imageView, placeholderDrawable);
                }
            });
        }

        // Besides choosing the request manager, this call registers the view with
        // MemoryRecycleUtils for the page.
        GlideRequests requests = genGlideRequests(pageLifecycle, imageView.getContext(), imageView);
        if (requests == null)
            return;

        // The suffix test ignores case and also accepts a trailing slash. So "a.Gif" and "a.gif/"
        // take the GIF path, while "a.gif?x=1" takes the static path.
        if (url.toUpperCase().endsWith(".GIF") || url.toUpperCase().endsWith(".GIF/")) {
            displayGif(settingDisplayGifOptions(requests, pageLifecycle, imageView.getContext(), url, placeholderDrawable), url, imageView, imageLoadingListener);
        } else {
            displayImage(settingDisplayImageOptions(requests, pageLifecycle, imageView.getContext(), url, placeholderDrawable), url, imageView, imageLoadingListener);
        }
    }

    /**
     * Works like displayImage, but static images go through GrayscaleTransformation. URLs with a
     * GIF suffix are shown through the plain GIF path with no grayscale.
     */
    public static void displayImageGray(@Nullable final PageLifecycle pageLifecycle, final String url, final ImageView imageView, final Drawable placeholderDrawable, final ImageLoadingListener imageLoadingListener) {
        if (imageView == null)
            return;

        // 低内存模式的时候图片是需要重新加载的
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, new Action0() {
                @Override
                public void call() {
                    displayImage(pageLifecycle, url, imageView, placeholderDrawable);
                }
            });
        }

        GlideRequests requests = genGlideRequests(pageLifecycle, imageView.getContext(), imageView);
        if (requests == null)
            return;

        if (url.toUpperCase().endsWith(".GIF") || url.toUpperCase().endsWith(".GIF/")) {
            displayGif(settingDisplayGifOptions(requests, pageLifecycle, imageView.getContext(), url, placeholderDrawable), url, imageView, imageLoadingListener);
        } else {
            GlideRequest<Drawable> request = settingDisplayImageOptions(requests, pageLifecycle, imageView.getContext(), url, placeholderDrawable);
            // transform() puts the grayscale filter in place of any transformation already set on
            // this request.
            request.transform(new GrayscaleTransformation());

            displayImage(request, url, imageView, imageLoadingListener);
        }
    }

    /**
     * Uses the default color placeholder. It reads imageView's context before any null check.
     */
    public static void displayImageForceLoad(@Nullable PageLifecycle pageLifecycle, String url, ImageView imageView) {
        displayImageForceLoad(pageLifecycle, url, imageView, new ColorDrawable(imageView.getContext().getResources().getColor(R.color.sezhi_3)));
    }

    /**
     * Passes a null listener, which the private display methods treat as "just load into the
     * view".
     */
    public static void displayImageForceLoad(@Nullable PageLifecycle pageLifecycle, String url, ImageView imageView, Drawable placeholderDrawable) {
        displayImageForceLoad(pageLifecycle, url, imageView, placeholderDrawable, null);
    }

    /**
     * Forces a reload of changed local files by keying the request on the file's last-modified
     * time. In low-memory mode the reload action replays this same method with the same listener.
     */
    public static void displayImageForceLoad(@Nullable final PageLifecycle pageLifecycle, final String url, final ImageView imageView, final Drawable placeholderDrawable, final ImageLoadingListener imageLoadingListener) {
        if (imageView == null)
            return;

        // 低内存模式的时候图片是需要重新加载的
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, new Action0() {
                @Override
                public void call() {
                    displayImageForceLoad(pageLifecycle, url, imageView, placeholderDrawable, imageLoadingListener);
                }
            });
        }

        GlideRequests requests = genGlideRequests(pageLifecycle, imageView.getContext(), imageView);
        if (requests == null)
            return;

        // When the file is rewritten and its timestamp changes, the signature changes too. Glide
        // then treats the request as new and skips the stale cached result. A value of zero or
        // less leaves the default key in place.
        long signature = FileUtil.getLastModified(url);
        if (url.toUpperCase().endsWith(".GIF") || url.toUpperCase().endsWith(".GIF/")) {
            GlideRequest<GifDrawable> request = settingDisplayGifOptions(requests, pageLifecycle, imageView.getContext(), url, placeholderDrawable);
            if (request == null)
                return;
            if (signature > 0)
                request.signature(new ObjectKey(signature));
            displayGif(request, url, imageView, imageLoadingListener);
        } else {
            GlideRequest<Drawable> request = settingDisplayImageOptions(requests, pageLifecycle, imageView.getContext(), url, placeholderDrawable);
            if (request == null) {
                return;
            }
            if (signature > 0)
                request.signature(new ObjectKey(signature));
            // Sets the decode format again after the signature has been added; it sets the same
            // format that settingDisplayImageOptions already chose.
            applyBitmapConfig(request, pageLifecycle);
            displayImage(request, url, imageView, imageLoadingListener);
        }
    }

    /**
     * Forwards with no placeholder and no listener; the full overload then uses the default color.
     */
    public static void displayImage(@Nullable PageLifecycle pageLifecycle, String url, ImageView imageView, int width, int height) {
        if (imageView == null)
            return;

        displayImage(pageLifecycle, url, imageView, width, height, null);
    }

    /**
     * Forwards with a null placeholder, which the full overload replaces with the default color.
     */
    public static void displayImage(@Nullable PageLifecycle pageLifecycle, String url, ImageView imageView, int width, int height, @Nullable ImageLoadingListener imageLoadingListener) {
        displayImage(pageLifecycle, url, imageView, width, height, null, imageLoadingListener);
    }

    /**
     * 图片布局与配置合二为一
     */
    public static void displayImage(@Nullable final PageLifecycle pageLifecycle, final String url, final ImageView imageView, final int width, final int height, @Nullable final Drawable placeholderDrawable, final ImageLoadingListener imageLoadingListener) {
        if (width <= 0 || height <= 0)
            return;

        if (imageView == null)
            return;

        // 低内存模式的时候图片是需要重新加载的
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, new Action0() {
                @Override
                public void call() {
                    displayImage(pageLifecycle, url, imageView, width, height, placeholderDrawable, imageLoadingListener);
                }
            });
        }

        GlideRequests requests = genGlideRequests(pageLifecycle, imageView.getContext(), imageView);
        if (requests == null)
            return;

        if (url.toUpperCase().endsWith(".GIF") || url.toUpperCase().endsWith(".GIF/")) {
            // A null placeholder falls back to the default color; otherwise the caller's drawable
            // is used.
            GlideRequest<GifDrawable> request = placeholderDrawable == null ? settingDisplayGifOptions(requests, pageLifecycle, url, imageView.getContext())
                    : settingDisplayGifOptions(requests, pageLifecycle, imageView.getContext(), url, placeholderDrawable);
            if (request == null)
                return;
            // The layout params are set before the load starts, so the view takes its final size
            // at once. override then makes Glide decode for exactly width x height instead of
            // waiting for the view to be measured. For example, (200, 100) sets 200x100 params and
            // a 200x100 target.
            updateLayout(imageView, width, height);
            displayGif(request.override(width, height), url, imageView, imageLoadingListener);
        } else {
            GlideRequest<Drawable> request = placeholderDrawable == null ? settingDisplayImageOptions(requests, pageLifecycle, url, imageView.getContext())
                    : settingDisplayImageOptions(requests, pageLifecycle, imageView.getContext(), url, placeholderDrawable);
            if (request == null)
                return;
            updateLayout(imageView, width, height);
            // The layout update and override are also applied here, in the same order as in the
            // GIF branch.
            displayImage(request.override(width, height), url, imageView, imageLoadingListener);
        }
    }

    public static void displayImage(@Nullable PageLifecycle pageLifecycle, String url, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        displayImage(pageLifecycle, url, null, imageView, imageLoadingListener);
    }

    /**
     * For static images, middleUrl is loaded as a Glide thumbnail and shown until the full image
     * arrives. The thumbnail is not requested while memory recycling is active. GIF URLs ignore
     * middleUrl.
     */
    public static void displayImage(@Nullable final PageLifecycle pageLifecycle, final String url, @Nullable final String middleUrl, final ImageView imageView, final ImageLoadingListener imageLoadingListener) {
        if (imageView == null)
            return;

        // 低内存模式的时候图片是需要重新加载的
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, new Action0() {
                @Override
                public void call() {
                    displayImage(pageLifecycle, url, middleUrl, imageView, imageLoadingListener);
                }
            });
        }

        GlideRequests requests = genGlideRequests(pageLifecycle, imageView.getContext(), imageView);
        if (requests == null)
            return;

        if (url.toUpperCase().endsWith(".GIF") || url.toUpperCase().endsWith(".GIF/")) {
            // Uses the default color placeholder; a null request is ignored by displayGif.
            GlideRequest<GifDrawable> request = settingDisplayGifOptions(requests, pageLifecycle, url, imageView.getContext());
            displayGif(request, url, imageView, imageLoadingListener);
        } else {
            GlideRequest<Drawable> request = settingDisplayImageOptions(requests, pageLifecycle, url, imageView.getContext());
            // The recycling check is repeated at this point, so the decision whether to add a
            // thumbnail reflects the memory state at the time of the load.
            if (!MemoryRecycleUtils.needRecycleActiveMemory()) {
                if (!TextUtils.isEmpty(middleUrl)) {
                    GlideRequest<Drawable> middleRequest = null;
                    GlideRequests requests1 = genGlideRequests(pageLifecycle, imageView.getContext(), imageView);
                    if (requests1 != null) {
                        middleRequest = requests.load(middleUrl);
                    }
                    if (middleRequest != null) {
                        // thumbnail() starts both loads together; the thumbnail shows only if it
                        // finishes before the full image.
                        request.thumbnail(middleRequest);
                    }
                }
            }
            displayImage(request,url, imageView, imageLoadingListener);
        }
    }

    /**
     * Limits the decoded size to a size x size box. CENTER_INSIDE keeps the aspect ratio and never
     * scales up. For example, with size 1000, a 4000x3000 source decodes to about 1000x750, and a
     * 500x400 source keeps its own size. GIF URLs are not limited.
     */
    public static void displayImageByMaxSize(@Nullable final PageLifecycle pageLifecycle, final String url, final ImageView imageView,final int size, @Nullable final ImageLoadingListener imageLoadingListener){
        if (imageView == null)
            return;

        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, new Action0() {
                @Override
                public void call() {
                    displayImageByMaxSize(pageLifecycle, url, imageView, size, imageLoadingListener);
                }
            });
        }

        GlideRequests requests = genGlideRequests(pageLifecycle, imageView.getContext(), imageView);
        if (requests == null)
            return;

        if (url.toUpperCase().endsWith(".GIF") || url.toUpperCase().endsWith(".GIF/")) {
            GlideRequest<GifDrawable> request = settingDisplayGifOptions(requests, pageLifecycle, url, imageView.getContext());
            displayGif(request, url, imageView, imageLoadingListener);
        } else {
            GlideRequest<Drawable> request = settingDisplayImageOptions(requests, pageLifecycle, url, imageView.getContext());
            // The null check matters because settingDisplayImageOptions returns null for ended
            // pages; the private displayImage then ignores the null.
            if (request != null){
                request.override(size,size).downsample(DownsampleStrategy.CENTER_INSIDE);
            }
            displayImage(request, url, imageView, imageLoadingListener);
        }
    }

    /**
     * Passes no view, so no view is registered with MemoryRecycleUtils for the page.
     */
    @Nullable
    public static GlideRequests genGlideRequests(@Nullable PageLifecycle pageLifecycle, Context context) {
        return genGlideRequests(pageLifecycle, context, null);
    }

    @Nullable
    public static GlideRequests genGlideRequests(@Nullable PageLifecycle pageLifecycle, Context context, @Nullable View view) {
        GlideRequests requests = null;
        if (pageLifecycle instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) pageLifecycle;
            if (!activity.isDestroyed() && !activity.isFinishing())
                requests = GlideApp.with(activity);
            else
                return null;
        } else if (pageLifecycle instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) pageLifecycle;
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !fragment.isDestroyed())
                requests = GlideApp.with(fragment);
            else
                return null;
        } else if (pageLifecycle instanceof BaseDialogFragment) {
            BaseDialogFragment fragment = (BaseDialogFragment) pageLifecycle;
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && !fragment.isDestroyed())
                requests = GlideApp.with(fragment);
            else
                return null;
        } else if ((context instanceof Activity)) {
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                requests = GlideApp.with(context);
            } else
                return null;
        } else if (context != null) {
            // A non-Activity context, such as the application, gives a request manager that lives
            // as long as the app and is not paused with any page.
            requests = GlideApp.with(context);
        } else
            return null;
        // Runs on every non-null return, even when the view is null, so the recycling bookkeeping
        // sees each request that is built.
        MemoryRecycleUtils.addPageLifeCycleView(pageLifecycle, view);
        return requests;
    }

    /**
     * 清理view，解除申请
     */
    public static void clearView(@Nullable PageLifecycle pageLifecycle, @Nullable Context context
            , ImageView imageView) {
        // Returns early when MemoryRecycleUtils has no request recorded for the view, which avoids
        // creating a request manager only to clear nothing.
        if (imageView == null)
            return;
        if (!MemoryRecycleUtils.hasRequest(imageView))
            return;
        clearView(genGlideRequests(pageLifecycle, context), pageLifecycle, imageView);
    }

    /**
     * requests.clear cancels any running load and releases the view's current resource back to
     * Glide. In recycling mode, it also removes the reload action and unregisters the view, so a
     * later recycle pass will not reload this view.
     */
    public static void clearView(GlideRequests requests, PageLifecycle pageLifecycle, ImageView imageView) {
        if (requests == null || imageView == null)
            return;
        requests.clear(imageView);
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, null);
            MemoryRecycleUtils.removePageLifeCycleView(pageLifecycle, imageView);
        }
    }

    /**
     * Shows an image with rounded corners, where radius is in pixels for Glide's RoundedCorners.
     * This method starts the load itself instead of using the private display methods. So it
     * attaches no ImageLoadingListener, and it sets no special animation or placeholder handling
     * for circular, rounded or zoom views.
     */
    public static void displayRoundedImage(@Nullable final PageLifecycle pageLifecycle, final String url, final String smallUrl, final ImageView imageView, final int radius, Drawable placeHolder, boolean needCrop) {
        if (imageView == null)
            return;

        // 低内存模式的时候图片是需要重新加载的
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, new Action0() {
                @Override
                public void call() {
                    // The replay passes the same radius, placeholder and crop flag, so a reloaded
                    // image looks the same as the first one.
                    displayRoundedImage(pageLifecycle, url, smallUrl, imageView, radius, placeHolder, needCrop);
                }
            });
        }
        Context context = imageView.getContext();

        GlideRequests requests = genGlideRequests(pageLifecycle, context, imageView);
        if (requests == null)
            return;

        if (url.toUpperCase().endsWith(".GIF") || url.toUpperCase().endsWith(".GIF/")) {
            GlideRequest<GifDrawable> request = settingDisplayGifOptions(requests, pageLifecycle, context, url, placeHolder);
            if (request == null)
                return;
            // GIFs get rounded corners but no thumbnail and no center crop, whatever needCrop
            // says.
            request.apply(new RequestOptions().transforms(new RoundedCorners(radius))).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        } else {
            GlideRequest<Drawable> request = settingDisplayImageOptions(requests, pageLifecycle, context, url, placeHolder);
            if (request == null)
                return;
            if (!MemoryRecycleUtils.needRecycleActiveMemory()) {
                GlideRequest<Drawable> thumbnailRequest = null;
                if (!TextUtils.isEmpty(smallUrl) && genGlideRequests(pageLifecycle, context, imageView) != null) {
                    // The thumbnail gets the same corner radius, so the thumbnail and the full
                    // image have matching corners when they switch.
                    thumbnailRequest = requests.load(smallUrl).apply(new RequestOptions().transforms(new RoundedCorners(radius)));
                }
                if (thumbnailRequest != null) {
                    request.thumbnail(thumbnailRequest);
                }
            }
            addLogListener(request);
            // The order of transforms matters. CenterCrop runs first and fills the view's bounds,
            // and RoundedCorners then rounds the cropped result. If the order were swapped, the
            // rounded corners could be cut off by the crop.
            request.apply(needCrop ? new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius)) : new RequestOptions().transforms(new RoundedCorners(radius))).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        }
    }

    @Nullable
    public static RequestBuilder applyBitmapConfig(@Nullable GlideRequest request, @Nullable PageLifecycle pageLifecycle) {
        if (request == null) {
            return null;
        }

        if (!EvviDexMethod.isVersionEightOrAbove()) {
            DeviceUtil.LEVEL machineLevel = DeviceUtil.getMachineLevel(EvviDexApplication.instance());
            if (machineLevel != DeviceUtil.LEVEL.BEST && machineLevel != DeviceUtil.LEVEL.HIGH && machineLevel != DeviceUtil.LEVEL.MIDDLE && machineLevel != DeviceUtil.LEVEL.UN_KNOW) {
                if (!(pageLifecycle instanceof BasePicDetailActivity) && !(pageLifecycle instanceof LocalPhotoPreviewFragment) && !(pageLifecycle instanceof WallpaperDisplayActivity) && !(pageLifecycle instanceof PhotoEditActivity)) {
                    if (AppSettingManager.instance().isLowMemoryCategory() || AppSettingManager.instance().isTrimMemoryCategory()) {
                        // PREFER_RGB_565 is only a preference. Glide still decodes images with an
                        // alpha channel as ARGB_8888.
                        request.format(DecodeFormat.PREFER_RGB_565);
                    }
                }
            }
        }
        return request;
    }

    /**
     * Final step for static images: it picks the transition for the view type and then starts the
     * load. A null request from an ended page is ignored.
     */
    private static void displayImage(GlideRequest<Drawable> request, final String url, ImageView imageView, final ImageLoadingListener imageLoadingListener) {
        if (null == request) {
            return;
        }
        if (imageView instanceof CircularImageView || imageView instanceof RoundedImageView) {
            // dontAnimate drops the crossfade and any other transition, so these custom views get
            // the final drawable directly.
            request.dontAnimate();
        } else if (imageView instanceof ZoomImageView) {
            // Clearing the placeholder means a ZoomImageView shows no placeholder drawable while
            // the image loads.
            request.placeholder(null);
        } else {
            request.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (imageLoadingListener == null) {
            addLogListener(request);
            request.into(imageView);
        } else {
            // The failure callback logs the error, reports onLoadingFailed and then
            // onLoadingCancelled, and returns true, so Glide sets no error drawable.
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogcatUtils.logException(e);
                    View targetView = null;
                    if (target instanceof ViewTarget) {
                        targetView = ((ViewTarget) target).getView();
                    }
                    imageLoadingListener.onLoadingFailed(url, targetView, "图片请求异常");
                    imageLoadingListener.onLoadingCancelled(url, targetView);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // getCurrent() returns the drawable currently shown inside container
                    // drawables; for a plain bitmap drawable it returns the resource itself.
                    Drawable current = resource.getCurrent();
                    View targetView = null;
                    if (target instanceof ViewTarget) {
                        targetView = ((ViewTarget) target).getView();
                    }
                    logOnResourceReady(resource, model);
                    return imageLoadingListener.onLoadingComplete(url, targetView, current);
                }
            }).into(imageView);
            // This is called after into(). A memory-cache hit can run onResourceReady inside
            // into(), so onLoadingComplete may arrive before onLoadingStarted.
            imageLoadingListener.onLoadingStarted(url, imageView);
        }
    }

    /**
     * GIF counterpart of the private displayImage. Here only CircularImageView skips the
     * animation, so a RoundedImageView still gets the crossfade. onLoadingComplete always receives
     * a null drawable.
     */
    private static void displayGif(GlideRequest<GifDrawable> request, final String url, ImageView imageView, final ImageLoadingListener imageLoadingListener) {
        if (null == request) {
            return;
        }
        if (imageView instanceof CircularImageView) {
            request.dontAnimate();
        } else if (imageView instanceof ZoomImageView) {
            request.placeholder(null);
        } else {
            request.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (imageLoadingListener == null) {
            request.into(imageView);
        } else {

            request.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    View targetView = null;
                    if (target instanceof ViewTarget) {
                        targetView = ((ViewTarget) target).getView();
                    }
                    imageLoadingListener.onLoadingFailed(url, targetView, "图片请求异常");
                    imageLoadingListener.onLoadingCancelled(url, targetView);
                    // Returning true stops Glide from showing an error drawable after the listener
                    // has been told about the failure.
                    return true;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    View targetView = null;
                    if (target instanceof ViewTarget) {
                        targetView = ((ViewTarget) target).getView();
                    }
                    return imageLoadingListener.onLoadingComplete(url, targetView, null);
                }
            }).into(imageView);
            // As in the static path, a cached GIF may complete inside into() before this call
            // runs.
            imageLoadingListener.onLoadingStarted(url, imageView);
        }

    }

    // Hook for request logging; currently does nothing.
    public static void addLogListener(@Nullable GlideRequest request) {
    }

    private static void logOnResourceReady(@Nullable Drawable drawable, @Nullable Object model) {

    }
}
