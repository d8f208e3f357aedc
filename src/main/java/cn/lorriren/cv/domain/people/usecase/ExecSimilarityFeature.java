/*
 * Groups visually similar assets and reads those groups back. execFolderAssetEntriesSimilar
 * computes one feature per asset, then asks the SDK to cluster the features by index. It resets
 * the stored similar ids and writes each cluster of two or more asset ids through
 * ClusterSimilarExecutor. getSimilars reads every asset's extra info and groups the assets by
 * their stored similar id into Similar objects. setStart and setDone bracket a clustering run by
 * initialising and releasing the SDK and publishing the state on isWorkingSub.
 */
package cn.lorriren.cv.domain.people.usecase;

import android.util.SparseArray;

import cn.lorriren.cv.domain.di.CvDomainComponentKt;
import cn.lorriren.cv.domain.people.entity.ClusterSimilarExecutor;
import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.entity.SimilarityFeature;
import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetExtraInfo;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.entity.Similar;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

public class ExecSimilarityFeature {
    private static final String TAG = "Similarity";
    /**
     * Written by setStart and setDone; observers use isWorkingSub instead.
     */
    private volatile boolean isWorking;

    private CvStore cvStore;
    private CvSdkRepository cvSdkRepository;
    private CvRecordRepository cvRecordRepository;
    private AssetQueryMgr assetQueryMgr;
    /**
     * A PublishSubject does not replay, so a subscriber only sees state changes made after it
     * subscribes.
     */
    private PublishSubject<Boolean> isWorkingSub = PublishSubject.create();
    private AssetEntryMgr assetEntryMgr;
    /**
     * Clusters with fewer asset ids than this are dropped from the written groups; a single asset
     * is not a group.
     */
    private static final int MIN_SIMILAR_COUNT = 2;

    private final AssetExtraRepository assetExtraRepository;

    /**
     * Taken from the CV domain component rather than from the injected constructor arguments.
     */
    private final ClusterSimilarExecutor similarMgr;

    @Inject
    public ExecSimilarityFeature(CvStore cvStore, CvSdkRepository cvSdkRepository,
        CvRecordRepository cvRecordRepository,
        AssetQueryMgr assetQueryMgr,
        TagStore tagStore, AssetEntryMgr assetEntryMgr,
        AssetExtraRepository assetExtraRepository) {
        this.cvStore = cvStore;
        this.cvSdkRepository = cvSdkRepository;
        this.cvRecordRepository = cvRecordRepository;
        this.assetQueryMgr = assetQueryMgr;
        this.assetEntryMgr = assetEntryMgr;
        similarMgr = CvDomainComponentKt.cvDomainComponent().getClusterSimilarExecutor();
        this.assetExtraRepository = assetExtraRepository;
    }

    public Subject<Boolean> isWorking() {
        return isWorkingSub;
    }

    /**
     * An empty collection is filtered out, so no feature or cluster work runs for it. subscribeOn
     * sits below doOnSubscribe, so setStart runs on the single scheduler before features are
     * computed. Each cluster result first clears all similar ids and then writes the new groups.
     * Errors are logged by doOnError, and the empty error consumer absorbs them.
     */
    public void execFolderAssetEntriesSimilar(Collection<AssetEntry> assetEntries) {
        Observable.just(assetEntries)
            .doOnNext(assets -> LogUtils.d(TAG, "onNext: " + assets.size()))
            .filter(assets -> assets.size() > 0)
            .concatMap(assets -> doSimilarFeatureTask(assets))
            .map(feature -> doSimilarClusterTask(feature))
            .doOnNext(clusterMap -> resetSimilarId())
            .doOnNext(clusterMap -> updateSimilarId(buildSimilarInfo(clusterMap)))
            .doOnSubscribe(disposable -> {
                LogUtils.d(TAG, "doOnSubscribe");
                setStart();
            })
            .doOnComplete(() -> {
                LogUtils.d(TAG, "doOnComplete--------doOnDispose");
                setDone();
            })
            .subscribeOn(Schedulers.single())
            .doOnError(err -> LogUtils.e(TAG, "onErr:" + err))
            .subscribe(clusterMap -> { }, err -> { });
    }

    private void resetSimilarId() {
        similarMgr.resetSimilarIds();
    }

    /**
     * A null list leaves the ids as reset.
     */
    private void updateSimilarId(List<List<String>> similars) {
        if (similars == null) {
            return;
        }
        similarMgr.updateAssetSimilar(similars);
    }

    /**
     * Keeps only the clusters that reach MIN_SIMILAR_COUNT. For example, {1: [a, b, c], 2: [d]}
     * gives [[a, b, c]]. Cluster keys are dropped, so the order follows the map's values() order.
     */
    private List<List<String>> buildSimilarInfo(Map<Integer, List<String>> clusterMap) {
        List<List<String>> result = new ArrayList<>();

        for (List<String> assetIds : clusterMap.values()) {
            if (assetIds.size() >= MIN_SIMILAR_COUNT) {
                result.add(assetIds);
            }
        }
        return result;
    }

    /**
     * Builds parallel inputs in which position i holds both the feature bytes and the asset id.
     * For example, features for assets x and y give indexMap {0: x, 1: y} with features[0] taken
     * from x. The SDK's cluster map lists asset ids per cluster key. An empty list gives
     * zero-length arrays.
     */
    private Map<Integer, List<String>> doSimilarClusterTask(List<SimilarityFeature> featureList) {
        SparseArray<String> indexMap = new SparseArray<>();
        byte[][] features = new byte[featureList.size()][];
        for (int i = 0; i < featureList.size(); i++) {
            indexMap.put(i, featureList.get(i).assetId);
            features[i] = featureList.get(i).feature;
        }
        TaskParams.Builder builder = new TaskParams.Builder();
        builder.similarFeatureIndexMap(indexMap);
        builder.similarFeatures(features);
        TaskParams taskParams = builder.build();
        LogUtils.v(TAG, "feature.size(): " + featureList.size());
        return cvSdkRepository.calculateSimilarCluster(taskParams);

    }

    /**
     * The asset query runs as soon as getSimilars is called, not at subscription, because its
     * result is passed to Observable.just. Assets whose similar id is zero or negative are
     * skipped. The rest are grouped by id, and concatMap turns each group into one Similar.
     */
    public Single<List<Similar>> getSimilars() {
        return Observable.just(assetQueryMgr.getAllOneTime(AssetQuery.create()))
            .flatMapIterable(entries -> entries)
            .map(entry -> assetExtraRepository.get(entry.asset.getLocalId()))
            .filter(assetExtraInfo -> assetExtraInfo.getCvInfo().getSimilarId() > 0)
            .groupBy(assetExtraInfo -> assetExtraInfo.getCvInfo().getSimilarId())
            .concatMap(group -> group.toList().toObservable().map(list -> getSimilar(list)))
            .toList();
    }

    /**
     * The list is never empty, because groupBy only opens a group when an item arrives; the first
     * item's similar id names the whole group.
     */
    private Similar getSimilar(List<AssetExtraInfo> extras) {
        Similar similar = new Similar();
        similar.setId(extras.get(0).getCvInfo().getSimilarId());
        Collection<String> assetIds = new ArrayList<>();
        for (AssetExtraInfo assetExtraInfo : extras) {
            assetIds.add(assetExtraInfo.getAssetId());
        }
        similar.setAssetEntries(assetEntryMgr.getEntriesByAssetIds(assetIds));
        return similar;
    }


    /**
     * Converts each entry and computes its feature in input order. Each feature is stamped with
     * the entry's local id so clustering can map results back. toList waits for every entry and
     * emits one list.
     */
    public Observable<List<SimilarityFeature>> doSimilarFeatureTask(Collection<AssetEntry> assetEntries) {
        return Observable.fromIterable(assetEntries)
            .concatMap(entry -> cvStore.convert2BitmapInfo(entry)
                .map(info -> cvStore.buildTaskParams(info))
                .map(params -> {
                    SimilarityFeature feature = cvSdkRepository.calculateSimilarityFeature(params);
                    feature.assetId = entry.asset.getLocalId();
                    return feature;
                })
            ).toList().toObservable();
    }

    private long createSimilarId() {
        Random random = new Random();
        return Math.abs(random.nextLong());
    }

    /**
     * Clears the flag, releases the SDK, then publishes false; this runs only on completion.
     */
    private void setDone() {
        isWorking = false;
        cvSdkRepository.releaseCv();
        isWorkingSub.onNext(false);
    }

    /**
     * initCv runs before true is published, so observers see the running state only once the SDK
     * call has returned.
     */
    private void setStart() {
        isWorking = true;
        cvSdkRepository.initCv();
        isWorkingSub.onNext(true);
    }
}
