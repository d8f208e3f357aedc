/*
 * Builds small image files for picked photos and video covers on a worker handler thread, and
 * writes them into the thumbnail cache directory. A caller uses sendCreateThumbMsg, which wraps
 * the item and a weakly held callback in a CreateThumbModel and posts it to mWorkHandler.
 * GenThumbWorkHandler then takes one of three paths: it compresses a photo, decodes a user-chosen
 * video cover, or grabs the first frame of the video. Each path reuses an existing non-empty
 * output file when there is one, and otherwise decodes, saves and records the new path on the item
 * before calling back. deleteThumbCache empties the same directory on an IO thread.
 */
package com.ss.android.evvidex.publish.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.ss.android.glide.GlideApp;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.BaseHandlerThreadManager;
import com.ss.android.evvidex.common.entity.MediaItem;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.VideoUpItem;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.ImageUtils;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.util.glide.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;

import platform.util.action.Action2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 生成photo 或者 video 的缩略图，使用子线程执行耗时操作
 */

public class GenThumbImageManager extends BaseHandlerThreadManager {

    /**
     * The message code that dispatchMessage matches, so only messages with this code and a
     * CreateThumbModel payload produce thumbnails.
     */
    private static int MSG_CREATE_THUMB = 2005;
    /**
     * The screen size is read once in the constructor. handleCreatePhotoThumb uses it both as the
     * limit below which no compressed copy is made and as the bound passed to compressImage.
     */
    private int screenHeight;
    private int screenWidth;

    private GenThumbImageManager() {
        screenHeight = ScreenUtil.getScreen_Height();
        screenWidth = ScreenUtil.getScreen_width();
    }

    /**
     * Holder idiom: the JVM initializes the holder class only when getInstance first reads it, and
     * class initialization runs once even under concurrent calls.
     */
    static class GenThumbImageManagerHolder {
        private static GenThumbImageManager instance = new GenThumbImageManager();

        private GenThumbImageManagerHolder() {
        }
    }

    public static GenThumbImageManager getInstance() {
        return GenThumbImageManagerHolder.instance;
    }

    @Override
    public String threadName() {
        return GenThumbImageManager.class.getSimpleName();
    }

    @Override
    public BaseWorkHandler createHandler(Looper looper) {
        return new GenThumbWorkHandler(looper);
    }

    class GenThumbWorkHandler extends BaseHandlerThreadManager.BaseWorkHandler {

        GenThumbWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first, and the thumbnail work follows on the same handler
            // thread.
            super.dispatchMessage(msg);
            // Catching Throwable here means a failing item is only logged and the loop goes on to
            // handle later messages.
            try {
                if (msg.what == MSG_CREATE_THUMB && msg.obj instanceof CreateThumbModel) {
                    CreateThumbModel thumbModel = (CreateThumbModel) msg.obj;
                    MediaItem mediaItem = thumbModel.mediaItem;

                    if (mediaItem instanceof PhotoUpImageItem) {
                        PhotoUpImageItem photoUpImageItem = (PhotoUpImageItem) mediaItem;
                        handleCreatePhotoThumb(photoUpImageItem, thumbModel.callbackRef);
                    } else if (mediaItem instanceof VideoUpItem) {
                        VideoUpItem videoUpItem = (VideoUpItem) mediaItem;
                        // A non-empty user-chosen cover takes priority over extracting a frame
                        // from the video file.
                        if (!videoUpItem.videoCoverChooseByUser.isEmpty()) {
                            handleVideoThumbByImage(videoUpItem, videoUpItem.videoCoverChooseByUser, thumbModel.callbackRef);
                        } else {
                            handleVideoThumbByVideo(videoUpItem, videoUpItem.filePath, thumbModel.callbackRef);
                        }
                    }
                }
            } catch (Throwable e) {
                LogcatUtils.logException(e);
            }
        }
    }

    /**
     * Grabs the frame at time 0 of videoUpItem.filePath and saves it as a quality-95 JPEG in the
     * thumbnail cache directory. If the bitmap is missing or the save fails, it returns without
     * calling back, and coverImagePath keeps its earlier value.
     */
    private static void handleVideoThumbByVideo(VideoUpItem videoUpItem, String videoPath, @Nullable WeakReference<Action2<MediaItem, String>> callbackRef) {

        try {
            String filePath = videoUpItem.filePath;
            // The cache name is the video's file name plus ".jpg". For example, ".../DCIM/a.mp4"
            // becomes "a.mp4.jpg" inside the thumbnail cache directory.
            String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1) + ".jpg";
            File thumbDirFile = StorageUtils.getThumbCacheDir();
            File tmpUpCompressedPhotoFile = new File(thumbDirFile.getPath(), fileName);
            if (FileUtil.existsWithSize(tmpUpCompressedPhotoFile.getAbsolutePath())) {
                //如果已经存在小尺寸文件，则直接返回
                videoUpItem.coverImagePath = tmpUpCompressedPhotoFile.getPath();
                handPhotoCallBack(callbackRef, videoUpItem, tmpUpCompressedPhotoFile.getPath());
                Log.v(GenThumbImageManager.class.getSimpleName(), "handleVideoThumb use cache file originPath:" + videoUpItem.filePath + " thumbPath:" + videoUpItem.coverImagePath);
                return;
            }
            Log.v(GenThumbImageManager.class.getSimpleName(), "start handleVideoThumb originPath:" + videoUpItem.filePath);
            // submit().get() blocks this worker thread until Glide finishes. frameOf(0L) with
            // OPTION_CLOSEST asks for the frame nearest to time 0 rather than the nearest sync
            // frame.
            Bitmap bitmap = Glide.with(EvviDexApplication.instance())
                    .asBitmap()
                    .load(Uri.fromFile(new File(videoUpItem.filePath)))
                    .apply(RequestOptions.frameOf(0L).set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST))
                    .submit()
                    .get();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (!ImageUtils.saveBitmapToFile(bitmap, tmpUpCompressedPhotoFile.getAbsolutePath(), 95)) {
                return;
            }
            // The path is stored on the item before the callback, so the callback can already read
            // coverImagePath.
            videoUpItem.coverImagePath = tmpUpCompressedPhotoFile.getPath();
            handPhotoCallBack(callbackRef, videoUpItem, tmpUpCompressedPhotoFile.getPath());
            Log.v(GenThumbImageManager.class.getSimpleName(), "handleVideoThumb originPath:" + videoUpItem.filePath + " thumbPath:" + videoUpItem.coverImagePath);
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        } catch (Throwable e3) {
            LogcatUtils.logException(e3);
        }
    }

    /**
     * Does the same steps as handleVideoThumbByVideo, but decodes the user-chosen image instead of
     * a video frame.
     */
    private static void handleVideoThumbByImage(VideoUpItem videoUpItem, String imagePath, @Nullable WeakReference<Action2<MediaItem, String>> callbackRef) {

        try {
            // For example, the cover "/x/cover.png" is cached as "cover.png.jpg".
            String fileName = imagePath.substring(imagePath.lastIndexOf(File.separator) + 1) + ".jpg";
            File thumbDirFile = StorageUtils.getThumbCacheDir();
            File tmpUpCompressedPhotoFile = new File(thumbDirFile.getPath(), fileName);
            if (FileUtil.existsWithSize(tmpUpCompressedPhotoFile.getAbsolutePath())) {
                //如果已经存在小尺寸文件，则直接返回
                videoUpItem.coverImagePath = tmpUpCompressedPhotoFile.getPath();
                handPhotoCallBack(callbackRef, videoUpItem, tmpUpCompressedPhotoFile.getPath());
                Log.v(GenThumbImageManager.class.getSimpleName(), "handleVideoThumb use cache file originPath:" + imagePath + " thumbPath:" + videoUpItem.coverImagePath);
                return;
            }
            Log.v(GenThumbImageManager.class.getSimpleName(), "start handleVideoThumb originPath:" + imagePath);

            // Disk and memory caching are turned off, so the bitmap is decoded from the file's
            // current contents rather than from an earlier cached decode of the same path.
            Bitmap bitmap = GlideApp.with(EvviDexApplication.instance())
                    .asBitmap()
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .submit()
                    .get();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (!ImageUtils.saveBitmapToFile(bitmap, tmpUpCompressedPhotoFile.getAbsolutePath(), 95)) {
                return;
            }
            videoUpItem.coverImagePath = tmpUpCompressedPhotoFile.getPath();
            handPhotoCallBack(callbackRef, videoUpItem, tmpUpCompressedPhotoFile.getPath());
            Log.v(GenThumbImageManager.class.getSimpleName(), "handleVideoThumb originPath:" + imagePath + " thumbPath:" + videoUpItem.coverImagePath);
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        } catch (Throwable e3) {
            LogcatUtils.logException(e3);
        }
    }

    /**
     * Calls back on the thread that handles the message. It does nothing when no callback was
     * passed, or when the weakly held callback has already been collected.
     */
    private static void handPhotoCallBack(@Nullable WeakReference<Action2<MediaItem, String>> callbackRef
            , @Nonnull MediaItem mediaItem, String compressedPhotoPath) {
        if (callbackRef == null) {
            return;
        }
        Action2<MediaItem, String> callback = callbackRef.get();
        if (callback != null) {
            callback.action(mediaItem, compressedPhotoPath);
        }
    }

    /**
     * Empties the thumbnail cache directory on the IO scheduler. The Boolean result is ignored on
     * the main thread, and any error is sent to LogcatUtils.
     */
    public static void deleteThumbCache() {
        Observable.just(EvviDexApplication.instance())
                .map(new Func1<EvviDexApplication, Boolean>() {
                    @Override
                    public Boolean call(EvviDexApplication evviDexApplication) {
                        File thumbDirFile = StorageUtils.getThumbCacheDir();
                        FileUtil.deleteFolderFile(thumbDirFile.getPath(), false);
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, LogcatUtils::logException);
    }

    /**
     * The callback's second argument is non-null only when a new compressed file was written just
     * now. Reusing tmpSmallSizePhotoPath, an image smaller than the screen, and a null bitmap all
     * pass null. A failed save or a thrown error gives no callback at all.
     */
    private void handleCreatePhotoThumb(PhotoUpImageItem localImage, @Nullable WeakReference<Action2<MediaItem, String>> callbackRef) {

        String compressedPhotoPath = localImage.tmpSmallSizePhotoPath;
        if (!TextUtils.isEmpty(compressedPhotoPath)) {
            File file = new File(compressedPhotoPath);
            if (file.exists() && file.length() > 0) {
                handPhotoCallBack(callbackRef, localImage, null);
                return;
            }
        }

        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
        // pixels. If the file can't be decoded, both stay -1, which then falls into the "smaller
        // than screen" branch below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String filePath = localImage.getFilePath();
        BitmapFactory.decodeFile(filePath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // 如果图片的实际大小比屏幕的小, 则不生成压缩图片
        if ((imageWidth < screenWidth && imageHeight < screenHeight) && (screenWidth > 0 && screenHeight > 0)) {
            handPhotoCallBack(callbackRef, localImage, null);
            return;
        }

        // The output keeps the original file name, so "IMG_1.jpg" becomes "<thumb dir>/IMG_1.jpg".
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        File thumbDirFile = StorageUtils.getThumbCacheDir();
        File tmpUpCompressedPhotoFile = new File(thumbDirFile.getPath(), fileName);
        //压缩到屏幕尺寸以内
        Bitmap bitmap = ImageUtils.compressImage(filePath, screenWidth, screenHeight);
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // The directory and name are the ones used to build tmpUpCompressedPhotoFile, so
                // the stored path matches the saved file. Photos are saved at quality 100, while
                // video covers use 95.
                if (ImageUtils.saveBitmapToFile(bitmap, fileName, thumbDirFile.getPath(), 100)) {
                    localImage.tmpSmallSizePhotoPath = tmpUpCompressedPhotoFile.getPath();
                    handPhotoCallBack(callbackRef, localImage, tmpUpCompressedPhotoFile.getPath());
                }
            } catch (Throwable ex) {
                LogcatUtils.logException(ex);
            } finally {
                // The bitmap is recycled whether saving succeeded, failed or threw, so only the
                // file on disk outlives this call.
                ImageUtils.recycleBitmap(bitmap);
            }
            return;
        }

        // Reached when compressImage gave no usable bitmap; the caller is still notified, with a
        // null path.
        handPhotoCallBack(callbackRef, localImage, null);
    }

    /**
     * For a video, an existing previous cover file is deleted and coverImagePath is cleared before
     * the request is queued. When that old cover was the cache file, the handler's cache check
     * then misses and the thumbnail is rebuilt. A missing file leaves coverImagePath unchanged.
     */
    public void sendCreateThumbMsg(@NonNull MediaItem mediaItem, @Nullable Action2<MediaItem, String> callback) {

        if (mediaItem instanceof VideoUpItem) {
            VideoUpItem videoUpItem = (VideoUpItem) mediaItem;
            if (!TextUtils.isEmpty(videoUpItem.coverImagePath)) {
                File file = new File(videoUpItem.coverImagePath);
                if (file.exists()) {
                    file.delete();
                    videoUpItem.coverImagePath = "";
                }
            }
        }
        // start() is called on every request, before mWorkHandler is used.
        start();
        CreateThumbModel createThumbModel = new CreateThumbModel();
        createThumbModel.mediaItem = mediaItem;
        if (callback != null) {
            // The callback is held weakly so that the queued message does not keep it alive. If
            // the caller lets it go before the work finishes, no callback is delivered.
            createThumbModel.callbackRef = new WeakReference<>(callback);
        }
        Message msg = Message.obtain();
        msg.what = MSG_CREATE_THUMB;
        msg.obj = createThumbModel;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * The payload carried in Message.obj. Its private constructor limits its creation to the
     * enclosing class.
     */
    static class CreateThumbModel {
        MediaItem mediaItem;
        @Nullable
        WeakReference<Action2<MediaItem, String>> callbackRef;

        private CreateThumbModel() {
        }
    }
}
