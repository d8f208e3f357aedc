/*
 * Runs the per-asset vision pipeline and stores what it finds. runCvTask first drops entries with
 * no local id or an image path that FileUtils rejects. It then calls realRunCvTasks, which decodes
 * the image or pulls video frames, builds TaskParams, screens them with the SDK classifier, scores
 * them, turns satisfied categories into tags and extracts face features. Back in runCvTask, a
 * CvRecord is written and the faces are saved, then emitted one by one. A skipped decode, a
 * classifier hit and a finished result each upsert a CvRecord keyed by the asset's local id, and
 * all runs share one MonitorCounter. calculateCluster separately packs stored face features into
 * cluster input for the SDK.
 */
package cn.lorriren.cv.domain.people.entity;

import android.util.SparseArray;

import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.entity.TagAssetRelation;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.people.entity.Cluster;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.DigestUtils;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.SimpleThreadFactory;
import cn.lorriren.utils.debug.DebugUtil;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Being a singleton, the one instance shares its counter, its single-thread scheduler and
 * preAssetEntry across every caller.
 */
@Singleton
public class CvStore {
    private static final String TAG = "EP_CvStore";

    /**
     * Overwritten with each asset whose frame passes the classifier filter, just before scoring,
     * so it holds the last such asset.
     */
    private AssetEntry preAssetEntry;
    private AssetStore assetStore;
    /**
     * Tags go through this store via insertTag/insertTags, while links to assets go through
     * tagAssetRelationRepository via insertRelation/insertRelations.
     */
    private final TagStore tagRepository;
    private TagStore tagAssetRelationRepository;
    private CvSdkRepository cvSdkRepository;
    private ClusterRepository clusterRepository;
    private FaceRepository faceRepository;
    private FaceClusterRelationRepository faceClusterRelationRepository;

    private CvRecordRepository cvRecordRepository;
    private AssetEntryMgr assetEntryMgr;

    /**
     * Built in the constructor over a fixed pool of one thread named "CvStore", so any work
     * scheduled on it runs one task at a time in submission order.
     */
    private final Scheduler mScheduler;

    private volatile boolean isWorking;

    public static final int FACE_LIMIT = 3000;

    private volatile boolean isEnable = false;

    private Disposable assetsListener;

    /**
     * A BehaviorSubject replays its latest value to each new subscriber.
     */
    private Subject<Boolean> isWorkingSub = BehaviorSubject.create();

    private final MonitorCounter monitorCounter;
    private volatile List<AssetEntry> toBeProcessAssets;

    @Inject
    public CvStore(CvSdkRepository cvSdkRepository, FaceRepository faceRepository, CvRecordRepository cvRecordRepository,
                   AssetEntryMgr assetEntryMgr, ClusterRepository clusterRepository, TagStore tagRepository,
                   TagStore tagAssetRelationRepository, FaceClusterRelationRepository faceClusterRelationRepository,
                   AssetStore assetStore) {
        this.cvSdkRepository = cvSdkRepository;
        this.faceRepository = faceRepository;
        this.cvRecordRepository = cvRecordRepository;
        this.assetEntryMgr = assetEntryMgr;
        this.clusterRepository = clusterRepository;
        this.tagRepository = tagRepository;
        this.tagAssetRelationRepository = tagAssetRelationRepository;
        this.faceClusterRelationRepository = faceClusterRelationRepository;
        this.assetStore = assetStore;
        mScheduler = Schedulers.from(Executors.newFixedThreadPool(1,
                new SimpleThreadFactory("CvStore", false)));
        monitorCounter = new MonitorCounter();
    }

    /**
     * Region edges are treated as fractions of the asset size. For example, on a 4000x3000 asset,
     * a region with top 0.10 and bottom 0.15 spans 3000*0.05 = 150 px and passes. A width of 0.02
     * gives 4000*0.02 = 80 px and fails. An asset that assetStore cannot find also fails.
     */
    private boolean isQualityOK(Face face) {
        Asset asset = assetStore.getAsset(face.assetId);
        // both the face height and width in pixels must reach 100
        return asset != null && asset.getHeight() * (face.region.bottom - face.region.top) >= 100.0f
                && asset.getWidth() * (face.region.right - face.region.left) >= 100.0f;
    }

    /**
     * Nothing here picks a scheduler, so every step, including decoding and SDK calls, runs on the
     * subscribing thread. The stream emits nothing if the file is missing, the decode yields null
     * bytes, or the classifier flags the frame. For videos it emits one FaceResult per extracted
     * frame that survives.
     */
    public Observable<FaceResult> realRunCvTasks(AssetEntry assetEntry) {
        return convert2BitmapInfo(assetEntry)
                .doOnSubscribe(subscription -> DebugUtil.printStep("bitmap.onsub"))
                .doOnNext(imageInfo -> DebugUtil.printStep("bitmap.done"))
                .map(imageInfo -> buildTaskParams(imageInfo))
                .filter(taskParams -> {
                    // The SDK returns true to flag a frame, so negating it keeps unflagged frames.
                    // This runs per frame, so a video can write the flagged record and bump the
                    // counter more than once.
                    boolean isOk = !cvSdkRepository.filterPornClassifier(taskParams);
                    if (!isOk) {
                        LogUtils.d(TAG, "Found Porn Content!!!");
                        CvRecord cvRecord = new CvRecord();
                        cvRecord.assetId = assetEntry.asset.getLocalId();
                        cvRecord.isPorn = true;
                        saveCvRecord(cvRecord);
                        updateIsPornInAsset(assetEntry);
                        monitorCounter.pornCountInc();
                    }

                    return isOk;
                })
                .doOnNext(taskParams -> DebugUtil.printStep("porn.done"))
                .doOnNext(taskParams -> DebugUtil.printStep("similar.done"))
                .doOnNext(taskParams -> preAssetEntry = assetEntry)
                .doOnNext(taskParams -> calculateScore(taskParams, assetEntry))
                .doOnNext(taskParams -> DebugUtil.printStep("score.done"))
                .doOnNext(taskParams -> calculateCategory(taskParams, assetEntry))
                .doOnNext(taskParams -> DebugUtil.printStep("c1.done"))
                .map(taskParams -> calculateFeature(taskParams))
                .doOnNext(faceResult -> DebugUtil.printStep("faceFeature.done"))
                .doOnNext(faceResult -> {
                    // A group result links the asset to the fixed Group tag, and a hasBigBrother
                    // result bumps its counter.
                    if (faceResult.hasBigBrother) {
                        updateHasBigBrotherInAsset(assetEntry);
                        monitorCounter.bigBotherCountInc();
                    }
                    if (faceResult.isGroup) {
                        markGroupTag(assetEntry);
                    }
                })
                .map(faceResult -> {
                    // Stamps the asset's local id on the result and on each face, so the CvRecord
                    // and the saved faces downstream are keyed by this asset.
                    faceResult.assetId = assetEntry.asset.getLocalId();
                    for (Face f : faceResult.faces) {
                        f.assetId = assetEntry.asset.getLocalId();
                    }

                    return faceResult;
                });
    }

    /**
     * The tag is inserted before the relation that points at its id.
     */
    private void markGroupTag(AssetEntry assetEntry) {
        Category category = Category.create(9, "Group", true, 0.6f);
        Tag tag = Category.fromCategory(category);
        TagAssetRelation relation = new TagAssetRelation(tag.id, assetEntry.asset.getLocalId());
        tagRepository.insertTag(tag);
        tagAssetRelationRepository.insertRelation(relation);
    }

    private void calculateScore(TaskParams taskParams, AssetEntry assetEntry) {
        cvSdkRepository.calculateAssetScore(taskParams);
    }

    /**
     * The existence check uses the outer assetEntry, which is the same value the stream carries.
     * shouldSkip returns true to keep an item.
     */
    public Observable<ImageInfo> convert2BitmapInfo(AssetEntry assetEntry) {
        return Observable.just(assetEntry)
                .filter(assetEntry1 -> FileUtils.exists(assetEntry.resourcePath))
                .concatMap(this::createBitmapByPath)
                .filter(imageInfo -> shouldSkip(imageInfo, assetEntry));
    }

    /**
     * Only categories marked satisfied become tags, and each one also gets a relation to this
     * asset. Tags and relations are written in batches, tags first. The two counters are set, not
     * summed, so they hold this asset's numbers. For example, 5 categories with 2 satisfied give 2
     * tags, 2 relations, tagCount=2 and classifiedCount=2. With none satisfied, nothing is written
     * and the counters keep their old values.
     */
    private void calculateCategory(TaskParams taskParams, AssetEntry assetEntry) {
        List<Category> categories = cvSdkRepository.calculateCategory(taskParams);
        LogUtils.d(TAG, "categories.size: " + categories.size());

        List<Tag> categoryTags = new ArrayList<>();
        List<TagAssetRelation> relations = new ArrayList<>();

        for (Category category : categories) {
            if (!category.satisfied) {
                continue;
            }

            LogUtils.d(TAG, "id: " + category.id + ", name: " + category.name);

            final Tag categoryTag = Category.fromCategory(category);
            categoryTags.add(categoryTag);
            relations.add(new TagAssetRelation(categoryTag.id, assetEntry.asset.getLocalId()));
        }

        if (categoryTags.size() > 0) {
            tagRepository.insertTags(categoryTags);
            monitorCounter.setTagCount(categoryTags.size());
        }
        if (relations.size() > 0) {
            tagAssetRelationRepository.insertRelations(relations);
            monitorCounter.setClassifiedCount(relations.size());
        }
    }

    public FaceResult calculateFeature(TaskParams taskParams) {
        return cvSdkRepository.calculateFeature(taskParams);
    }

    /**
     * Returns true to keep the item. Null bytes write a CvRecord with isBitmapDecodeNull set and
     * drop the item, so no later step sees it.
     */
    private boolean shouldSkip(ImageInfo imageInfo, AssetEntry assetEntry) {
        if (imageInfo.bytes == null) {
            LogUtils.d(TAG, "bitmap null, skip");
            CvRecord cvRecord = new CvRecord();
            cvRecord.assetId = assetEntry.asset.getLocalId();
            cvRecord.isBitmapDecodeNull = true;
            saveCvRecord(cvRecord);
            return false;
        }

        return true;
    }

    /**
     * The image is decoded as soon as this method is called, not when the result is subscribed. It
     * yields exactly one BitmapInfo, carrying the orientation mapped by BitmapUtils.mapToCvOrient,
     * the display time and the local id. Videos and video clips instead yield whatever frames the
     * SDK extracts, which may be several or none.
     */
    public Observable<ImageInfo> createBitmapByPath(AssetEntry assetEntry) {
        LogUtils.d(TAG, "createBitmapByPath:" + assetEntry.resourcePath);
        Observable<ImageInfo> sub;
        if (!assetEntry.asset.isVideo() && !assetEntry.asset.isVideoClip()) {
            cn.lorriren.utils.data.BitmapInfo bitmap = BitmapUtils.getBitmapInfo(assetEntry.resourcePath,
                    assetEntry.asset.getWidth(), assetEntry.asset.getHeight(), 1080);
            LogUtils.e("xxx", "bitmap.md5:" + DigestUtils.getFeatureMd5(bitmap.buffer));
            sub = Observable.just(BitmapInfo.createBitmapInfo(bitmap.buffer, bitmap.width,
                    bitmap.height, bitmap.stride, BitmapUtils.mapToCvOrient(assetEntry.asset.getOrientation()),
                    assetEntry.asset.getDisplayTime(), assetEntry.asset.getLocalId()));
        } else {
            sub = Observable.fromIterable(
                    cvSdkRepository.extractVideoFrame(assetEntry));
        }

        return sub;
    }

    /**
     * Any ImageInfo that is not a BitmapInfo is cast to VideoFrameInfo, so another subclass would
     * throw ClassCastException.
     */
    public TaskParams buildTaskParams(ImageInfo imageInfo) {
        if (imageInfo instanceof BitmapInfo) {
            return ((BitmapInfo) imageInfo).convert();
        } else {
            return ((VideoFrameInfo) imageInfo).convert();
        }
    }

    private void updateIsPornInAsset(AssetEntry assetEntry) {
    }

    private void updateHasBigBrotherInAsset(AssetEntry assetEntry) {
    }

    /**
     * For each FaceResult, a CvRecord with status 0 is saved first, then the faces, and only then
     * are the faces emitted one at a time. The face counter is a running total, read and then set
     * here.
     */
    public Observable<Face> runCvTask(AssetEntry assetEntry) {

        return Observable.just(assetEntry)
                .filter(uselessAssetEntry())
                .concatMap(assetEntry1 -> realRunCvTasks(assetEntry1))
                .doOnNext(result -> {
                    CvRecord cvRecord = new CvRecord();
                    cvRecord.assetId = result.assetId;
                    cvRecord.status = 0;
                    saveCvRecord(cvRecord);
                    if (result.faces.size() > 0) {
                        monitorCounter.facedAssetCountInc();
                        monitorCounter.setFaceCount(monitorCounter.getFaceCount() + result.faces.size());
                    }
                })
                .doOnNext(faceResult -> saveFaces(faceResult))
                .concatMapIterable((FaceResult result) -> result.faces);
    }

    /**
     * The predicate keeps entries that are usable: a non-null local id and a path that
     * isInvalidCvImage does not reject.
     */
    private Predicate<? super AssetEntry> uselessAssetEntry() {
        return assetEntry -> assetEntry.asset.getLocalId() != null
                && !FileUtils.isInvalidCvImage(null, assetEntry.resourcePath);
    }

    private void saveFaces(FaceResult faceResult) {
        faceRepository.upsert(faceResult.faces);
    }

    private void saveCvRecord(CvRecord cvRecord) {
        cvRecordRepository.upsert(cvRecord);
        LogUtils.v(TAG, "saveCvRecord: " + cvRecord.assetId);
    }

    /**
     * The work runs only on subscription, because it sits inside map. oldFaces is appended into
     * the caller's newFaces list, which this changes. Feature row i and index-map key i both refer
     * to the face at position i. For example, 2 new and 3 old faces give rows 0–1 for the new
     * faces and rows 2–4 for the old ones, each key mapping to its faceId. Every face needs a
     * non-null faceFeature. With no faces at all, the builder gets no features or map.
     */
    public Observable<List<Cluster>> calculateCluster(List<Face> newFaces, List<Face> oldFaces) {
        return Observable.just(0).map(integer -> {
            LogUtils.v(TAG, "calculateCluster old: " + newFaces.size() + " new:" + oldFaces.size());
            newFaces.addAll(oldFaces);
            TaskParams.Builder builder = new TaskParams.Builder();
            int newFeatureSize = newFaces.size();
            SparseArray<Long> newFeatureIndexMap = new SparseArray<>();
            if (newFeatureSize > 0) {
                float[][] newFeatures = new float[newFeatureSize][];
                for (int i = 0; i < newFeatureSize; ++i) {
                    FaceFeature feature = newFaces.get(i).faceFeature;
                    newFeatures[i] = feature.getData();
                    newFeatureIndexMap.put(i, newFaces.get(i).faceId);
                }
                builder.featureIndexMap(newFeatureIndexMap);
                builder.newFeatures(newFeatures);
            }

            return builder.build();
        }).concatMap(taskParams -> {
            return Observable.just(cvSdkRepository.calculateCluster(taskParams));
        });
    }
}
