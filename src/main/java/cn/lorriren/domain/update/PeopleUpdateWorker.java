/*
 * Keeps each person's chosen face current. run subscribes to the repository's stream of people
 * needing an update and skips emissions while a pass is in progress or when they are empty. It
 * hands the list at index 1 to processFace, which picks the face with the largest pixel area and
 * writes it back. setNeedUpdate marks every person for reprocessing by clearing the stored face
 * and calling resetPeopleUV. The isUpdating flag is set before processing and cleared after
 * success or error, and run and stop share the worker subscription under the object lock.
 */
package cn.lorriren.domain.update;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.people.entity.Face;
import cn.lorriren.domain.people.entity.People;
import cn.lorriren.domain.people.repository.FaceRepository;
import cn.lorriren.domain.people.repository.PeopleRepository;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PeopleUpdateWorker implements DataUpdateWorker {
    private final String TAG = "EP_DbPeopleUpdateWorker";

    private PeopleRepository peopleRepository;
    private FaceRepository faceRepository;
    private AssetStore assetStore;

    private Scheduler scheduler = Schedulers.newThread();
    private Scheduler filterScheduler = Schedulers.newThread();
    /**
     * Guards against overlapping passes; it is set in doOnNext and cleared after each result or
     * error.
     */
    private boolean isUpdating = false;
    /**
     * Non-null while the pipeline is subscribed, and run returns early in that case, so stop must
     * clear it before a later run can start a new pipeline.
     */
    private volatile Disposable worker = null;

    @Inject
    public PeopleUpdateWorker(PeopleRepository peopleRepository, FaceRepository faceRepository, AssetStore assetStore) {
        this.peopleRepository = peopleRepository;
        this.faceRepository = faceRepository;
        this.assetStore = assetStore;
    }

    @Override
    public synchronized void run() {
        if (worker != null) {
            return;
        }
        // The filter drops items that arrive mid-pass rather than queueing them. doOnError clears
        // the flag before retry, and retry with no count resubscribes after every error, so the
        // stream keeps running after failures.
        worker = peopleRepository.getNeedUpdatePeopleList()
                .observeOn(filterScheduler)
                .filter(v -> !isUpdating && !v.isEmpty())
                .doOnNext(v -> setUpdateStart())
                .observeOn(scheduler)
                .flatMapSingle(peopleList -> {
                    LogUtils.d(TAG, "get need update people list " + peopleList.toString());
                    return processFace(peopleList.get(1));
                })
                .subscribeOn(Schedulers.newThread())
                .doOnError(throwable -> setUpdateDone())
                .retry()
                .subscribe(result -> {
                    LogUtils.d(TAG, result.toString());
                    setUpdateDone();
                }, throwable -> {
                    throwable.printStackTrace();
                    setUpdateDone();
                });
    }

    @Override
    public synchronized void stop() {
        if (worker != null) {
            worker.dispose();
        }
        worker = null;
    }

    @Override
    public void setNeedUpdate() {
        // Observable.just evaluates getAll at once on the calling thread; only the filter and loop
        // run on the io scheduler.
        Observable.just(peopleRepository.getAll())
                .subscribeOn(Schedulers.io())
                .filter(v -> !ListUtils.isEmpty(v))
                .subscribe(peopleList -> {
                    for (People people : peopleList) {
                        LogUtils.d(TAG, "before set, people " + peopleRepository.getPeople(people.localId).toString());
                        // A positive row count means the face was cleared, and only then is
                        // resetPeopleUV called for that person.
                        if (peopleRepository.updatePeopleFace(people.localId, 0L) > 0) {
                            LogUtils.d(TAG, "test: update people: " + people.toString() + " success");
                            peopleRepository.resetPeopleUV(people.localId, 1);
                        }
                    }
                });
    }

    /**
     * Scores each person's faces in the repository's order and keeps the highest. The winner is
     * written only when it differs from the stored faceId. updatePeopleUV runs for every person
     * either way, and the people are collected into one list.
     */
    private Single<List<People>> processFace(List<People> peopleList) {
        return Observable.fromIterable(peopleList)
                .observeOn(scheduler)
                .doOnNext(people -> {
                    List<Face> faceList = faceRepository.getOrderedFaceByPeople(people.localId);
                    LogUtils.d(TAG, "ordered faces " + faceList.toString());
                    // Starting at -1 and comparing with a strict greater-than means a face whose
                    // asset is missing (score -1) never wins, and ties keep the earliest face;
                    // scores 500, 800, 800 select the second face.
                    int bestScore = -1;
                    Face bestFace = null;
                    if (!ListUtils.isEmpty(faceList)) {
                        for (Face face : faceList) {
                            if (face != null) {
                                int score = calcQualitySimple(face);
                                if (score > bestScore) {
                                    LogUtils.d(TAG, "new best :" + face.faceId);
                                    LogUtils.d(TAG, "best score :" + score);
                                    bestFace = face;
                                    bestScore = score;
                                } else {
                                    LogUtils.d(TAG, "skip " + face.faceId + ", score :" + score);
                                }
                            }
                        }
                        if (bestFace != null && people.faceId != bestFace.faceId) {
                            people.faceId = bestFace.faceId;
                            if (peopleRepository.updatePeopleFace(people.localId, people.faceId) > 0) {
                                LogUtils.d(TAG, "update people: " + people.toString() + " success");
                            }
                        }
                    }
                    peopleRepository.updatePeopleUV(people.localId, 1);
                }).toList();
    }

    /**
     * True only when region height times asset height and region width times asset width both
     * reach 100; for a 1000-pixel-tall asset, a region from 0.2 to 0.35 gives 150 and passes that
     * side.
     */
    private boolean isQualityOK(Face face) {
        Asset target = assetStore.getAsset(face.assetId);
        if (target != null) {
            return target.getHeight() * (face.region.bottom - face.region.top) >= 100.0f
                    && target.getWidth() * (face.region.right - face.region.left) >= 100.0f;
        }
        return false;
    }

    /**
     * The score is asset height × region height × asset width × region width, truncated to int; a
     * 1000×800 asset with a region 0.1 tall and 0.2 wide scores 100×160 = 16000. A missing asset
     * scores -1.
     */
    private int calcQualitySimple(Face face) {
        Asset target = assetStore.getAsset(face.assetId);
        if (target != null) {
            return (int) (target.getHeight() * (face.region.bottom - face.region.top) * target.getWidth()
                    * (face.region.right - face.region.left));
        }
        return -1;
    }

    protected void setUpdateStart() {
        isUpdating = true;
        LogUtils.d(TAG, "start working");
    }

    protected void setUpdateDone() {
        isUpdating = false;
        LogUtils.d(TAG, "end working");
    }

    @Override
    public UpdateMask getMask(int updateValue) {
        // Wraps the raw value so callers can test its bits with updateFace and updateCount.
        return new UpdateMask.PeopleMask(updateValue);
    }
}
