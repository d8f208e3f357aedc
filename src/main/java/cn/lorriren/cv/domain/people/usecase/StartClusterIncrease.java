/*
 * Runs an incremental clustering pass in the background. It loads faces from FaceRepository,
 * treats the first ten as new and the next ninety as already known, and passes both sublists to
 * CvStore.calculateCluster.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class StartClusterIncrease {

    private CvStore cvStore;
    private FaceRepository faceRepository;

    @Inject
    public StartClusterIncrease(CvStore cvStore, FaceRepository faceRepository) {
        this.cvStore = cvStore;
        this.faceRepository = faceRepository;
    }

    /**
     * Fire-and-forget: exec returns immediately, and the result is discarded. Errors, including a
     * bounds error from subList, are only printed as stack traces.
     */
    public void exec() {
        // observeOn before map moves the getFaces call onto the io scheduler.
        Observable.just(0)
                .observeOn(EpSchedulers.io())
                .map(integer -> faceRepository.getFaces())
                .flatMap(faces -> {
                    // Faces 0–9 go in as new and 10–99 as old. getFaces() must return at least 100
                    // faces, otherwise subList throws IndexOutOfBoundsException.
                    List<Face> newFaces = faces.subList(0, 10);
                    List<Face> oldFaces = faces.subList(10, 100);
                    return cvStore.calculateCluster(newFaces, oldFaces);
                })
                .subscribeOn(EpSchedulers.io())
                .subscribe(faces -> { }, Throwable::printStackTrace);
    }

}
