/*
 * Uploads one local asset to backup storage and reports progress as an Observable. uploadAsset
 * finds the asset's first entry, emits a starting progress, asks the repository for a chunk
 * offset, then streams upload progress; a retry strategy resubscribes this chain on chosen errors.
 * When the chunk stream completes, completeUpload sends metadata built by getAssetMeta and
 * getUploadTags, writes the returned asset status into the asset store, and the outer emitter
 * completes. A per-call UploadCtx carries the asset, its file path and the inner subscription
 * between these steps. The MonitorKit timer started on subscribe is ended by the success or error
 * reporter.
 */
package cn.lorriren.backupdomain.entity;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.lorriren.backupdomain.repository.BackupUploadRepository;
import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetMeta;
import cn.lorriren.domain.core.entity.AssetsEditReq;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.LocalEntryStore;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.domain.core.usecase.EditAlbumAssets;
import cn.lorriren.domain.core.usecase.GetTagsByAsset;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.IsoDateUtils;
import cn.lorriren.utils.Lists;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.exception.EPErrorCode;
import cn.lorriren.utils.monitor.MonitorKit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.reactivestreams.Publisher;

@Singleton
public class UploadExecutor {

    public static final String TAG = "UploadExecutor";

    /**
     * Key for both the MonitorKit timer and the backup report, so the start and end calls must use
     * the same name.
     */
    private static final String MONITOR_SERVICE_NAME_SINGLE_ASSET_BACKUP = "singleAssetBackupResult";

    private final BackupUploadRepository backupUploadRepository;
    private final AssetEntryMgr assetEntryMgr;
    private final GetTagsByAsset getTagByAsset;
    private final AssetStore assetStore;
    final LocalEntryStore localEntryStore;
    private final EditAlbumAssets editAlbumAssets;
    private final AlbumRepository albumRepository;


    /**
     * The parameter order differs from the field order; UploadExecutor_Factory passes its
     * arguments in this parameter order.
     */
    @Inject
    public UploadExecutor(AssetEntryMgr assetEntryMgr,
                          GetTagsByAsset getTagByAsset,
                          BackupUploadRepository backupUploadRepository,
                          AssetStore assetStore,
                          LocalEntryStore localEntryStore,
                          EditAlbumAssets editAlbumAssets,
                          AlbumRepository albumRepository) {
        this.backupUploadRepository = backupUploadRepository;
        this.assetEntryMgr = assetEntryMgr;
        this.getTagByAsset = getTagByAsset;
        this.assetStore = assetStore;
        this.localEntryStore = localEntryStore;
        this.editAlbumAssets = editAlbumAssets;
        this.albumRepository = albumRepository;
    }

    /**
     * 上传资源
     *
     * @param localId 局部id
     * @return 上传进度
     */
    public Observable<UploadProgress> uploadAsset(final String localId, final int taskType) {
        // Each subscription builds its own UploadCtx and inner chain, so concurrent uploads share
        // no per-asset state. The inner chain is not linked to the emitter's disposal, which is
        // why each observer callback checks isDisposed and disposes the inner subscription itself.
        return Observable.create(emitter -> {
            UploadCtx ctx = new UploadCtx();
            // A single dummy item drives the chain; when the filter finds no entry, nothing is
            // emitted and the inner chain completes.
            Observable.just(0)
                    .filter(i -> assetEntryExist(ctx, localId))
                    .doOnNext(status -> {
                        // Emitted before any network call, so the subscriber learns the total size
                        // while finishBytes is still 0; a retry resubscribes from Observable.just
                        // and emits this again.
                        UploadProgress uploadProgress = new UploadProgress();
                        uploadProgress.allBytes = ctx.asset.size;
                        if (!emitter.isDisposed()) {
                            emitter.onNext(uploadProgress);
                        }
                    })
                    .flatMapSingle(i -> backupUploadRepository.getChunk(ctx.asset.getMd5(), ctx.asset.size, hackMime(ctx.asset)))
                    .flatMap(chunk -> backupUploadRepository.upload(ctx.asset.getMd5(), ctx.asset.size, chunk.offset, ctx.resourcePath))
                    .retryWhen(new BackupPostChunkRetryStrategy(3))
                    .subscribe(new Observer<UploadProgress>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            LogUtils.i(TAG, TAG + ".onSubscribe, " + Thread.currentThread().getName());
                            // Kept so later callbacks can stop the inner chain when the outer
                            // subscriber has already gone.
                            ctx.disposable = d;

                            // Starts the timer that monitorErrorResult or monitorCompleteResult
                            // ends; it is keyed by the current thread's name.
                            MonitorKit.serviceStart(MONITOR_SERVICE_NAME_SINGLE_ASSET_BACKUP, Thread.currentThread().getName());
                        }

                        @Override
                        public void onNext(UploadProgress uploadProgress) {
                            LogUtils.i(TAG, uploadProgress.toString());

                            // Each progress item from the repository is stamped with the asset
                            // size before forwarding, so every emitted item carries allBytes.
                            uploadProgress.allBytes = ctx.asset.size;
                            if (!emitter.isDisposed()) {
                                emitter.onNext(uploadProgress);
                            } else {
                                ctx.disposable.dispose();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A length mismatch is not retried by BackupPostChunkRetryStrategy and
                            // arrives here; the entry for this file path is then removed from the
                            // local entry store.
                            if ((e instanceof EPError) && (((EPError) e).getErrorCode() == EPErrorCode.CLIENT_DATA_LENGTH_INCONSISTENT)) {
                                localEntryStore.remove(Lists.newArrayList(new String[]{ctx.resourcePath}));
                            }

                            if (!emitter.isDisposed()) {
                                // Reported only while the subscriber is still listening, so a
                                // cancelled upload ends no timer here.
                                monitorErrorResult(e, localId, ctx.asset.size, ctx.asset.getMime(), taskType);
                                emitter.onError(e);
                            } else {
                                ctx.disposable.dispose();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The metadata commit runs only after every chunk is sent. The outer
                            // stream completes only when that commit succeeds, and a commit
                            // failure reaches the subscriber as an error without a monitor report.
                            completeUpload(ctx, taskType)
                                    .subscribe(new SingleObserver<UploadResult>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onSuccess(UploadResult uploadResult) {
                                            if (!emitter.isDisposed()) {
                                                LogUtils.i(TAG, TAG + ".onComplete, " + Thread.currentThread().getName());
                                                monitorCompleteResult(uploadResult.mediaId, localId, ctx.asset.size, ctx.asset.getMime(), taskType);
                                                emitter.onComplete();
                                            } else {
                                                ctx.disposable.dispose();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (!emitter.isDisposed()) {
                                                emitter.onError(e);
                                            } else {
                                                ctx.disposable.dispose();
                                            }

                                        }
                                    });
                        }
                    });

        });
    }

    /**
     * Ends the single-asset timer and sends a failure report. An EPError supplies its code and
     * human message; any other error keeps code -1 and uses its own message.
     */
    final void monitorErrorResult(Throwable e, String localId, long uploadfileSize, String mime, int backupReason) {

        int errorCode = -1;
        String errorMsg = "";

        long serviceDuration = -1;
        float speed = 0f;

        // If ending the timer throws, the duration stays -1 and the speed stays 0 in the report.
        try {
            serviceDuration = MonitorKit.serviceEndAndGetDuration(MONITOR_SERVICE_NAME_SINGLE_ASSET_BACKUP, Thread.currentThread().getName());
            // Speed is in KiB per second: a 2,097,152-byte file over 2,000 ms gives 2048 / 2 =
            // 1024.
            speed = uploadfileSize / 1024f / (serviceDuration / 1000f);
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.getMessage());
        }

        if (e instanceof EPError) {
            EPError epError = (EPError) e;
            errorCode = epError.getErrorCode();
            errorMsg = epError.getHumanMsg();
        } else {
            errorMsg = e.getMessage();
        }

        // The empty string takes the place that monitorCompleteResult fills with the remote media
        // id.
        MonitorKit.backup(MONITOR_SERVICE_NAME_SINGLE_ASSET_BACKUP, errorCode, errorMsg, serviceDuration, "", localId, uploadfileSize, speed, mime, backupReason);

    }

    /**
     * Success counterpart of monitorErrorResult: code 0, message "success", and the media id
     * returned by completeUpload, with the duration and speed derived the same way.
     */
    final void monitorCompleteResult(long remoteId, String localId, long uploadfileSize, String mime, int backupReason) {

        String errorMsg = "success";

        long serviceDuration = -1;
        float speed = 0f;

        try {
            serviceDuration = MonitorKit.serviceEndAndGetDuration(MONITOR_SERVICE_NAME_SINGLE_ASSET_BACKUP, Thread.currentThread().getName());
            speed = uploadfileSize / 1024f / (serviceDuration / 1000f);
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.getMessage());
        }

        MonitorKit.backup(MONITOR_SERVICE_NAME_SINGLE_ASSET_BACKUP, 0, errorMsg, serviceDuration, remoteId, localId, uploadfileSize, speed, mime, backupReason);

    }

    /**
     * Sends the asset's metadata under its MD5 and retries EPError and NullPointerException up to
     * three times. On success, the returned asset is written back to the store as a local status
     * update, so the local record carries its cloud status.
     */
    final Single<UploadResult> completeUpload(UploadCtx ctx, int taskType) {
        return backupUploadRepository.completeUpload(ctx.asset.getMd5(), getAssetMeta(ctx, taskType))
                .retryWhen(new BackupCompleteRetryStrategy(3))
                .doOnSuccess(uploadResult -> {
                    LogUtils.i(TAG, "upload asset success! cloudStatus: " + uploadResult.asset.cloudStatus());
                    LogUtils.i(TAG, uploadResult.toString());
                    AssetsEditReq.UpdateLocalStatus dirty = new AssetsEditReq.UpdateLocalStatus(uploadResult.asset.getLocalId(), uploadResult.asset);
                    assetStore.editAssets(Collections.singletonList(dirty));
                })
                .doOnSuccess(uploadResult -> LogUtils.i(TAG, "id: " + uploadResult.asset.getCloudId()));
    }

    /**
     * Mutable state for one uploadAsset call: assetEntryExist fills asset and resourcePath,
     * onSubscribe fills disposable, and later steps only read them. The private constructor leaves
     * creation to UploadExecutor.
     */
    static class UploadCtx {
        Asset asset;
        String resourcePath;
        Disposable disposable;

        private UploadCtx() {
        }
    }


    /**
     * 判断素材是否存在
     *
     * @param localId 局部id
     * @return 素材是否存在
     */
    private boolean assetEntryExist(UploadCtx ctx, String localId) {
        // Only the asset's first entry is used, and its resourcePath is the file that gets
        // uploaded.
        AssetEntry assetEntry = assetEntryMgr.getFirstEntryByAsset(localId);
        boolean result = assetEntry != null && assetEntry.asset != null;
        // On a miss the context stays empty and the filter drops the item.
        if (result) {
            ctx.asset = assetEntry.asset;
            ctx.resourcePath = assetEntry.resourcePath;
        }
        return result;
    }

    /**
     * @param ctx      上下文状态
     * @param taskType 任务类型，2 和 3 时强制上传
     * @return 素材的元数据
     */
    private AssetMeta getAssetMeta(UploadCtx ctx, int taskType) {
        // Every field comes from the context: the name and extension come from the file path,
        // times become ISO date strings, and numbers are sent as strings.
        AssetMeta assetMeta = new AssetMeta();
        assetMeta.fileName = FileUtils.getFileName(ctx.resourcePath);
        assetMeta.isImage = ctx.asset.isImage();
        assetMeta.isVideo = ctx.asset.isVideo();
        assetMeta.mime = hackMime(ctx.asset);
        assetMeta.format = FileUtils.getExtensionName(ctx.resourcePath);
        assetMeta.sourcePath = ctx.resourcePath;
        assetMeta.taken = IsoDateUtils.toIsoDateFormat(ctx.asset.getTakenTime());
        assetMeta.createdAt = IsoDateUtils.toIsoDateFormat(ctx.asset.getCreationTime());
        assetMeta.size = String.valueOf(ctx.asset.size);
        assetMeta.secret = String.valueOf(false);
        // Any other task type, such as 1, sends "0".
        if (taskType == 2 || taskType == 3) {
            assetMeta.force = "1";
        } else {
            assetMeta.force = "0";
        }
        assetMeta.width = ctx.asset.getWidth();
        assetMeta.height = ctx.asset.getHeight();
        assetMeta.orientation = ctx.asset.getOrientation();

        assetMeta.duration = String.valueOf(ctx.asset.getVideoDuration());
        assetMeta.latitude = String.valueOf(ctx.asset.getLatitude());
        assetMeta.longitude = String.valueOf(ctx.asset.getLongitude());
        assetMeta.uploadTags = getUploadTags(ctx.asset);
        return assetMeta;
    }

    private String hackMime(Asset asset) {
        // Example: a video whose MIME is "unknown" gets "video/mp4", a non-video with an empty
        // MIME gets "image/jpeg", and a real type such as "image/png" passes through unchanged.
        // The same value goes to getChunk and to the metadata, so both requests agree.
        String mime = asset.getMime();
        if (TextUtils.isEmpty(mime)
                || TextUtils.equals(mime, "unknown")
                || TextUtils.equals(mime, "other")) {
            if (asset.isVideo()) {
                return "video/mp4";
            } else {
                return "image/jpeg";
            }
        }
        return mime;
    }


    private Collection<Pair<Long, Integer>> getUploadTags(Asset asset) {
        // Each tag becomes a pair of tag id and id type. Type 100 looks up the album for the
        // second value, type 103 always gets 2, and every other type is left out. Example: tags
        // (5, type 100), (7, type 103) and (9, type 1) give (5, album 5's id type) and (7, 2).
        List<Tag> tags = getTagByAsset.get(asset.getLocalId());
        Collection<Pair<Long, Integer>> uploadTags = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag.type == 100) {
                Album album = albumRepository.get(tag.id);
                uploadTags.add(Pair.create(tag.id, album.getIdType()));
            } else if (tag.type == 103) {
                uploadTags.add(Pair.create(tag.id, 2));
            }
        }
        return uploadTags;
    }


    /**
     * Retry rule for the metadata commit. EPError and NullPointerException are logged and retried
     * after the wait that RetryStrategyKt gives for the current count. Any other error, or the
     * fourth failure when maxRetry is 3, ends the Single with that error.
     */
    static class BackupCompleteRetryStrategy implements Function<Flowable<Throwable>, Publisher<?>> {
        final int maxRetry;
        /**
         * Counts retries over the strategy's life; each completeUpload call makes a new strategy,
         * so the count starts at zero.
         */
        int retryCount = 0;

        public BackupCompleteRetryStrategy(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        private boolean needHandle(Throwable throwable) {
            boolean result = throwable instanceof EPError || throwable instanceof NullPointerException;
            if (result) {
                LogUtils.e(TAG, Log.getStackTraceString(throwable));
            }
            return result;
        }

        @Override
        public Publisher<?> apply(Flowable<Throwable> attempts) throws Exception {
            // Each upstream error maps either to one item, which resubscribes the source, or to an
            // error, which stops retrying.
            return attempts.flatMap(throwable -> {
                if (retryCount < maxRetry && needHandle(throwable)) {
                    retryCount += 1;
                    // Sleeps on the thread that delivered the error, blocking it for the whole
                    // wait.
                    SystemClock.sleep(RetryStrategyKt.getWaitTime(retryCount));
                    return Flowable.just("");
                } else {
                    return Flowable.error(throwable);
                }
            });
        }
    }

    /**
     * Retry rule for the chunk upload. SERVER_MEDIA_NOT_COMPLETE resubscribes at once, before the
     * counter is checked. Other EPErrors and NullPointerException take a counted retry after a
     * wait. CLIENT_DATA_LENGTH_INCONSISTENT and all other errors go straight to the observer.
     */
    static class BackupPostChunkRetryStrategy implements Function<Observable<Throwable>, ObservableSource<?>> {
        final int maxRetry;
        int retryCount = 0;

        public BackupPostChunkRetryStrategy(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
            // With maxRetry 3, three counted failures each retry after the waits for counts 1, 2
            // and 3, and the fourth is passed on.
            return attempts.flatMap(throwable -> {
                if (handleLargeFile(throwable)) {
                    return Observable.just("");
                }

                if (retryCount < maxRetry && needHandle(throwable)) {
                    retryCount += 1;
                    SystemClock.sleep(RetryStrategyKt.getWaitTime(retryCount));
                    return Observable.just("");
                } else {
                    return Observable.error(throwable);
                }
            });
        }

        /**
         * 错误码 20225 时直接重新上传，不计入重试次数
         */
        private boolean handleLargeFile(Throwable throwable) {
            if (throwable instanceof EPError) {
                if (((EPError) throwable).getErrorCode() == EPErrorCode.SERVER_MEDIA_NOT_COMPLETE) {
                    return true;
                }
            }
            return false;
        }

        private boolean needHandle(Throwable throwable) {
            boolean result;
            if (throwable instanceof EPError) {
                // A length mismatch is excluded so that uploadAsset's onError receives it and
                // removes the local entry.
                result = ((EPError) throwable).getErrorCode() != EPErrorCode.CLIENT_DATA_LENGTH_INCONSISTENT;
            } else if (throwable instanceof NullPointerException) {
                LogUtils.e(TAG, Log.getStackTraceString(throwable));
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }


}
