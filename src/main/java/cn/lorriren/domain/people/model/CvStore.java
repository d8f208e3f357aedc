/*
 * Watches the asset list and, while enabled, runs face detection and face clustering over new
 * assets on one background thread, then rebuilds people, tags and their asset links from the
 * result. Each list the asset store emits replaces any pending list. processNewAssets takes that
 * list and runs one pipeline, with setStart and setDone around it to initialise and release the CV
 * SDK and flip the working flag. When a run ends, setDone looks for a list that arrived meanwhile,
 * so a burst of updates collapses into one follow-up run on the latest list. Faces are saved per
 * asset as found, and every 100 faces trigger a re-cluster of stored faces that is matched against
 * the stored clusters so people and names carry over.
 */
package cn.lorriren.domain.people.model;

import android.graphics.Bitmap;
import android.util.Pair;
import android.util.SparseArray;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.entity.TagAssetRelation;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.domain.core.repository.TagRepository;
import cn.lorriren.domain.people.entity.BitmapInfo;
import cn.lorriren.domain.people.entity.Cluster;
import cn.lorriren.domain.people.entity.CvRecord;
import cn.lorriren.domain.people.entity.Face;
import cn.lorriren.domain.people.entity.FaceClusterRelation;
import cn.lorriren.domain.people.entity.FaceResult;
import cn.lorriren.domain.people.entity.People;
import cn.lorriren.domain.people.entity.TaskParams;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.CvRecordRepository;
import cn.lorriren.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.domain.people.repository.FaceRepository;
import cn.lorriren.domain.people.repository.PeopleRepository;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.DebugUtil;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.SimpleThreadFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CvStore {
    private final String TAG = "EP_CvStore";
    private CvSdkRepository cvSdkRepository;
    private FaceRepository faceRepository;
    private CvRecordRepository cvRecordRepository;
    private AssetEntryStore assetEntryStore;
    private ClusterRepository clusterRepository;
    private TagRepository tagRepository;
    private TagAssetRelationRepository tagAssetRelationRepository;
    private FaceClusterRelationRepository faceClusterRelationRepository;
    private PeopleRepository peopleRepository;
    private AssetStore assetStore;
    /**
     * Upper bound passed to faceRepository.getFaces when reloading faces, so at most this many
     * stored faces take part in one re-cluster.
     */
    public final static int FACE_LIMIT = 3000;
    /**
     * Latest asset list not yet processed, or null when nothing is pending; written from the asset
     * listener and read on the worker thread, and a newer list overwrites an older one before it
     * is run.
     */
    private volatile List<AssetEntry> toBeProcessAssets;
    /**
     * True from setStart until setDone; processIfIdle checks it so a second pipeline is not
     * started while one runs.
     */
    private volatile boolean isWorking;

    /**
     * Current listen state; setEnable ignores calls that do not change it.
     */
    private volatile boolean isEnable = false;
    private Disposable assetsListener;
    /**
     * As a BehaviorSubject it replays the most recent working state to new subscribers, and holds
     * no value until the first run starts.
     */
    private Subject<Boolean> isWorkingSub = BehaviorSubject.create();
    /**
     * Backed by a one-thread pool, so pipeline runs and all their repository and SDK calls happen
     * one at a time on the same thread.
     */
    private final Scheduler mScheduler;


    /**
     * Only stores collaborators and builds the scheduler; nothing is processed until
     * setEnable(true) starts listening.
     */
    @Inject
    public CvStore(CvSdkRepository cvSdkRepository,
                   FaceRepository faceRepository,
                   CvRecordRepository cvRecordRepository,
                   AssetEntryStore assetEntryStore,
                   ClusterRepository clusterRepository,
                   TagRepository tagRepository,
                   TagAssetRelationRepository tagAssetRelationRepository,
                   FaceClusterRelationRepository faceClusterRelationRepository,
                   PeopleRepository peopleRepository,
                   AssetStore assetStore) {
        this.cvSdkRepository = cvSdkRepository;
        this.faceRepository = faceRepository;
        this.cvRecordRepository = cvRecordRepository;
        this.assetEntryStore = assetEntryStore;
        this.clusterRepository = clusterRepository;
        this.tagRepository = tagRepository;
        this.tagAssetRelationRepository = tagAssetRelationRepository;
        this.faceClusterRelationRepository = faceClusterRelationRepository;
        this.peopleRepository = peopleRepository;
        this.assetStore = assetStore;
        mScheduler = Schedulers.from(Executors.newFixedThreadPool(1, new SimpleThreadFactory("CvSingle", false)));
    }

    /**
     * Acts only on a real change, so repeated calls never create a second subscription. Stopping
     * disposes the listener but does not cancel a run in progress or clear a pending list.
     */
    public void setEnable(boolean enable) {
        if (isEnable == enable) {
            return;
        }
        isEnable = enable;
        if (isEnable) {
            startListenAssets();
        } else {
            stopListenAssets();
        }
    }

    public Subject<Boolean> isWorking() {
        return isWorkingSub;
    }

    private void startListenAssets() {
        LogUtils.d(TAG, "startListenAssets");
        // Each emission of the full asset list goes to setAssetsToBeProcess; the subscription is
        // kept so stopListenAssets can dispose it.
        assetsListener = assetEntryStore.getAll().subscribe(this::setAssetsToBeProcess);
    }

    private void stopListenAssets() {
        LogUtils.d(TAG, "stopListenAssets");
        if (assetsListener != null) {
            assetsListener.dispose();
        }
    }

    /**
     * The whole list replaces the pending one rather than being appended, so only the latest
     * snapshot is run; entries already handled are dropped later by the record filter in
     * calculateFeatures.
     */
    private void setAssetsToBeProcess(List<AssetEntry> assetEntries) {
        toBeProcessAssets = assetEntries;
        processIfIdle();
    }

    private void processIfIdle() {
        if (isWorking) {
            return;
        }
        processNewAssets();
    }

    /**
     * Takes and clears the pending list in one step so the same list is not run twice; a list
     * arriving afterwards becomes the new pending list.
     */
    private List<AssetEntry> pickAssetsToBeProcess() {
        List<AssetEntry> ret = toBeProcessAssets;
        toBeProcessAssets = null;
        return ret;
    }

    private void processNewAssets() {
        LogUtils.d(TAG, "processNewAssets:");
        final List<AssetEntry> assetEntries = pickAssetsToBeProcess();
        // Null means no list arrived since the last pick, which is the usual way the chain started
        // by setDone ends.
        if (assetEntries == null) {
            LogUtils.d(TAG, "processNewAssets empty,just return");
            return;
        }
        LogUtils.d(TAG, "processNewAssets assetEntries:" + assetEntries.size());
        // concatMap handles entries strictly one after another, each yielding the faces found in
        // it. buffer(100) groups faces so that after every 100, and once more for any remainder on
        // completion, all stored faces are re-clustered, merged with old clusters, saved and
        // re-tagged; if no face is found, no clustering runs. doOnSubscribe calls setStart before
        // entries flow and doOnTerminate calls setDone on completion or error, while subscribeOn
        // puts the whole run on mScheduler.
        Observable.fromIterable(assetEntries)
                .concatMap(assetEntry -> {
                    // Initialisation happens in setStart; an entry left without a record passes
                    // the record filter again on a later run.
                    if (cvSdkRepository.isInited()) {
                        return calculateFeatures(assetEntry);
                    } else {
                        // empty() completes at once, so this entry is skipped without a record
                        // and the next entry in this list is handled.
                        return Observable.empty();
                    }
                })
                .buffer(100)
                .doOnNext(faces -> LogUtils.d(TAG, "start clustering:" + faces.size()))
                // new faces are already saved, so clustering reloads them from the repository
                .map(faces -> clustering(new ArrayList<>()))
                .map(this::getNewCluster)
                .map(this::mergeCluster)
                .map(this::saveMergedClusters)
                .doOnNext(ret -> tagPeoples())
                .doOnSubscribe(disposable -> setStart())
                .doOnTerminate(this::setDone)
                .subscribeOn(mScheduler)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.d(TAG, "processNewAssets onSubscribe:");
                    }

                    @Override
                    public void onNext(Object o) {
                        LogUtils.d(TAG, "processNewAssets onNext:");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; doOnTerminate still runs setDone, so the working
                        // flag is reset and any pending list is picked up.
                        e.printStackTrace();
                        LogUtils.e(TAG, "processNewAssets e:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d(TAG, "processNewAssets onComplete:");
                    }
                });
    }

    /**
     * Deletes every tag, then re-creates one tag and one people per cluster through insertCluster;
     * the list is returned only so doOnNext can go on to tagPeoples.
     */
    private Object saveMergedClusters(List<Cluster> clusters) {
        tagRepository.deleteAll();
        for (Cluster cluster : clusters) {
            insertCluster(cluster);
        }
        return clusters;
    }

    private void tagPeoples() {
        // Runs after saveMergedClusters so newly inserted people are included; each people's
        // assets are linked using the people's local id as the first value of TagAssetRelation.
        for (People people : peopleRepository.getAll()) {
            tagPeople(people);
        }
    }

    private void tagPeople(People people) {
        LogUtils.d(TAG, "tagPeople :" + people.getLocalId());
        DebugUtil.printBegin("EP_CV tagPeople:" + people);
        List<String> assetIds = peopleRepository.getPeopleAssets(people.getLocalId());
        LogUtils.d(TAG, "peopleRepository.getAssetIds :" + assetIds);
        List<TagAssetRelation> relations = new ArrayList<>();

        for (String assetId : assetIds) {
            relations.add(new TagAssetRelation(people.getLocalId(), assetId));
        }
        tagAssetRelationRepository.insert(relations);
        DebugUtil.printEnd("EP_CV reTag:" + people);
    }

    /**
     * Keeps every cluster from the SDK in order and discards the Boolean of each pair, so clusters
     * are used whatever that flag holds.
     */
    private List<Cluster> getNewCluster(List<Pair<Boolean, Cluster>> pairs) {
        List<Cluster> ret = new ArrayList<>();
        for (Pair<Boolean, Cluster> pair : pairs) {
            ret.add(pair.second);
        }
        LogUtils.d(TAG, "getNewCluster ret:" + ret.size());

        return ret;
    }

    /**
     * Order matters: attachOldClusters must fill replaceClusters before inHeritPeoples reads them;
     * clusters that matched no old cluster are left for createPeopleForCluster to give a new
     * people.
     */
    private List<Cluster> mergeCluster(List<Cluster> newClusters) {
        LogUtils.d(TAG, "mergeCluster newClusters:" + newClusters.size());

        attachOldClusters(newClusters);
        inHeritPeoples(newClusters);
        return newClusters;
    }

    private void inHeritPeoples(List<Cluster> clusters) {
        for (Cluster cluster : clusters) {
            if (cluster.replaceClusters.isEmpty()) {
                continue;
            }
            inHeritPeoples(cluster);
        }
    }

    /**
     * Of the old clusters this new cluster replaces, the one with the most faces supplies the
     * people, ties keeping the first seen; replaced clusters of 5 and 8 faces make the new cluster
     * inherit the 8-face cluster's people. Names of all distinct people ids involved are then
     * joined and passed to onNameMerge.
     */
    private void inHeritPeoples(Cluster cluster) {
        LogUtils.d(TAG, "inHeritPeoples cluster:" + cluster.getId());
        Set<Long> ids = new HashSet<>();
        Cluster maxCluster = null;
        for (Cluster replaceCluster : cluster.replaceClusters) {
            ids.add(replaceCluster.getPeopleId());
            if (maxCluster == null) {
                maxCluster = replaceCluster;
            } else {
                if (replaceCluster.faceIds.size() > maxCluster.faceIds.size()) {
                    maxCluster = replaceCluster;
                }
            }
        }

        // maxCluster is non-null here because the caller skips clusters with no replaced clusters.
        cluster.inheritPeople = peopleRepository.getPeople(maxCluster.getPeopleId());
        String name = mergePeopleName(ids);
        cluster.inheritPeople.onNameMerge(name);
    }

    /**
     * Joins names with no separator in HashSet iteration order, so with several people the order
     * is not fixed: people named A and B give "AB" or "BA". Shared people ids appear once since
     * the set removes repeats.
     */
    private String mergePeopleName(Set<Long> ids) {
        LogUtils.d(TAG, "mergePeopleName :" + ids);
        String name = "";

        for (Long id : ids) {
            People people = peopleRepository.getPeople(id);
            name += people.getName();
        }
        LogUtils.d(TAG, "mergedName :" + name);

        return name;
    }

    /**
     * A null people means the people insert failed; the cluster is then not stored, although its
     * tag was already inserted.
     */
    private void insertCluster(Cluster cluster) {
        LogUtils.d(TAG, "insertCluster:" + cluster.getId());
        People people = createPeopleForCluster(cluster);
        if (people == null) {
            return;
        }
        insertClusterWithPeople(cluster, people);
    }

    private void insertClusterWithPeople(Cluster cluster, People people) {
        cluster.setPeopleId(people.getLocalId());
        long newClusterId = clusterRepository.insert(cluster);
        LogUtils.d(TAG, "insert cluster: new id:" + newClusterId);
        // A negative id from clusterRepository.insert marks failure, and then no face links are
        // written for this cluster.
        if (newClusterId < 0) {
            LogUtils.e(TAG, "insert cluster failed:" + cluster);
            return;
        }
        List<FaceClusterRelation> faceClusterRelations = new ArrayList<>();

        for (long faceId : cluster.faceIds) {
            // Each face id of the cluster gets one relation keyed by cluster.getId(), not by
            // newClusterId.
            faceClusterRelations.add(FaceClusterRelation.create(faceId, cluster.getId()));
        }
        faceClusterRelationRepository.upsert(faceClusterRelations);
    }

    /**
     * Inserts a tag first, built from the inherited people if there is one, then picks a cover
     * face: the first still-image face that passes isQualityOK, else the first still-image face,
     * else 0. A new people is made from the tag id only when nothing was inherited, and an
     * inherited people whose face id is 0 takes the chosen one. Returns null when the people
     * insert reports a negative result.
     */
    private People createPeopleForCluster(Cluster cluster) {
        Face peopleFace = null;
        Face firstFace = null;
        People people = cluster.inheritPeople;
        Tag tag;
        if (people == null) {
            tag = Tag.fromPeople();
        } else {
            tag = Tag.fromPeople(people);
        }
        tagRepository.insert(tag);

        for (long faceId : cluster.faceIds) {
            Face face = faceRepository.getFace(faceId);
            if (face == null) {
                continue;
            }
            // Faces from video frames never become the cover face, since still images carry frame
            // -1.
            if (face.videoFrame != -1) {
                continue;
            }
            if (firstFace == null) {
                firstFace = face;
            }
            if (isQualityOK(face)) {
                peopleFace = face;
                break;
            }
        }

        if (peopleFace == null) {
            peopleFace = firstFace;
        }
        // 0 stands for no face and is the same value checked below as unset.
        long peopleFaceId = peopleFace == null ? 0 : peopleFace.faceId;
        if (people == null) {
            people = People.fromNewCluster(tag.id, peopleFaceId);
        }
        if (people.faceId == 0) {
            people.faceId = peopleFaceId;
        }
        long ret = peopleRepository.insert(people);
        LogUtils.d(TAG, "insert people name:" + people.getName());
        LogUtils.d(TAG, "insert people ret:" + ret);

        if (ret < 0) {
            LogUtils.e(TAG, "insert people failed" + people);
            return null;
        }
        return people;
    }

    /**
     * Region bounds are multiplied by the asset height and width, treating them as fractions, and
     * both sides must reach 100 pixels; in a 4000 by 3000 asset a region 0.05 tall and 0.02 wide
     * gives 150 by 80, failing on width.
     */
    private boolean isQualityOK(Face face) {
        Asset asset = assetStore.getAsset(face.assetId);
        // Without its asset the face size cannot be measured, so the face counts as not good
        // enough.
        if (asset == null) {
            return false;
        }
        float faceHeight = asset.getHeight() * (face.region.bottom - face.region.top);
        float faceWidth = asset.getWidth() * (face.region.right - face.region.left);
        return faceHeight >= 100 && faceWidth >= 100;
    }

    /**
     * Loads every stored cluster with its face ids from the relation repository, then adds it to
     * replaceClusters of the first new cluster holding more than 75% of its faces. An old cluster
     * with no such match does not carry over; only a log marks those with more than 10 faces.
     */
    private void attachOldClusters(List<Cluster> newClusters) {
        List<Cluster> oldClusters = clusterRepository.getAll();
        LogUtils.d(TAG, "attachOrDeleteOldClusters oldClusters:" + oldClusters.size());

        if (oldClusters == null) {
            LogUtils.d(TAG, "attachOrDeleteOldClusters oldClusters null:");
            return;
        }

        for (Cluster oldCluster : oldClusters) {
            oldCluster.faceIds = faceClusterRelationRepository.getFaceIdByClusterId(oldCluster.getId());
            Cluster inCluster = findInNewCluster(oldCluster, newClusters);
            if (inCluster == null) {
                LogUtils.d(TAG, "not in new clusters, will disappear:" + oldCluster.faceIds.size());
                if (oldCluster.faceIds.size() > 10) {
                    LogUtils.e(TAG, "big cluster will disappear:" + oldCluster);
                }
            } else {
                LogUtils.d(TAG, "match in new clusters, add to replace:" + oldCluster.faceIds.size());
                inCluster.replaceClusters.add(oldCluster);
            }
        }
    }

    private Cluster findInNewCluster(Cluster oldCluster, List<Cluster> newClusters) {
        for (Cluster newCluster : newClusters) {
            if (containedInCluster(oldCluster, newCluster)) {
                LogUtils.d(TAG, "found in new cluster:" + oldCluster.getId() + " newid:" + newCluster.getId());
                return newCluster;
            }
        }
        LogUtils.d(TAG, "not found in new cluster:" + oldCluster.getId());
        return null;
    }

    private boolean containedInCluster(Cluster oldCluster, Cluster newCluster) {
        // A set of the new cluster's faces makes each membership test a hash lookup instead of a
        // list scan.
        Set<Long> newCluterFaces = new HashSet<>();
        newCluterFaces.addAll(newCluster.faceIds);
        int exist = 0;
        for (long faceId : oldCluster.faceIds) {
            if (newCluterFaces.contains(faceId)) {
                exist++;
            }
        }
        // 3 of 4 old faces present gives 0.75, which fails the strict test; 4 of 5 gives 0.8 and
        // matches. An old cluster with no faces gives 0/0, which is NaN, and NaN > 0.75 is false,
        // so it never matches.
        float rate = (float) exist / (float) oldCluster.faceIds.size();
        LogUtils.d(TAG, "containedInCluster? exist" + exist + "/all " + oldCluster.faceIds.size() + "rate:" + rate);

        return rate > 0.75;
    }

    /**
     * Runs when the pipeline subscribes, before entries flow, so the isInited check in
     * processNewAssets normally sees a ready SDK.
     */
    private void setStart() {
        isWorking = true;
        isWorkingSub.onNext(true);
        cvSdkRepository.init();
    }

    /**
     * Runs on completion and on error; after releasing the SDK it calls processNewAssets directly,
     * which returns at once if nothing is pending and otherwise starts the next run.
     */
    private void setDone() {
        isWorking = false;
        isWorkingSub.onNext(false);
        cvSdkRepository.release();
        processNewAssets();
    }


    /**
     * Blocks the worker thread until the SDK returns clusters; faces is appended to the reloaded
     * stored faces, and the pipeline passes an empty list because new faces are already stored.
     */
    private List<Pair<Boolean, Cluster>> clustering(List<Face> faces) {
        List<Pair<Boolean, Cluster>> result = loadOldFaceList()
                .flatMap(oldFaces -> calculateCluster(oldFaces, faces))
                .blockingFirst();
        LogUtils.d(TAG, "clustering ret:" + result.size());

        return result;
    }

    /**
     * Observable.just takes an already computed value, so the repository is queried when this
     * method is called, not on subscription.
     */
    private Observable<List<Face>> loadOldFaceList() {
        return Observable.just(faceRepository.getFaces(FACE_LIMIT));
    }

    /**
     * Yields nothing when the file is missing, so no record is written for it. An image gives one
     * bitmap and a video one per extracted frame; each becomes TaskParams and one FaceResult from
     * the SDK, stamped with the asset's local id on the result and on each face so records and
     * faces link back to the asset.
     */
    private Observable<FaceResult> calculateFeature(AssetEntry assetEntry) {
        return Observable.just(assetEntry)
                .filter(assetEntry1 -> FileUtils.exists(assetEntry1.resourcePath))
                .concatMap(this::createBitmapByPath)
                .skipWhile(bitmapInfo -> shouldSkip(bitmapInfo, assetEntry))
                .map(this::buildTaskParams)
                .map(taskParams -> cvSdkRepository.calculateFeature(taskParams))
                .map(faceResult -> {
                    faceResult.assetId = assetEntry.asset.getLocalId();
                    for (Face face : faceResult.faces) {
                        face.assetId = assetEntry.asset.getLocalId();
                    }
                    return faceResult;
                });
    }

    /**
     * A null bitmap writes a failed CvRecord as a side effect. skipWhile drops items only while
     * this returns true, so once a frame has a bitmap, later null frames pass on to
     * buildTaskParams.
     */
    private boolean shouldSkip(BitmapInfo bitmapInfo, AssetEntry assetEntry) {
        if (bitmapInfo.bitmap != null) {
            return false;
        }
        LogUtils.d(TAG, "bitmap null, skip");

        FaceResult faceResult = new FaceResult();
        faceResult.assetId = assetEntry.asset.localId;
        faceResult.isOk = false;
        saveCvRecord(faceResult);
        return true;
    }

    /**
     * Video frames come from the SDK repository; an image is loaded through BitmapUtils.getBitmap
     * with 1080 and wrapped as a non-video BitmapInfo with frame -1 and the asset orientation
     * mapped for the SDK.
     */
    public Observable<BitmapInfo> createBitmapByPath(AssetEntry assetEntry) throws IOException {
        LogUtils.d(TAG, "createBitmapByPath:" + assetEntry.resourcePath);
        if (FileUtils.isValidVideoByMIME(assetEntry.asset.getMime())) {
            List<BitmapInfo> bitmapInfos = cvSdkRepository.extractVideoFrame(assetEntry);
            return Observable.fromIterable(bitmapInfos);
        } else {
            Bitmap bitmap = BitmapUtils.getBitmap(assetEntry.resourcePath, 1080);
            return Observable.just(BitmapInfo.create(false, -1, BitmapUtils.mapToCvOrient(assetEntry.asset.getOrientation()), bitmap));
        }
    }

    /**
     * A null bitmap, reachable for video frames after the first non-null one, gives an empty
     * TaskParams. Otherwise the raw pixel bytes go in with the bitmap's row stride, size,
     * orientation and frame data, using format 0.
     */
    private TaskParams buildTaskParams(BitmapInfo bitmapInfo) {
        Bitmap bitmap = bitmapInfo.bitmap;
        if (bitmap == null) {
            return new TaskParams();
        }
        int rowBytes = bitmap.getRowBytes();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] src = BitmapUtils.getBytes(bitmap);

        TaskParams taskParams = new TaskParams.Builder()
                .srcImage(src)
                .format(0)
                .imageStride(rowBytes)
                .width(width)
                .height(height)
                .orient(bitmapInfo.orient)
                .isVideoFrame(bitmapInfo.isVideoFrame)
                .videoFrame(bitmapInfo.videoFrame)
                .build();
        return taskParams;
    }

    /**
     * For each FaceResult the CvRecord is saved before its faces, then the faces are emitted one
     * by one for buffering in processNewAssets; a video asset writes a record per frame result.
     */
    public Observable<Face> calculateFeatures(AssetEntry assetEntry) {
        return Observable.just(assetEntry)
                .distinct(assetEntry1 -> assetEntry1.asset)
                .filter(uselessAssetEntry())
                .concatMap(assetEntry1 -> calculateFeature(assetEntry1))
                .doOnNext(faceResult -> saveCvRecord(faceResult))
                .doOnNext(faceResult -> saveFaces(faceResult))
                .concatMapIterable(faceResult -> faceResult.faces);

    }

    private void saveFaces(FaceResult faceResult) {
        faceRepository.upsert(faceResult.faces);
    }

    private void saveCvRecord(FaceResult faceResult) {
        CvRecord cvRecord = CvRecord.create(faceResult.assetId, faceResult.isOk);
        cvRecordRepository.upsert(cvRecord);
    }

    /**
     * Appends newFaces to oldFaces in place, changing the caller's list. Index i of the feature
     * array is mapped to the face id of face i so the SDK result can refer back to stored faces;
     * with no faces the TaskParams carries neither and the SDK is still called.
     */
    public Observable<List<Pair<Boolean, Cluster>>> calculateCluster(List<Face> oldFaces, List<Face> newFaces) {
        return Observable.just(0).map(integer -> {
            LogUtils.i(TAG, "calculateCluster old: " + oldFaces.size() + " new:" + newFaces.size());

            oldFaces.addAll(newFaces);
            TaskParams.Builder builder = new TaskParams.Builder();
            SparseArray<Long> featureIndexMap = new SparseArray<>();

            int size = oldFaces.size();
            if (size > 0) {
                float[][] features = new float[size][];
                for (int i = 0; i < size; i++) {
                    features[i] = oldFaces.get(i).feature.data;
                    featureIndexMap.put(i, oldFaces.get(i).faceId);
                }
                builder.featureIndexMap(featureIndexMap);
                builder.newFeatures(features);
            }
            return builder.build();
        }).concatMap(new Function<TaskParams, Observable<List<Pair<Boolean, Cluster>>>>() {
            @Override
            public Observable<List<Pair<Boolean, Cluster>>> apply(TaskParams taskParams) throws Exception {
                return Observable.just(cvSdkRepository.calculateCluster(taskParams));
            }
        });
    }


    /**
     * Returns true for entries to process: a non-null local id, no recognition recorded for it,
     * and a file that FileUtils accepts as a CV image. The checks stop at the first failure, so
     * the record lookup only runs for assets with a local id.
     */
    private Predicate<? super AssetEntry> uselessAssetEntry() {
        return assetEntry -> {
            return assetEntry.asset.getLocalId() != null &&
                    !cvRecordRepository.queryRecognizeByAssetId(assetEntry.asset.getLocalId()) &&
                    !FileUtils.isInvalidCvImage(assetEntry.asset.getMime(), assetEntry.resourcePath);
        };
    }
}
