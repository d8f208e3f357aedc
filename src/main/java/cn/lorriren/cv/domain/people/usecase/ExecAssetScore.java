/*
 * Scores one asset with the CV SDK. Each call to exec runs its own pipeline on the single-thread
 * scheduler. It skips the entry if a run is already flagged or if FileUtils judges the image
 * invalid. Otherwise it converts the entry to bitmap info, builds task params, asks the SDK for a
 * score and logs the score's parts. setStart and setDone bracket the run: they flip isWorking,
 * initialise or release the SDK, and push the new state to progress.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;

public class ExecAssetScore {
    private static final String TAG = "ExecAssetScore";

    /**
     * A BehaviorSubject replays the latest state, so a late subscriber still learns whether a run
     * is active.
     */
    public BehaviorSubject<Boolean> progress = BehaviorSubject.create();
    /**
     * Volatile so that a flag written on the scheduler thread is visible to the next exec's check.
     */
    volatile boolean isWorking = false;

    private CvStore cvStore;
    private CvSdkRepository cvSdkRepository;
    /**
     * Only cvStore and cvSdkRepository are kept; the other three arguments are accepted and not
     * stored.
     */
    @Inject
    public ExecAssetScore(CvStore cvStore, CvSdkRepository cvSdkRepository, CvRecordRepository recordRepository, AssetStore assetStore, AssetEntryMgr assetEntryMgr) {
        this.cvStore = cvStore;
        this.cvSdkRepository = cvSdkRepository;
    }

    /**
     * Returns the subscription so the caller can cancel the run; the computed score is only logged
     * and never handed back.
     */
    public Disposable exec(AssetEntry assetEntry) {
        // The guard sits inside flatMap, so it runs at subscription time on Schedulers.single(),
        // not when exec is called. Later steps follow in order: filter, then concatMap keeps one
        // bitmap info per entry in sequence, then build params and score. Both doOnError and
        // doOnComplete call setDone, so every run ends with the flag cleared and the SDK released.
        return Observable.just(0).flatMap(new Function<Integer, ObservableSource<AssetEntry>>() {
            @Override
            public ObservableSource<AssetEntry> apply(Integer integer) throws Exception {
                // An empty inner source means no entry reaches the filter or the scoring steps.
                if (isWorking) {
                    return Observable.empty();
                }
                // Must run before the entry is emitted, because the score step below needs the SDK
                // already initialised.
                setStart();
                return Observable.just(assetEntry);
            }
        }).filter(entry -> !FileUtils.isInvalidCvImage(null, assetEntry.resourcePath))
            .concatMap(entry -> cvStore.convert2BitmapInfo(assetEntry))
            .map(info -> cvStore.buildTaskParams(info))
            .map(params -> cvSdkRepository.calculateAssetScore(params))
            .doOnNext(score -> LogUtils.d(TAG,
                "total: " + score.totalScore +
                    "| face: " + score.faceScore +
                    "| quality: " + score.qualityScore +
                    "| sharp: " + score.sharpnessScore))
            .doOnError(throwable -> setDone())
            .doOnComplete(() -> {
                setDone();
                LogUtils.d(TAG, "calculateAssetScore complete");
            })
            .subscribeOn(Schedulers.single())
            .subscribe(score -> { }, throwable -> LogUtils.d(TAG, "calculateAssetScore error: " + throwable));
    }

    /**
     * Order matters: the flag is cleared and the SDK released before false is published, so
     * observers see a finished state.
     */
    private void setDone() {
        isWorking = false;
        cvSdkRepository.releaseCv();
        progress.onNext(isWorking);
    }

    /**
     * SDK init happens here, when a run begins, before any score is requested.
     */
    private void setStart() {
        isWorking = true;
        cvSdkRepository.initCv();
        progress.onNext(isWorking);
    }
}
