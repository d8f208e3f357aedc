/*
 * Runs one full face-clustering pass in the background. It first initialises clustering in the SDK
 * repository, then passes an empty new-face list and the faces from getFaces(100) to
 * CvStore.calculateCluster as the already-known set.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;

import javax.inject.Inject;

public class StartCluster {

    private CvStore cvStore;
    private FaceRepository faceRepository;
    private CvSdkRepository cvSdkRepository;

    @Inject
    public StartCluster(CvStore cvStore, FaceRepository faceRepository, CvSdkRepository cvSdkRepository) {
        this.cvStore = cvStore;
        this.faceRepository = faceRepository;
        this.cvSdkRepository = cvSdkRepository;
    }

    /**
     * doOnSubscribe runs initClustering when the subscription reaches it, on the io scheduler,
     * before the flatMap fetches faces. Errors are logged under "startCluster" and then absorbed
     * by the empty error handler, so exec returns at once and never rethrows.
     */
    public void exec() {
        Observable.just(0)
                .doOnSubscribe(disposable -> cvSdkRepository.initClustering())
                .flatMap(integer -> cvStore.calculateCluster(new ArrayList<>(), faceRepository.getFaces(100)))
                .subscribeOn(EpSchedulers.io())
                .doOnError(e -> LogUtils.e("startCluster", "onErr:" + e))
                .subscribe(result -> { }, e -> { });
    }

}
