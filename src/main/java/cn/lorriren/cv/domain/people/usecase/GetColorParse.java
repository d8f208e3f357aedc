/*
 * Runs a colour-parse computation over a list of photo entries on one background thread. exec
 * converts each entry to bitmap info and task parameters through CvStore and passes them one at a
 * time, in list order, to CvSdkRepository. The results are only logged. The CV engine is
 * initialised on subscription and released when the stream ends. The isWorking flag makes a call
 * made while it is set emit nothing.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.debug.DebugUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class GetColorParse {
    private CvStore cvStore;
    private CvSdkRepository cvSdkRepository;
    private static final String TAG = "GetColorParse";

    @Inject
    public GetColorParse(CvStore cvStore, CvSdkRepository cvSdkRepository) {
        this.cvStore = cvStore;
        this.cvSdkRepository = cvSdkRepository;
    }

    /**
     * Volatile because it is written on the scheduler thread in setStart and setDone but read on
     * the caller's thread in exec.
     */
    volatile boolean isWorking = false;


    /**
     * The returned Disposable stops the remaining entries when disposed. An empty list still
     * completes through the init and release callbacks.
     */
    public Disposable exec(List<AssetEntry> photos) {
        return Observable.just(isWorking)
                .flatMap(working -> {
                    // The flag is read once, when exec is called, not when the stream is
                    // subscribed.
                    if (working) {
                        return Observable.empty();
                    } else {
                        LogUtils.d(TAG, "photo size : " + photos.size());
                        // Emits entries in list order, and the concatMap below processes them one
                        // at a time.
                        return Observable.fromIterable(photos);
                    }
                })
                .concatMap(assetEntry -> cvStore.convert2BitmapInfo(assetEntry))
                .map(bitmapInfo -> cvStore.buildTaskParams(bitmapInfo))
                .map(taskParams -> cvSdkRepository.calculateColorParse(taskParams))
                .doOnNext(colorParse -> LogUtils.d(TAG, colorParse.toString()))
                .doOnNext(colorParse -> DebugUtil.printStep("colorParse.done"))
                .doOnSubscribe(__ -> setStart())
                .doOnTerminate(() -> setDone())
                .doOnComplete(() -> {
                    setDone();
                    LogUtils.d(TAG, "calculateColorParse complete");
                })
                .subscribeOn(Schedulers.single())
                .subscribe(colorParse -> {
                }, throwable -> LogUtils.d(TAG, "calculateColorParse error : " + throwable));
    }

    /**
     * Clears the flag before releasing the engine. It is reached from both the terminate and the
     * complete callbacks.
     */
    private void setDone() {
        isWorking = false;
        cvSdkRepository.releaseCv();
    }

    /**
     * Sets the flag before initCv so that a call overlapping with the run sees work in progress.
     */
    private void setStart() {
        isWorking = true;
        cvSdkRepository.initCv();
    }

}
