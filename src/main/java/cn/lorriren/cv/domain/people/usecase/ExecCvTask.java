/*
 * Runs face and feature extraction through the CV SDK. The collection overload returns a lazy
 * Observable of faces from CvStore.runCvTask, one entry after another. The single-entry overload
 * initialises the SDK on subscription and moves work to the single-thread scheduler. If the SDK
 * reports it is not initialised, the overload emits nothing. Otherwise it computes features,
 * flattens the faces, logs each one, collects them and releases the SDK after success.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;

import javax.inject.Inject;

public class ExecCvTask {
    private static final String TAG = "ExecCvTask";

    /**
     * Set by setStart and cleared by setDone; no method in this class reads it.
     */
    volatile boolean isWorking = false;

    private CvStore cvStore;
    private CvSdkRepository cvSdkRepository;
    @Inject
    public ExecCvTask(CvStore cvStore, CvSdkRepository cvSdkRepository) {
        this.cvStore = cvStore;
        this.cvSdkRepository = cvSdkRepository;

    }

    /**
     * Nothing runs until the caller subscribes. concatMap keeps the faces grouped in the order of
     * the input entries. This path does not call initCv or releaseCv itself.
     */
    public Observable<Face> exec(Collection<AssetEntry> assetEntries) {
        return Observable.fromIterable(assetEntries)
            .concatMap(new Function<AssetEntry, ObservableSource<Face>>() {
                @Override
                public ObservableSource<Face> apply(AssetEntry entry) throws Exception {
                    return cvStore.runCvTask(entry);
                }
            });
    }

    /**
     * setStart runs in doOnSubscribe, so initCv comes before the isCvInited check. With no init,
     * the flatMap returns empty and toList still succeeds with an empty list, so setDone runs. On
     * error the result is only logged and setDone is not reached. The face list itself is
     * discarded.
     */
    public Disposable exec(AssetEntry assetEntry) {
        return Observable.just(0)
            .doOnSubscribe(disposable -> setStart())
            .observeOn(Schedulers.single())
            .flatMap(integer -> {
                if (!cvSdkRepository.isCvInited()) {
                    return Observable.empty();
                }
                return cvStore.convert2BitmapInfo(assetEntry);
            })
            .map(info -> cvStore.buildTaskParams(info))
            .map(params -> cvSdkRepository.calculateFeature(params))
            .concatMapIterable(faceResult -> faceResult.faces)
            .doOnNext(face -> LogUtils.d(TAG, face.toString()))
            .toList()
            .doAfterSuccess(list -> setDone())
            .subscribeOn(Schedulers.single())
            .subscribe(list -> { }, throwable -> LogUtils.d(TAG, "exec failed: " + throwable));
    }



    /**
     * Clears the flag and releases the SDK, with no progress signal here.
     */
    private void setDone() {
        isWorking = false;
        cvSdkRepository.releaseCv();
    }

    private void setStart() {
        isWorking = true;
        cvSdkRepository.initCv();
    }
}
