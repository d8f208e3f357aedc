/*
 * Turns downloader callbacks into an observable stream of download states. Each state callback
 * writes the new status and the latest DownloadInfo into one shared DownloadResult and emits that
 * same object. Subscribers therefore see a mutable snapshot that later callbacks overwrite.
 * getDownloadResult returns that object so the current state can be polled. The first-start,
 * first-success and retry callbacks change nothing and emit nothing.
 */
package cn.lorriren.download;

import cn.lorriren.download.entity.DownloadResult;
import cn.lorriren.download.entity.Status;
import cn.lorriren.utils.LogUtils;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class DefaultDownloadListener implements IDownloadListener {
    private static final String TAG = "def_download";
    /**
     * A PublishSubject delivers only to current subscribers, so anyone subscribing after a
     * callback never receives that earlier state; getDownloadResult is the way to read it.
     */
    private final PublishSubject<DownloadResult> publishSubject = PublishSubject.create();
    /**
     * Starts as IDLE with no info until the first callback fills it.
     */
    private DownloadResult downloadResult = new DownloadResult(Status.IDLE);

    public DefaultDownloadListener() {
    }

    public DownloadResult getDownloadResult() {
        return this.downloadResult;
    }

    public void onPrepare(DownloadInfo downloadInfo) {
        this.downloadResult.status = Status.PREPARE;
        this.downloadResult.setInfo(downloadInfo);
        // The same instance is emitted every time; a subscriber that keeps it, rather than copying
        // its fields, will see them change on the next callback.
        this.publishSubject.onNext(this.downloadResult);
    }

    public void onStart(DownloadInfo downloadInfo) {
        this.downloadResult.status = Status.START;
        this.downloadResult.setInfo(downloadInfo);
        this.publishSubject.onNext(this.downloadResult);
    }

    public void onProgress(DownloadInfo downloadInfo) {
        this.downloadResult.status = Status.PROGRESS;
        this.downloadResult.setInfo(downloadInfo);
        this.publishSubject.onNext(this.downloadResult);
    }

    public void onPause(DownloadInfo downloadInfo) {
        this.downloadResult.status = Status.PAUSE;
        this.downloadResult.setInfo(downloadInfo);
        this.publishSubject.onNext(this.downloadResult);
    }

    public void onSuccessed(DownloadInfo downloadInfo) {
        this.downloadResult.status = Status.SUCCESSED;
        this.downloadResult.setInfo(downloadInfo);
        this.publishSubject.onNext(this.downloadResult);
    }

    public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
        // Logs the task id plus error code and message before recording FAILED, so the failure
        // reason is kept only in the log; DownloadResult has no field for it.
        LogUtils.e("def_download", "task failed, id " + downloadInfo.getId() + ", reason: " + baseException.getErrorCode() + ", " + baseException.getErrorMessage());
        baseException.printStackTrace();
        this.downloadResult.status = Status.FAILED;
        this.downloadResult.setInfo(downloadInfo);
        this.publishSubject.onNext(this.downloadResult);
    }

    public void onCanceled(DownloadInfo downloadInfo) {
        this.downloadResult.status = Status.CANCELED;
        this.downloadResult.setInfo(downloadInfo);
        this.publishSubject.onNext(this.downloadResult);
    }

    public void onFirstStart(DownloadInfo downloadInfo) {
    }

    public void onFirstSuccess(DownloadInfo downloadInfo) {
    }

    public void onRetry(DownloadInfo downloadInfo, BaseException baseException) {
    }

    public void onRetryDelay(DownloadInfo downloadInfo, BaseException baseException) {
    }

    public Observable<DownloadResult> getSubject() {
        return this.publishSubject;
    }
}
