/*
 * Runs the CV SDK's classifier over a list of assets on RxJava's single scheduler. Each AssetEntry
 * is converted by CvStore into bitmap info and then into task params, which are passed to
 * CvSdkRepository.filterPornClassifier. The isWorking flag makes a call made during a running pass
 * process no assets. setStart initializes the SDK before the first asset, and setDone releases it
 * when the stream ends. Results are not returned; only errors and completion are logged.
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

public class GetPornInfo {
    private static final String TAG = "GetPornInfo";

    private CvStore cvStore;
    private CvSdkRepository cvSdkRepository;

    @Inject
    public GetPornInfo(CvStore cvStore, CvSdkRepository cvSdkRepository) {
        this.cvStore = cvStore;
        this.cvSdkRepository = cvSdkRepository;
    }

    /**
     * Marked volatile so that a value written by one thread is seen by the next exec on another
     * thread.
     */
    volatile boolean isWorking = false;

    public Disposable exec(List<AssetEntry> assetList) {
        return Observable.just(0)
            .flatMap(integer -> {
                // A call made while a pass is running emits no assets, so nothing is classified
                // twice at the same time.
                if (isWorking) {
                    return Observable.<AssetEntry>empty();
                }
                // Initializes the SDK before the asset stream starts, so every classification runs
                // on a prepared SDK.
                setStart();
                LogUtils.d(TAG, "photo size : " + assetList.size());
                return Observable.fromIterable(assetList);
            })
            .concatMap(assetEntry -> cvStore.convert2BitmapInfo(assetEntry))
            .map(bitmapInfo -> cvStore.buildTaskParams(bitmapInfo))
            .doOnNext(taskParams -> cvSdkRepository.filterPornClassifier(taskParams))
            .doOnNext(taskParams -> DebugUtil.printStep("porn.done"))
            .doOnTerminate(() -> setDone())
            .doOnComplete(() -> {
                setDone();
                LogUtils.d(TAG, "filterPornClassifier complete");
            })
            .subscribeOn(Schedulers.single())
            .subscribe(taskParams -> { }, throwable -> LogUtils.d(TAG, "filterPornClassifier error: " + throwable));
    }

    private void setDone() {
        isWorking = false;
        cvSdkRepository.releaseCv();
    }

    private void setStart() {
        isWorking = true;
        cvSdkRepository.initCv();
    }
}
