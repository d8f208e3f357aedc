/*
 * Keeps each person's cover face current by re-scoring that person's faces whenever the people
 * list or the asset entries change. combineLatest joins the two throttled streams, and each
 * emission hands the latest people list to the base worker as pending data. When the base worker
 * calls processData, each person's faces are loaded in order and scored. The best face whose asset
 * entry still exists is written back as the person's face id, but only if it differs from the
 * current one. A face's score is a resolution score times a frontal-pose score, each in 0..1, or
 * -1 when its asset is missing.
 */
package cn.lorriren.cv.domain.update;

import android.graphics.Rect;

import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.entity.People;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.update.AbsUpdateMask;
import cn.lorriren.domain.update.DataUpdateWorker;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PeopleUpdateWorker extends DataUpdateWorker<List<People>> {

  private PeopleRepository peopleRepository;
  private FaceRepository faceRepository;
  private AssetStore assetStore;
  private AssetEntryStore assetEntryStore;

  @Inject
  public PeopleUpdateWorker(PeopleRepository peopleRepository,
      FaceRepository faceRepo,
      AssetStore assetStore, AssetEntryStore assetEntryStore) {
    this.peopleRepository = peopleRepository;
    this.faceRepository = faceRepo;
    this.assetStore = assetStore;
    this.assetEntryStore = assetEntryStore;
    // TAG is a base-class field; setting it here gives every log line from this worker the same
    // prefix.
    TAG = "EP_DbPeopleUpdateWorker";
  }

  @Override
  public synchronized void run() {
    super.run();
  }

  @Override
  public synchronized void stop() {
    super.stop();
  }

  @Override
  public void onSubscribe() {
    // Nothing is emitted until both streams have produced at least one value. After that, a change
    // in either stream re-emits with the latest people list, so new asset entries also trigger
    // re-scoring. The asset entries themselves are discarded by the combiner.
    worker = Observable.combineLatest(
        checkPeopleCover(),
        peopleRepository.getAllOb().throttleLast(1000, TimeUnit.MILLISECONDS),
        (assetEntries, peoples) -> {
          return buildNeedUpdatePeoples(peoples);
        }).subscribe(peoples -> {
      setDataToBeProcess(peoples);
    });
  }

  @Override
  protected void processData(List<People> data) {
    // A failure ends this pass in the error handler below; setDone runs once either way.
    Observable.just(data)
        .observeOn(scheduler)
        .flatMapSingle(peoples -> processFace(peoples))
        .subscribe(peoples -> {
          LogUtils.d(TAG, peoples.toString());
          setDone();
        }, e -> {
          e.printStackTrace();
          setDone();
        });
  }

  /**
   * The input list is returned as is, so every person is re-scored on each emission.
   */
  private List<People> buildNeedUpdatePeoples(List<People> peoples) {
    return peoples;
  }

  private Observable<List<AssetEntry>> checkPeopleCover() {
    // throttleLast keeps only the last asset-entry list from each one-second window, which
    // collapses bursts of store changes into one emission.
    return assetEntryStore.getAll().observeOn(Schedulers.io())
        .throttleLast(1000, TimeUnit.MILLISECONDS);
  }


  private Single<List<People>> processFace(List<People> peoplesToUpdate) {
    // Each person is handled in turn as a side effect, and toList then collects the same People
    // objects, possibly with changed face ids. An empty input yields an empty list.
    return Observable.fromIterable(peoplesToUpdate).observeOn(scheduler).doOnNext(people -> {
      List<Face> faceList = faceRepository.getOrderedFaceByPeople(people.getLocalId());
      LogUtils.d(TAG, "ordered faces " + faceList.toString());
      Face faceInfo = chooseBestFace(faceList);
      if (faceInfo != null) {
        updatePeopleInRepository(people, faceInfo.faceId);
      }
    }).toList();
  }

  private void updatePeopleInRepository(People people, long facePrivateIdTmp) {
    // The repository write is skipped when the face is unchanged. onFaceChg updates the object
    // first, so getFaceId then supplies the value that is persisted; a result above zero means a
    // row was updated.
    if (people.getFaceId() != facePrivateIdTmp) {
      people.onFaceChg(facePrivateIdTmp);
      int ret = peopleRepository.updatePeopleFace(people.getLocalId(), people.getFaceId());
      if (ret > 0) {
        LogUtils.d(TAG, "update people: " + people.toString() + " success");
      } else {
        LogUtils.d(TAG, "update people: " + people.toString() + " failed");
      }
    }
  }

  private Face chooseBestFace(List<Face> faceList) {
    Face bestFace = null;
    // The threshold starts at -1 and the comparison is strict, so a face scoring -1 (asset
    // missing) is never picked, and on a tie the earlier face wins. For example, scores 0.4, 0.7,
    // 0.7 pick the second face. The method returns null for a null or empty list or when no face
    // qualifies.
    float minScore = -1;
    if (!ListUtils.isEmpty(faceList)) {
      for (Face face : faceList) {
        // Faces whose asset entry no longer exists in the store are skipped before any scoring.
        if (face != null && assetEntryStore.isAssetEntryExist(face.assetId)) {
          float score = calcQualitySimple(face);
          if (score > minScore) {
            LogUtils.d(TAG, "new best :" + face.faceId);
            LogUtils.d(TAG, "best score :" + score);
            bestFace = face;
            minScore = score;
          } else {
            LogUtils.d(TAG, "skip " + face.faceId + ", score :" + score);
          }
        }
      }
    }
    return bestFace;
  }

  private boolean isQualityOK(Face face) {
    boolean ret = false;
    Asset asset = assetStore.getAsset(face.assetId);
    if (asset != null) {
      // Multiplies each image dimension by the matching region extent; both products must reach
      // 100 for the face to pass.
      float scale = asset.getWidth() * (face.region.right - face.region.left);
      float scale2 = asset.getHeight() * (face.region.bottom - face.region.top);
      if (scale >= 100 && scale2 >= 100) {
        ret = true;
      }
    }
    return ret;
  }

  private float calcQualitySimple(Face face) {
    float score = -1;
    Asset asset = assetStore.getAsset(face.assetId);
    if (asset != null) {
      // The region edges are passed in top, right, bottom, left order together with the asset
      // size, and the result is a pixel rectangle.
      Rect faceRect = BitmapUtils.calcFaceRegion(asset.getWidth(), asset.getHeight(), face.region.top,
          face.region.right, face.region.bottom, face.region.left);
      // A face area of 500 x 500 = 250000 pixels or more earns the full resolution score.
      float resole_scale = calcResolutionScore(500 * 500, faceRect.width(),
          faceRect.height());
      float face_angle_scale = calcPositiveFaceScore(face.yaw, face.pitch,
          face.roll);
      score = resole_scale * face_angle_scale;
    }
    return score;
  }

  /**
   * 跟最大分辨率比较，线性打分.
   */
  private float calcResolutionScore(int maxResolution, int width, int height) {
    float ret;
    if (width < 0 || height < 0) {
      LogUtils.e(TAG, "width=" + width + ", height=" + height + " is illegal!");
      ret = 0.0f;
    } else {
      // Scales linearly up to the cap. For example, a 300 x 400 face covers 120000 pixels, so its
      // score is 120000 / 250000 = 0.48, while a 600 x 500 face is capped at 1.0. A negative width
      // or height scores 0.
      ret = 1.0f * Math.min(width * height, maxResolution) / maxResolution;
    }
    return ret;
  }

  /**
   * 偏离的阈值.
   */
  private static final float POSITIVE_FACE_ANGLE_THRESHOLD = 72;

  private float calcPositiveFaceScore(float yaw, float pitch, float roll) {
    float yaw_abs = (yaw < 0) ? -yaw : yaw;
    float pitch_abs = (pitch < 0) ? -pitch : pitch;
    float roll_abs = (roll < 0) ? -roll : roll;
    // Only the largest absolute angle of the three counts, so one strongly turned axis is enough
    // to lower the score.
    float max = Math.max(yaw_abs, Math.max(pitch_abs, roll_abs));
    float score;
    if (max > POSITIVE_FACE_ANGLE_THRESHOLD) {
      score = 0;
    } else {
      // Traced through the formula, the score is about 0.96 at angle 0, peaks at 1.0 at 8, is
      // about 0.85 at 24 and falls to 0 at 72. Past the threshold the score is 0, which still
      // beats the -1 start value used in chooseBestFace.
      score = (float) (Math.sin(max * Math.PI / 64.0 + 1.1780972450961724) / 2 + 0.5);
    }
    return score;
  }

  /**
   * Merges into mapA and returns it, appending mapB's lists to the lists already under the same
   * key. If mapA maps a key to null, mapB's list for that key is dropped. Two null inputs produce
   * a new empty map.
   */
  private Map<Integer, List<People>> mergePeopleMap(Map<Integer, List<People>> mapA,
      Map<Integer, List<People>> mapB) {
    if (mapA == null && mapB == null) {
      return new HashMap<>();
    }

    if (mapA == null) {
      return mapB;
    }

    if (mapB == null) {
      return mapA;
    }

    Map<Integer, List<People>> mergeMap = mapA;
    int key;
    for (Map.Entry<Integer, List<People>> entryB : mapB.entrySet()) {
      key = entryB.getKey();
      if (mergeMap.containsKey(key)) {
        List<People> list = mergeMap.get(key);
        if (list != null) {
          list.addAll(entryB.getValue());
        }
      } else {
        mergeMap.put(key, entryB.getValue());
      }
    }
    return mergeMap;
  }

  @Override
  protected List<People> pickData() {
    return super.pickData();
  }

  @Override
  public AbsUpdateMask getMask(int priorityValue) {
    // The priority value becomes a PeopleMask whose face and count bits can be queried.
    return new PeopleMask(priorityValue);
  }

  @Override
  protected boolean isEmptyData(List<People> peoples) {
    // Lets the base worker treat a null or empty people list as nothing to process.
    return ListUtils.isEmpty(peoples);
  }
}
