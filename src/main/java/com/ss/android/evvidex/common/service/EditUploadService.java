/*
 * Prepares and uploads the photos of an edited picture post as a bound and started service.
 * onStartCommand takes a PicBlogEntity from the intent and copies or compresses its local photos
 * into a fresh folder on an io thread. Back on the main thread it calls sendDynamic, which queues
 * one UploadImagesRunnable per local photo. Each runnable reports back through mHandler, and
 * handleMsg counts the uploaded ids against mSelectedPhotoList to decide success, while a delayed
 * timeout message ends the round if not all ids arrive. The bound client gets progress and the
 * result through OnSuccessListener, so it must be set before the start intent for the start
 * callbacks to reach it.
 */
package com.ss.android.evvidex.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.PicBlogEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.lorriren.agent.BindLorriRenInfo;
import com.ss.android.evvidex.lorriren.agent.TCLorrirenAgent;
import com.ss.android.evvidex.filter.GPUImageUtil;
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger;
import com.ss.android.evvidex.publish.controller.PhotoBlogUploadTask;
import com.ss.android.evvidex.publish.model.UploadImagesRunnable;
import com.ss.android.evvidex.util.WeakHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import platform.android.util.NetworkUtils;
import platform.android.util.WeakContainer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditUploadService extends Service implements WeakHandler.IHandler {
    @Nullable
    private OnSuccessListener onSuccessListener;
    /**
     * Private handler codes; the runnables report with the literal codes 10 (one photo done) and
     * 11 (one photo failed), which handleMsg also handles, so these values must stay distinct from
     * them.
     */
    private final int MSG_WHAT_TIMEOUT = 1001;
    private final int MSG_WHAT_UPLOAD_SUCCESS = 1002;
    private final int MSG_WHAT_UPLOAD_FAILED = 1003;
    protected WeakHandler mHandler = new WeakHandler(this);

    /** 已上传的图片id 与 图片path */
    private Map<String, String> allUploadedMap;
    /**
     * Replaced by each start intent that carries a post; sendDynamic and startUpload dereference
     * it, so they may only run after onStartCommand has set it.
     */
    private PicBlogEntity picBlogEntity;
    /**
     * Name of this round's copy folder, null until compression succeeds; after success that folder
     * under the upload directory is deleted.
     */
    private String mFileName;
    private String mUploadDir;
    /**
     * Filled only after compression succeeds; its size is the number of upload ids handleMsg waits
     * for.
     */
    private List<PhotoUpImageItem> mSelectedPhotoList;

    /**
     * 是否正在拷贝和压缩图片
     */
    public boolean isCopyAndCompressing = false;
    /**
     * Set only when the start callback actually reached a listener, and never reset in this class.
     */
    public boolean hasOnCopyAndCompressStartedCalled = false;

    /**
     * mSelectedPhotoList itself is passed to onSuccessListener, so receivers see the list the
     * service keeps changing.
     */
    public interface OnSuccessListener {
        void onCopyAndCompressStarted();

        void onUploadStarted();

        /**
         * 上传结束（成功或失败）
         */
        void onSuccessListener(boolean success, @Nullable List<PhotoUpImageItem> uploadImgList, @NonNull String msg, String subStatus, String subMessage);
    }

    /** 正在执行的图片上传任务 */
    private WeakContainer<UploadImagesRunnable> uploadRunnables;

    /**
     * Bound clients reach the running instance through MyBinder.getService, for example to call
     * setOnSuccessListener.
     */
    private final IBinder binder = new EditUploadService.MyBinder();

    public class MyBinder extends Binder {
        public EditUploadService getService() {
            return EditUploadService.this;
        }
    }

    {
        // IdentityHashMap compares keys by reference, so the completion check counts entries, not
        // distinct id strings.
        allUploadedMap = new IdentityHashMap<>();
        uploadRunnables = new WeakContainer<>();
        mSelectedPhotoList = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object obj = extras.get("photo_selected_pram");
            // Only a PicBlogEntity under this key starts a round; the resets below keep ids and
            // photos of an earlier round out of the new counts.
            if (obj instanceof PicBlogEntity) {
                picBlogEntity = (PicBlogEntity) obj;
                mFileName = null;
                allUploadedMap.clear();
                mSelectedPhotoList.clear();

                if (onSuccessListener != null) {
                    onSuccessListener.onCopyAndCompressStarted();
                    hasOnCopyAndCompressStartedCalled = true;
                }

                isCopyAndCompressing = true;
                // copyAndCompressPhoto runs on an io thread; both subscriber callbacks run on the
                // main thread, where they clear the busy flag and either fill the list and upload
                // or post failure.
                Observable.just(picBlogEntity)
                        .map(new Func1<PicBlogEntity, String>() {
                            @Override
                            public String call(PicBlogEntity picBlogEntity) {
                                return copyAndCompressPhoto(picBlogEntity);
                            }
                        })

                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String fileName) {
                                isCopyAndCompressing = false;
                                // A null or empty name means the post had no photo list or copying
                                // threw, so the round fails with an empty list.
                                if (!TextUtils.isEmpty(fileName)) {
                                    // Photos are added only now, so the success target equals the
                                    // set that was copied into the folder.
                                    mSelectedPhotoList.addAll(picBlogEntity.mSelectedPhotoList);
                                    mFileName = fileName;
                                    sendDynamic();
                                } else {
                                    mSelectedPhotoList.clear();
                                    mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_FAILED);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                isCopyAndCompressing = false;
                                mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_FAILED);
                                LogcatUtils.logException(throwable);
                            }
                        });



            }
        }

        // START_NOT_STICKY: if the process is killed the system doesn't restart the service to
        // resume the round.
        return START_NOT_STICKY;
    }

    /**
     * Also gates handleMsg: with no listener every message is dropped, including success and its
     * folder cleanup.
     */
    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    @Override
    public void handleMsg(Message msg) {
        if (onSuccessListener == null)
            return;

        switch (msg.what) {
            case MSG_WHAT_TIMEOUT:
                // Timeout reports failure, then cancels every runnable still tracked.
                onSuccessListener.onSuccessListener(false, mSelectedPhotoList, "上传超时", "上传超时", "");
                cancelPublish();
                break;
            case MSG_WHAT_UPLOAD_SUCCESS:
                onSuccessListener.onSuccessListener(true, mSelectedPhotoList, "", "", "");
                // getUploadFilePath refreshes mUploadDir, so the deleted path matches the one the
                // photos were copied into.
                FileUtil.deleteFolderFile(getUploadFilePath() + File.separator + mFileName, true);
                // stopSelf without a start id stops the service even if a newer start intent
                // arrived meanwhile.
                stopSelf();
                break;
            case MSG_WHAT_UPLOAD_FAILED:
                onSuccessListener.onSuccessListener(false, mSelectedPhotoList, "编辑失败", "编辑失败", "网络、文案不全、压缩失败等");
                break;

            case 11:
                // 单张图片上传失败
                mHandler.removeMessages(MSG_WHAT_TIMEOUT);
                final Bundle bundleData = msg.getData();
                if (onSuccessListener != null) {
                    String err_code = PhotoBlogUploadTask.errNoToCause(msg.arg1);
                    String sub_status = bundleData.getString("sub_cause");
                    String err_message = bundleData.getString("message");
                    onSuccessListener.onSuccessListener(false, mSelectedPhotoList, err_code, sub_status, err_message);
                }

                cancelPublish();
                break;
            case 10:
                // 单张图片上传成功
                final Bundle data = msg.getData();
                final String imgId = data.getString("img_id");
                final String uploadImgId = data.getString("web_img_id");
                String filePath = data.getString("file_path");
                final String videoUploadId = data.getString("live_media_id");

                // With 3 photos the round completes when the third entry lands and 3 == 3 below
                // posts success.
                allUploadedMap.put(uploadImgId, filePath);
                //将uploadId更新进图片列表中
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setFileId(imgId);
                int index = mSelectedPhotoList.indexOf(item);
                if (index >= 0) {
                    PhotoUpImageItem savedItem = mSelectedPhotoList.get(index);
                    savedItem.setFileUploadId(uploadImgId);
                    savedItem.videoUploadId = videoUploadId;
                }

                int uploadedCount = allUploadedMap.size();
                int uploadedNeedCount = mSelectedPhotoList.size();

                LogUtil.i("-----------uploadedCount=" + uploadedCount + "");
                // The timer is removed before success is posted, so timeout and success can't both
                // be reported for this round.
                if (uploadedNeedCount == uploadedCount) {
                    LogUtil.i("图片上传成功!");
                    mHandler.removeMessages(MSG_WHAT_TIMEOUT);
                    mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_SUCCESS);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Appends the post's photos without clearing; needs picBlogEntity already set by
     * onStartCommand.
     */
    public void startUpload() {
        mSelectedPhotoList.addAll(picBlogEntity.mSelectedPhotoList);
    }

    /**
     * Decides whether to use the lorriren id as the upload id. The callback may run immediately
     * or later from the agent. Missing bind info counts as false.
     */
    public static void checkUseLorriRenFunction(@NonNull final Action1<Boolean> callback) {

        // The settings flag is checked first, then the API check that forces false, and only then
        // the asynchronous bind query.
        if (AppSettingManager.instance().getUploadImageWithLorrirenId()) {
            // 直接使用everphotoId作为上传id
            callback.call(true);
        }
       else if (EvviDexMethod.isLorrirenClassCastExceptionApi()) {
            // 无论是否bind，都不使用everphotoId
            callback.call(false);
        } else {
            // 查看是否bind，确定是否使用everphotoId
            TCLorrirenAgent.getInstance().checkBindToLorriRen(null, new Function1<BindLorriRenInfo, Unit>() {
                @Override
                public Unit invoke(BindLorriRenInfo bindLorriRenInfo) {
                    callback.call(bindLorriRenInfo != null ? bindLorriRenInfo.isBind() : false);
                    return null;
                }
            });
        }
    }

    /**
     * Re-reads the directory on each call and caches it in mUploadDir, which copying, uploading
     * and cleanup all use to build the same folder path.
     */
    private String getUploadFilePath() {
        mUploadDir = EvviDexMethod.getUploadFilePath();
        return mUploadDir;
    }

    /**
     * Returns the new folder name when the post has photos, and null when the list is null or
     * empty or anything throws; net photos are skipped and get no local copy.
     */
    private String copyAndCompressPhoto(PicBlogEntity picBlogEntity) {
        try {
            final List<PhotoUpImageItem> selectedPhotoList = picBlogEntity.mSelectedPhotoList;
            if (TextUtils.isEmpty(mUploadDir)) {
                mUploadDir = getUploadFilePath();
            }
            // Current milliseconds name the folder, so each round writes to its own folder.
            String fileName = String.valueOf(System.currentTimeMillis());
            String filePathFolder = mUploadDir + File.separator + fileName;
            File tempDir = new File(filePathFolder);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
                final GPUImageUtil gpuImageUtil = new GPUImageUtil(EvviDexAppContext.instance().getContext(), -1, false);
                for (PhotoUpImageItem photo : selectedPhotoList) {
                    if (photo.getNetPhoto()) {
                        continue;
                    }
                    String fromFilePath = photo.getFilePath();
                    String toFilePath = filePathFolder + File.separator + photo.getFileId();
                    // Size comes from FileUtil.getFormatFileSize and is compared with
                    // UploadService.ORIGINAL_PIC_SIZE_LIMIT; below it the photo is marked
                    // original.
                    double size = FileUtil.getFormatFileSize(photo.getFileSize(), 3);
                    if (size < UploadService.ORIGINAL_PIC_SIZE_LIMIT) {
                        photo.setIsOrignalImg(true);
                    }
                    // HEIC photos are always compressed; other originals within UploadService's
                    // size limit are copied unchanged, the rest compressed. Every output is named
                    // by file id, the name the upload path expects.
                    if (photo.isHeicPic()) {
                        UploadService.compressPic(photo.getIsOrignalImg(), photo.getFileId(), size, gpuImageUtil, fromFilePath, toFilePath, photo);
                        DownloadGeneratedVideoLogger.log("resolve_publish_upload_post", "edit post and handle heic pic");
                    } else if (photo.getIsOrignalImg() && !UploadService.exceedMaxFileSizeLimit(fromFilePath, true)) {
                        FileUtil.copyfile(fromFilePath, toFilePath);
                    } else {
                        UploadService.compressPic(photo.getIsOrignalImg(), photo.getFileId(), size, gpuImageUtil, fromFilePath, toFilePath, photo);
                    }

                }
                // Stored on the entity because sendDynamic checks it and
                // genUploadRunnableAndExecute builds the upload path from it.
                picBlogEntity.compressedDirName = fileName;
                return fileName;
            }

        } catch (Throwable e) {
            LogcatUtils.logException(e);
        }
        return null;
    }

    /**
     * Every failed check posts the generic failure instead of throwing; passing them notifies
     * onUploadStarted, cancels runnables of an earlier round and starts new ones.
     */
    public void sendDynamic() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_FAILED);
            return;
        }
        // Fails only when both the title and the photo list are empty.
        if (TextUtils.isEmpty(picBlogEntity.title) && picBlogEntity.mSelectedPhotoList.size() == 0) {
            mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_FAILED);
            return;
        }
        if (TextUtils.isEmpty(picBlogEntity.compressedDirName)) {
            mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_FAILED);
            return;
        }
        if (onSuccessListener != null) {
            onSuccessListener.onUploadStarted();
        }
        if (TextUtils.isEmpty(mUploadDir)) {
            mUploadDir = getUploadFilePath();
        }

        for (UploadImagesRunnable curRunnable : uploadRunnables) {
            if (curRunnable == null)
                continue;

            curRunnable.cancelRequest();
        }
        uploadRunnables.clear();
        // false gives each runnable an empty original path, so only the copied file is used.
        genUploadRunnableAndExecute(false);
    }

    /**
     * 生成图片上传任务
     *
     * @param useFilePath 是否同时传入图片原路径
     */
    private void genUploadRunnableAndExecute(@NonNull boolean useFilePath) {
        // Net photos count as uploaded at once under their existing upload id; local ones get a
        // runnable on PhotoBlogUploadTask's executor, tracked in uploadRunnables for cancellation.
        if (mSelectedPhotoList.size() > 0) {
            String dirPath = mUploadDir + File.separator + (picBlogEntity.compressedDirName) + File.separator;
            UploadImagesRunnable runnable;
            for (PhotoUpImageItem photo : mSelectedPhotoList) {
                if (!photo.getNetPhoto()) {
                    // Live photos carry the post's video upload auth when the post has one.
                    if (photo.getLive() && picBlogEntity.videoUploadAuthModel != null) {
                        photo.setAuthModel(picBlogEntity.videoUploadAuthModel);
                    }

                    runnable = new UploadImagesRunnable(mHandler, photo.getFileId(), dirPath + photo.getFileId(), this, 0, Urls.TC_USER_POST_IMAGES, useFilePath ? photo.getFilePath() : "", photo);
                    uploadRunnables.add(runnable);
                    PhotoBlogUploadTask.getExecutorService().execute(runnable);
                } else {
                    allUploadedMap.put(photo.getFileUploadId(), "");
                }
            }
            // When every photo was a net photo, success is posted right away and no timer starts.
            if (allUploadedMap.size() == mSelectedPhotoList.size()) {
                mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_SUCCESS);
                return;
            }
        }
        /** 启动超时计时器 **/
        Message msg = mHandler.obtainMessage(MSG_WHAT_TIMEOUT);
        // 200000 ms, i.e. 200 seconds, for the whole round rather than per photo; removed on full
        // success or on a single-photo failure.
        mHandler.sendMessageDelayed(msg, 200000L);
    }

    /**
     * Exceptions are swallowed so that timeout, failure and onDestroy handling continue after
     * cancelling.
     */
    private void cancelPublish() {
        try {
            for (UploadImagesRunnable runnable : uploadRunnables) {
                if (runnable == null)
                    continue;
                runnable.cancelRequest();
            }
            uploadRunnables.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, so messages that runnables post while being cancelled are dropped by
        // handleMsg.
        onSuccessListener = null;
        cancelPublish();
    }
}
