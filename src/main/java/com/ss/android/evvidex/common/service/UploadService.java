/*
 * Prepares picture-blog photos for upload inside an Android Service and hands them to
 * UploadTaskManager. onStartCommand sends a create action to handleUpload, which names a working
 * folder and runs copyAndCompressPhoto on an io thread to copy, filter or shrink each photo into
 * it; it then enqueues a PhotoBlogUploadTask on the main thread. A reload action instead rebuilds
 * cached failed tasks through handleReUpload. Progress and failure travel as
 * PhotoUpLoadProgressEvent objects through sendEventBroadcastReceiver, and handleCompressError
 * caches failed preparations so they can be retried.
 */
package com.ss.android.evvidex.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.PicBlogEntity;
import com.ss.android.evvidex.common.entity.PicBlogSharePram;
import com.ss.android.evvidex.common.eventbus.NoCacheFailUploadTaskEvent;
import com.ss.android.evvidex.common.util.BitmapUtil;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.ImageUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.filter.GPUImageUtil;
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger;
import com.ss.android.evvidex.publish.controller.PhotoBlogUploadTask;
import com.ss.android.evvidex.publish.controller.PhotoPublishConsts;
import com.ss.android.evvidex.publish.controller.UploadTaskManager;
import com.ss.android.evvidex.publish.model.PublishPicBlogCacheModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import platform.util.tuple.Tuple3;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves two start actions and also allows binding, through MyBinder, from within the same
 * process.
 */
public class UploadService extends Service {
    public static final String ACTION_EVENT_BUS_EVENT = "action_event_bus_event";
    public static final String KEY_EVENT = "key_event";
    /**
     * Threshold in MB, compared with the file size that FileUtil.getFormatFileSize returns in unit
     * 3; a photo below it is treated as sendable unshrunk. It is public, static and mutable, so
     * other code can change it for every later upload.
     */
    public static int ORIGINAL_PIC_SIZE_LIMIT = 5;
    /**
     * Root folder for per-upload working folders; each upload gets a subfolder named by
     * PicBlogEntity.compressedDirName.
     */
    private String mUploadDir;

    /**
     * Longest-side limits in pixels used by compressPic: LARGE_MAX_SIZE is the first attempt,
     * SMALL_MAX_SIZE the first fallback after an OutOfMemoryError, and MIN_MAX_SIZE the floor
     * below which retrying stops.
     */
    private static final int SMALL_MAX_SIZE = 2500;
    private static final int LARGE_MAX_SIZE = 5120;
    private static final int MIN_MAX_SIZE = 1500;

    private final IBinder binder = new MyBinder();
    /**
     * Both fields are overwritten by every start command; handleUpload copies them into finals so
     * that a later start cannot change an upload already running.
     */
    private String mReferer;
    private PicBlogEntity picBlogEntity;
    /**
     * Kept as Object; only a PicBlogSharePram value is read, for its agreementPost flag and when
     * caching a failed task.
     */
    private Object mSharePrm = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here rather than at field initialisation so that every path built in handleUpload
        // and handleReUpload shares the same failed-task root.
        mUploadDir = UploadTaskManager.Companion.getFAILED_TASK_ROOT_DIR();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        LogcatUtils.e(UploadService.class.getSimpleName(), "onStartCommand");
        // A missing intent, action or extras falls back to the default Service result instead of
        // START_NOT_STICKY.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return super.onStartCommand(intent, flags, startId);
        }

        Bundle b = intent.getExtras();
        if (b == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        mReferer = b.getString("referer", "");

        // The "tabs" extra is overloaded: a PicBlogEntity for the create action, a Boolean for the
        // reload action.
        Serializable object = b.getSerializable("tabs");

        if ("android.intent.action.UPLOAD_SERVICE_CREATE_BLOG".equals(action)) {
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "upload action received");
            // Read before the type check, so a rejected create request still replaces the share
            // parameters kept from an earlier start.
            mSharePrm = b.getSerializable("share_prm");
            if (!(object instanceof PicBlogEntity)) {
                DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "object is not pic blog entity");
                return super.onStartCommand(intent, flags, startId);
            }
            handleUpload(object);
        } else if ("android.intent.action.UPLOAD_SERVICE_RELOAD_BLOG".equals(action)) {
            if (!(object instanceof Boolean)) {
                return super.onStartCommand(intent, flags, startId);
            }

            Boolean reLoad = (Boolean) object;
            if (reLoad) {
                // Only a true reload flag looks for cached failed tasks; when there are none, a
                // NoCacheFailUploadTaskEvent tells listeners there is nothing to retry.
                final ArrayList<PhotoBlogUploadTask> taskList = UploadTaskManager
                        .getFailPhotoUploadTask(this, mReferer);
                if (taskList.isEmpty()) {
                    sendEventBroadcastReceiver(this, new NoCacheFailUploadTaskEvent());
                } else {
                    handleReUpload(taskList);
                }
            }
        }

        // Not sticky: if the process is killed, the system does not restart the service with a
        // null intent, and failed work is recovered only through the reload action.
        return START_NOT_STICKY;
    }

    private void handleReUpload(final ArrayList<PhotoBlogUploadTask> taskList) {
        // Runs the whole loop on an io thread with no observeOn, so tasks are added to the
        // UploadTaskManager from that background thread.
        Observable.just(taskList)
                .map(new Func1<ArrayList<PhotoBlogUploadTask>, Boolean>() {
                    @Override
                    public Boolean call(ArrayList<PhotoBlogUploadTask> uploadTasks) {
                        for (PhotoBlogUploadTask task : taskList) {
                            PicBlogEntity photoBlogEntity = task.getMBlogEntity();
                            if (photoBlogEntity == null) {
                                continue;
                            }
                            // Rebuilds the same working-folder path that handleUpload used,
                            // because compressedDirName was stored on the entity when the task was
                            // first prepared.
                            String dir = mUploadDir + File.separator + photoBlogEntity.compressedDirName;

                            final PhotoUpLoadProgressEvent event = PhotoBlogUploadTask.Companion.getEventFromBlogEntity(photoBlogEntity);
                            event.stateStr = "重新上传";
                            // State 1 with the re-upload text marks the task as restarted;
                            // uploadedCount and photoCount are filled only when the entity's map
                            // and list exist, so a listener can show progress such as 3 of 9.
                            event.state = 1;
                            if (photoBlogEntity.uploadedMap != null) {
                                event.uploadedCount = photoBlogEntity.uploadedMap.size();
                            }
                            if (photoBlogEntity.mSelectedPhotoList != null) {
                                event.photoCount = photoBlogEntity.mSelectedPhotoList.size();
                            }
                            sendEventBroadcastReceiver(EvviDexApplication.instance(), event);
                            // Skips recompression when the task reports its files are already in
                            // the folder. Otherwise copyAndCompressPhoto gets a null share
                            // parameter, and a task is enqueued only if it returns a non-empty
                            // folder; on failure that method already reported and cached the
                            // error.
                            boolean uploadManager = task.isFilesPrepared(dir);
                            if (!uploadManager) {
                                String compressed = UploadService.this.copyAndCompressPhoto(task.getMBlogEntity(), event, null, dir);
                                if (!TextUtils.isEmpty(compressed)) {
                                    UploadTaskManager.getUploadTaskManager().add(task);
                                }
                            } else {
                                UploadTaskManager.getUploadTaskManager().add(task);
                            }

                        }
                        // The result is unused, and the empty success callback below only exists
                        // so errors reach the second callback.
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean object) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogcatUtils.logException(throwable);
                        LogFacade.customThrowableLog(UploadService.class.getSimpleName(), "重试发布图博图片压缩拷贝失败", throwable);
                    }
                });
    }

    /**
     * Records a failed preparation as a PublishPicBlogCacheModel, using an empty PicBlogSharePram
     * when no typed parameters were given. The order flag selects how: true caches asynchronously
     * on an io thread, which suits the main-thread error callback in handleUpload; false caches
     * synchronously on the calling thread, the io thread inside copyAndCompressPhoto.
     */
    private void handleCompressError(PicBlogEntity dataObject, Object shareParam, PhotoUpLoadProgressEvent event, Throwable throwable, boolean order) {
        final PublishPicBlogCacheModel model = new PublishPicBlogCacheModel();
        model.setPicBlog(dataObject);
        model.setParameters(shareParam instanceof PicBlogSharePram ? (PicBlogSharePram) shareParam : new PicBlogSharePram());
        if (order) { // 压缩失败，缓存失败的上传任务
            Observable.just(model)
                    .map(new Func1<PublishPicBlogCacheModel, Boolean>() {
                        @Override
                        public Boolean call(PublishPicBlogCacheModel cacheModel) {
                            UploadTaskManager.cacheFailPhotoUploadTask(model);
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean success) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable2) {
                            LogcatUtils.logException(throwable2);
                        }
                    });
        } else if (shareParam != null || dataObject == null || !new File(UploadTaskManager.Companion.getFAILED_TASK_ENTITY_DIR(),
                String.valueOf(dataObject.compressedDirName)).exists()) {
            // A re-upload passes no parameters: its task stays cached as it was, with its own.
            UploadTaskManager.cacheFailPhotoUploadTask(model);
        }
        // error
        event.stateStr = "图片上传失败";
        // State -1 marks failure; the event is sent only when the entity asks for progress events,
        // and a null throwable is passed when the photo list was empty.
        event.state = -1;
        if (dataObject != null && dataObject.needNotifyProgressEvent) {
            sendEventBroadcastReceiver(this, event);
        }
        LogcatUtils.logException(throwable);
    }

    private void handleUpload(Object o) {
        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle upload");
        // The cast relies on onStartCommand having already checked the type; the start event takes
        // its thumbnail from the first selected photo when the list has one.
        picBlogEntity = (PicBlogEntity) o;
        final PhotoUpLoadProgressEvent event = PhotoBlogUploadTask.Companion.getEventFromBlogEntity(picBlogEntity);
        if (picBlogEntity != null && picBlogEntity.mSelectedPhotoList != null
                && picBlogEntity.mSelectedPhotoList.size() > 0) {
            event.photoPath = picBlogEntity.mSelectedPhotoList.get(0).filePath;
        }
        event.state = 1;
        event.stateStr = event.getStart();
        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle upload send start handling publish progress event");
        if (picBlogEntity != null) {
            if (picBlogEntity.needNotifyProgressEvent) {
                DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle upload send start handling publish progress event need notify");
                sendEventBroadcastReceiver(this, event);
            }
        }

        // The current time in milliseconds names this upload's working folder. It is stored on the
        // entity so that a later re-upload can find the same folder.
        final String fileName = String.valueOf(System.currentTimeMillis());
        picBlogEntity.compressedDirName = fileName;
        // Final copies let the io and main-thread callbacks use the values from this request even
        // if another start command overwrites the fields meanwhile.
        final PicBlogEntity uploadEntity = picBlogEntity;
        final Object sharePrm = mSharePrm;
        final String referer = mReferer;

        Observable.just(picBlogEntity)
                .map(new Func1<PicBlogEntity, String>() {
                    @Override
                    public String call(PicBlogEntity dataObject) {
                        String dir = mUploadDir + File.separator + fileName;
                        // Compression runs on the io thread; copyAndCompressPhoto catches its own
                        // failures and returns null, so an empty result here means nothing is
                        // enqueued.
                        return copyAndCompressPhoto(dataObject, event, sharePrm, dir);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String dir) {
                        if (!TextUtils.isEmpty(dir)) {
                            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle upload start upload");
                            PhotoBlogUploadTask task = new PhotoBlogUploadTask(UploadService.this, uploadEntity, referer, sharePrm, dir);
                            UploadTaskManager.getUploadTaskManager().add(task);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogFacade.customThrowableLog(UploadService.class.getSimpleName(), "发布图博图片压缩拷贝失败", throwable);
                        handleCompressError(uploadEntity, sharePrm, event, throwable, true);
                    }
                });
    }

    /**
     * Public entry that compresses with forceCompress set to true and the LARGE_MAX_SIZE longest
     * side.
     */
    public static void compressPic(final boolean origin, String pictureStatInfoKey, double photoFileSize,
                                   GPUImageUtil gpuImageUtil, String filePath, String uploadCachePath, PhotoUpImageItem photoInfoModel) throws Throwable {
        compressPic(origin, pictureStatInfoKey, photoFileSize, gpuImageUtil, filePath, uploadCachePath, photoInfoModel, true);
    }

    public static void compressPic(final boolean origin, String pictureStatInfoKey, double photoFileSize,
                                   GPUImageUtil gpuImageUtil, String filePath, String uploadCachePath,
                                   PhotoUpImageItem photoInfoModel, boolean force) throws Throwable {
        // Passes nine arguments, so it resolves to the private overload that takes both the size
        // limit and the force flag.
        compressPic(origin, pictureStatInfoKey, photoFileSize, gpuImageUtil,
                filePath, uploadCachePath, photoInfoModel, LARGE_MAX_SIZE, force);
    }

    /**
     * Reads only the image bounds with inJustDecodeBounds, so no pixels are allocated. It returns
     * true when either side exceeds 5120, for example 6000x4000, and false when decoding throws or
     * the bounds are unknown.
     */
    public static boolean exceedMaxBitmapSize(String filePath) {
        boolean exceed = false;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outWidth > LARGE_MAX_SIZE ||
                    options.outHeight > LARGE_MAX_SIZE) {
                exceed = true;
            }
        } catch (Throwable e) {
        }

        return exceed;
    }

    /**
     * Limits are 15 MB for a normal post and 50 MB for an agreement post; a 20 MB file exceeds the
     * first and passes the second.
     */
    public static boolean exceedMaxFileSizeLimit(String filePath, boolean agreementPost) {
        int maxFileSize = 15;
        if (agreementPost) {
            maxFileSize = 50;
        }

        // 3: size in MB
        return FileUtil.getFileOrFilesSize(filePath, 3) > maxFileSize;
    }

    @Nullable
    /**
     * 1、压缩原图
     * 2、为套系生成滤镜图
     * 3、copy出需要上传的图
     */
    private String copyAndCompressPhoto(PicBlogEntity dataObject, PhotoUpLoadProgressEvent event, Object shareParam,
                                        String dir) {
        try {
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "copy and compress photo");
            // Background and watermark images are moved into a tcc subfolder first; failures there
            // are only logged and do not stop photo processing.
            copyTccPhoto(dataObject, dir);
            boolean agreementPost = false;
            if (shareParam instanceof PicBlogSharePram) {
                agreementPost = ((PicBlogSharePram) shareParam).agreementPost;
            }
            List<PhotoUpImageItem> photoInfoList = dataObject.mSelectedPhotoList;
            File uploadDir = new File(dir);
            if (!uploadDir.exists()) {
                uploadDir.mkdirs();
            }
            if (photoInfoList != null && photoInfoList.size() > 0) {
                GPUImageUtil gpuImageUtil = new GPUImageUtil(EvviDexAppContext.instance().getContext(), -1, false);
                // Counts filtered photos only; genFilterImage uses it to pace its
                // garbage-collection calls.
                int filterIndex = 0;
                for (PhotoUpImageItem photoInfoModel : photoInfoList) {
                    if (!TextUtils.isEmpty(photoInfoModel.filePath)) {
                        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle file path " + photoInfoModel.filePath);
                    } else {
                        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle file path is nullOrEmpty");
                    }
                    String filePath = photoInfoModel.getFilePath();
                    String uploadCachePath = photoInfoModel.getUploadCachePath(dir);

                    // Makes the loop resumable: a re-upload keeps a photo already written with
                    // content that passes the publish check.
                    if (FileUtil.existsWithSize(uploadCachePath) && PhotoPublishConsts.INSTANCE.checkPublishImageInfo(uploadCachePath, false)) {
                        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle file path exist or check not pass then return " + photoInfoModel.filePath);
                        continue;
                    }
                    double photoFileSize = FileUtil.getFormatFileSize(photoInfoModel.getFileSize(), 3);

                    if (photoFileSize < ORIGINAL_PIC_SIZE_LIMIT) {  // 原图大小低于5M不需要再次压缩 可以直接上传
                        photoInfoModel.setIsOrignalImg(true);
                    }

                    if (photoInfoModel.isHeicPic()) {
                        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle file heic pic");
                        compressPic(true, photoInfoModel.getFileId(),
                                photoFileSize, gpuImageUtil, filePath, uploadCachePath, photoInfoModel);
                        // The flag is cleared after compression so the uploader treats the file as
                        // a processed copy rather than the original.
                        photoInfoModel.setIsOrignalImg(false);
                    } else if (photoInfoModel.getIsOrignalImg() || agreementPost) {  // 原图发
                        if (exceedMaxFileSizeLimit(filePath, agreementPost)
                                || (exceedMaxBitmapSize(filePath) && !agreementPost)) {
                            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "handle file path exceed then compress");

                            compressPic(true, photoInfoModel.getFileId(),
                                    photoFileSize, gpuImageUtil, filePath, uploadCachePath, photoInfoModel);
                            photoInfoModel.setIsOrignalImg(false);
                        } else {
                            // 图博套系用滤镜
                            if (photoInfoModel.needFilter()) {
                                // Incremented before the call, so the first filtered photo is 1
                                // and a collection happens at 5, 10 and so on.
                                filterIndex++;
                                try {
                                    genFilterImage(filterIndex, gpuImageUtil, filePath, photoInfoModel, uploadCachePath);
                                    photoInfoModel.setIsOrignalImg(true);
                                } catch (Throwable e) {
                                    if (!TextUtils.isEmpty(e.getMessage())) {
                                        DownloadGeneratedVideoLogger.log("resolve_publish_black_image", "filter error : " + e.getClass().getSimpleName() + " : " + e.getMessage());
                                    } else {
                                        DownloadGeneratedVideoLogger.log("resolve_publish_black_image", "filter error : " + e.getClass().getSimpleName() + " : empty message");
                                    }
                                    // After a filter failure, including FilterImageGenerateError,
                                    // a fresh GPUImageUtil replaces the shared one for this and
                                    // every later photo, and the photo is compressed instead.
                                    gpuImageUtil = new GPUImageUtil(EvviDexApplication.instance(), -1, false);
                                    LogcatUtils.logException(e);
                                    compressPic(true, photoInfoModel.getFileId(),
                                            photoFileSize, gpuImageUtil, filePath, uploadCachePath, photoInfoModel);
                                    photoInfoModel.setIsOrignalImg(false);
                                }

                            } else {
                                // Originals within both limits that need no filter are copied byte
                                // for byte.
                                FileUtil.copyfile(filePath, uploadCachePath);
                                photoInfoModel.setIsOrignalImg(true);
                            }
                        }
                    } else {
                        compressPic(false, photoInfoModel.getFileId(),
                                photoFileSize, gpuImageUtil, filePath, uploadCachePath, photoInfoModel);
                    }
                }
                return dir;
            }
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "copyAndCompressPhoto list empty");
            // An entity without photos counts as a failed preparation and is cached like one.
            handleCompressError(dataObject, shareParam, event, null, false);
            return null;
        } catch (Throwable throwable) {
            handleCompressError(dataObject, shareParam, event, throwable, false);
            return null;
        }
    }

    /**
     * @param origin            是否压缩原图
     * @param filePath          选中的文件
     * @param uploadCachePath   最终上传的文件
     * @param maxSize           最长边限制
     */
    private static void compressPic(final boolean origin, String pictureStatInfoKey, double fileSize,
                                    GPUImageUtil gpuImageUtil, String filePath, String uploadCachePath,
                                    PhotoUpImageItem photoInfoModel, int maxSize) throws Throwable {
        // Eight-argument form used by the OutOfMemoryError retry; it always passes forceCompress
        // as false, so retries are never forced.
        compressPic(origin, pictureStatInfoKey, fileSize, gpuImageUtil, filePath, uploadCachePath, photoInfoModel, maxSize, false);
    }

    private static void compressPic(final boolean origin, String pictureStatInfoKey, double fileSize,
                                    GPUImageUtil gpuImageUtil, String filePath, String uploadCachePath,
                                    PhotoUpImageItem photoInfoModel, int maxSize, boolean forceCompress) throws Throwable {
        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "compress pic with size " + fileSize);
        // The Tuple3 carries an error or null first, the quality second and the scale third;
        // missing values are logged as quality 100 and scale 1.
        Tuple3 compressedData =
                ImageUtils.compressPicture(gpuImageUtil, filePath, uploadCachePath,
                        maxSize, photoInfoModel.filterModel, photoInfoModel.adjustParams, forceCompress);
        LogcatUtils.e("compressPic isOrigin:" + origin + " srcPath:" + filePath + " imageSize:" + fileSize + " maxSize:" + maxSize);
        Float scale = (Float) compressedData.third;
        Integer quality = (Integer) compressedData.second;
        LogFacade.logCompressImage(pictureStatInfoKey, filePath, uploadCachePath,
                scale == null ? 1 : scale.floatValue(), quality == null ? 100 : quality.intValue());
        if (compressedData.first == null) {
            // A null error still needs an output that passes the publish check. If it passes, EXIF
            // is copied from the source and filtered images get a gallery copy; if it fails, the
            // output is deleted and IllegalArgumentException reports the failure.
            if (PhotoPublishConsts.INSTANCE.checkPublishImageInfo(uploadCachePath, false)) {
                DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "compress pic done and save exif");
                ImageUtils.saveExif(filePath, uploadCachePath);
                copyDestFileAndScan(photoInfoModel.needFilter(), uploadCachePath);
            } else {
                DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "compress pic return null");
                FileUtil.deleteFile(uploadCachePath);
                throw new IllegalArgumentException("File size not fit");
            }
        } else if (compressedData.first instanceof OutOfMemoryError) {
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "compress pic OutOfMemory");
            System.gc();
            // Shrink sequence: 5120 becomes 2500, then 2500 becomes 1666 after dividing by 1.5 and
            // truncating to int, then 1666 becomes 1110, which is at or below 1500, so the
            // original OutOfMemoryError is rethrown.
            int newMaxSize = maxSize;
            if (newMaxSize == LARGE_MAX_SIZE) {
                newMaxSize = SMALL_MAX_SIZE;
            } else if (newMaxSize <= SMALL_MAX_SIZE) {
                newMaxSize /= 1.5f;
            }
            if (newMaxSize <= MIN_MAX_SIZE) {
                throw (Throwable) compressedData.first;
            }
            int[] imageSize = ImageUtils.getImageSize(filePath, false);
            if (imageSize != null) {
                int maxSideLength = Math.max(imageSize[0], imageSize[1]);
                int minSideLength = Math.min(imageSize[0], imageSize[1]);
                if (maxSideLength > 0 && minSideLength > 0) {
                    // Stops retrying if the short side would fall below 480. A 4000x3000 image at
                    // 2500 gives 3000*2500/4000 = 1875 and continues; 10000x1000 gives 250, so the
                    // partial output is deleted and the error rethrown.
                    int compressedShortSideLength = (int) ((float) minSideLength * newMaxSize / maxSideLength);
                    if (compressedShortSideLength < 480) {
                        FileUtil.deleteFile(uploadCachePath);
                        throw (Throwable) compressedData.first;
                    }
                }
            }
            compressPic(origin, pictureStatInfoKey, fileSize, gpuImageUtil,
                    filePath, uploadCachePath, photoInfoModel, newMaxSize);
        } else {
            // Any other error from compression is rethrown unchanged to copyAndCompressPhoto.
            throw (Throwable) compressedData.first;
        }

    }

    /**
     * Applies only to filtered images. The copy is named by the hash of the upload path plus .jpg,
     * so preparing the same path again overwrites the earlier copy; errors are only logged.
     */
    private static void copyDestFileAndScan(boolean needFilter, String destPath) {
        if (!needFilter) {
            return;
        }
        try {
            LogcatUtils.e("copyDestFileAndScan destPath:" + destPath);
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "copyDestFileAndScan");
            String destSaveDir = EvviDexMethod.getLargeImageFileDir(true);
            if (destSaveDir != null) {
                String destFilePath = destSaveDir + File.separator + (destPath.hashCode() + ".jpg");
                FileUtil.copyfile(destPath, destFilePath);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(destFilePath);
                // Hands the single copied path to FileUtil.scanFilePath.
                FileUtil.scanFilePath(paths);
            }
        } catch (Throwable throwable) {
            LogcatUtils.logException(throwable);
        }
    }


    /**
     * Decodes the source at the photo's recorded width and height, applies its filter model and
     * adjustments, and saves the result at quality 100. The saved file then goes through the size
     * check, EXIF copy and gallery copy. When decoding or filtering yields no bitmap, the source
     * is copied unchanged instead.
     */
    public static void genFilterImage(int filterIndex, GPUImageUtil gpuImageUtil, String filePath, PhotoUpImageItem photoInfoModel,
                                      String uploadCachePath) throws Throwable {
        Bitmap srcBitmap = null;
        Bitmap resultBitmap = null;
        try {
            srcBitmap = BitmapUtil.INSTANCE.readBitmapFromFileDescriptor(filePath, photoInfoModel.width, photoInfoModel.height, false, null);
            if (srcBitmap != null) {
                LogcatUtils.e("get filter bitmap " + filterIndex);
                resultBitmap = ImageUtils.getBitmapForFilter(gpuImageUtil, srcBitmap, photoInfoModel.filterModel, photoInfoModel.adjustParams);

                if (resultBitmap != null) {
                    LogcatUtils.e("save filter bitmap " + filterIndex);
                    ImageUtils.saveBitmapToFile(resultBitmap, uploadCachePath, 100);
                    if (isFilterImageGenerateError(filePath, uploadCachePath)) {
                        // Thrown before EXIF is copied, so the caller sees the failure and
                        // compresses the photo instead of uploading the suspect file.
                        throw new FilterImageGenerateError();
                    }
                    ImageUtils.saveExif(filePath, uploadCachePath);
                    copyDestFileAndScan(true, uploadCachePath);
                } else {
                    FileUtil.copyfile(filePath, uploadCachePath);
                    LogcatUtils.e("copy origin bitmap " + filterIndex);
                }
            } else {
                FileUtil.copyfile(filePath, uploadCachePath);
            }
        } finally {
            // Both bitmaps are recycled on every exit, including exceptions, because the filter
            // loop may decode many large images in a row.
            ImageUtils.recycleBitmap(srcBitmap);
            ImageUtils.recycleBitmap(resultBitmap);
            if (filterIndex % 5 == 0) { // 每处理5张滤镜图调用一次gc
                LogcatUtils.e("call system gc " + filterIndex);
                System.gc();
            }
        }
    }

    /**
     * The first variable holds the source size and the second the generated file's size, both in
     * KB. It flags an error when the source is non-empty and the output is empty, or when the
     * source is more than ten times the output: 3000 KB against 250 KB fails, against 400 KB
     * passes.
     */
    public static boolean isFilterImageGenerateError(String filePath, String uploadCachePath) {
        // 2: size in KB
        int filterSize = (int) FileUtil.getFileOrFilesSize(filePath, 2);
        int originSize = (int) FileUtil.getFileOrFilesSize(uploadCachePath, 2);
        LogcatUtils.e("srcPath:" + filePath + " size:" + filterSize + " destPath:" + uploadCachePath + " size:" + originSize);
        return filterSize > 0 && (originSize <= 0 || filterSize > originSize * 10);
    }

    /**
     * Checked exception that marks a filtered output judged broken by isFilterImageGenerateError.
     */
    public static class FilterImageGenerateError extends Exception {

    }

    @Override
    public void onDestroy() {
        LogcatUtils.e(UploadService.class.getSimpleName(), "onDestroy");
        // Removes any foreground notification the service may have shown, together with stopping.
        stopForeground(true);
        super.onDestroy();
    }

    public static void sendEventBroadcastReceiver(Context context, Serializable photoUpLoadProgressEvent) {
        if (photoUpLoadProgressEvent instanceof PhotoUpLoadProgressEvent) {
            PhotoUpLoadProgressEvent progressEvent = ((PhotoUpLoadProgressEvent)photoUpLoadProgressEvent);
            DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "sendEventBroadcastReceiver state " + progressEvent.state + " stateStr " + progressEvent.stateStr);
        }
        // In the main process the event goes straight to the default EventBus. Elsewhere it is
        // wrapped as a Serializable extra under KEY_EVENT in an ACTION_EVENT_BUS_EVENT broadcast
        // so it can cross the process boundary.
        if (EvviDexApplication.instance().isMainProcess()) {
            EventBus.getDefault().post(photoUpLoadProgressEvent);
        } else {
            Intent intent = new Intent();
            intent.setAction(ACTION_EVENT_BUS_EVENT);
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_EVENT, photoUpLoadProgressEvent);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Tries to create a tcc subfolder and moves each background and watermark file into it. The
     * source is deleted and the item repointed only when the copy has content; otherwise the
     * partial copy is deleted and the item keeps its original path.
     */
    private void copyTccPhoto(PicBlogEntity dataObject, final String dir) {
        try {
            File tccDir = new File(dir, "tcc");
            if (!tccDir.exists()) {
                tccDir.mkdir();
            }
            ArrayList<PhotoUpImageItem> itemList = new ArrayList<>();
            itemList.addAll(dataObject.tccBgList);
            itemList.addAll(dataObject.tccWaterMarkList);

            for (PhotoUpImageItem info : itemList) {
                String filePath = info.getFilePath();
                String uploadCachePath = info.getUploadCachePath(tccDir.getPath());
                // An item already at its target path, as on a repeated preparation of the same
                // folder, is left alone.
                if (filePath.equals(uploadCachePath)) {
                    continue;
                }
                FileUtil.copyfile(filePath, uploadCachePath);
                if (FileUtil.existsWithSize(uploadCachePath)) {
                    FileUtil.deleteFile(filePath);
                    info.setFilePath(uploadCachePath);
                } else {
                    FileUtil.deleteFile(uploadCachePath);
                }
            }

        } catch (Throwable throwable) {
            LogcatUtils.logException(throwable);
        }
    }


    // 自定义的binder
    public class MyBinder extends Binder {
        /**
         * Gives bound clients in the same process direct access to this service instance.
         */
        public UploadService getService() {
            // 返回服务
            return UploadService.this;
        }
    }

}
