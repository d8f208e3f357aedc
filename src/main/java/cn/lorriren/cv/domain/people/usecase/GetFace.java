/*
 * Reads face records from FaceRepository, either all of them at once or, as an Observable, the
 * faces of one asset.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class GetFace {

    private FaceRepository faceRepository;

    @Inject
    public GetFace(FaceRepository faceRepository) {
        this.faceRepository = faceRepository;
    }

    public List<Face> get() {
        return faceRepository.getFaces();
    }

    /**
     * Observable.just(0) delays the lookup into map, so the repository runs on subscription, on
     * the EpSchedulers.io() thread, rather than when this method is called.
     */
    public Observable<List<Face>> getByAssetId(String assetId) {
        return Observable.just(0)
            .map(i -> faceRepository.getFaceByAsset(assetId))
            .subscribeOn(EpSchedulers.io());
    }
}
