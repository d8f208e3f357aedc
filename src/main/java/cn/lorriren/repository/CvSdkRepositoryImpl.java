/*
 * Adapts the CV task objects to the domain repository. init creates and initialises each task
 * once. Each calculate method hands TaskParams to a task and converts the library result into
 * domain entities, and release frees tasks. Callers must call init and see it return true before
 * any calculate method, since the task fields stay null until then. The similarity feature check
 * keeps the previous feature between calls, so its answers depend on call order. Cluster results
 * map feature indices to face ids through the params' featureIndexMap, and each cluster is flagged
 * as new or existing.
 */
package cn.lorriren.repository;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Pair;
import android.util.SparseArray;

import cn.lorriren.cv.domain.people.entity.BitmapInfo;
import cn.lorriren.cv.domain.people.entity.Category;
import cn.lorriren.cv.domain.people.entity.Cluster;
import cn.lorriren.cv.domain.people.entity.FaceResult;
import cn.lorriren.cv.domain.people.entity.Feature;
import cn.lorriren.cv.domain.people.entity.Region;
import cn.lorriren.cv.domain.people.entity.Score;
import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.task.AfterEffectTask;
import cn.lorriren.cv.task.CategoryTask;
import cn.lorriren.cv.task.ClusterTask;
import cn.lorriren.cv.task.FaceVerifyTask;
import cn.lorriren.cv.task.PornClassifierTask;
import cn.lorriren.cv.task.SimilarityTask;
import cn.lorriren.cv.task.Task;
import cn.lorriren.cv.task.TaskFactory;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.EPError;

import com.bytedance.cvlibrary.model.FaceInfoBase;
import com.bytedance.cvlibrary.model.FaceVerify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CvSdkRepositoryImpl implements CvSdkRepository {

    /**
     * Feature from the last calculateSimilarityFeature call; null until the first call.
     */
    private volatile int[] prevFeature;
    /**
     * True only after init got through every task without an EPError; release resets it to false.
     */
    private volatile boolean inited = false;
    private FaceVerifyTask faceVerifyTask;
    private ClusterTask clusterTask;
    private PornClassifierTask pornClassifierTask;
    private CategoryTask categoryTask;
    private SimilarityTask similarityTask;
    private AfterEffectTask afterEffectTask;

    @Inject
    public CvSdkRepositoryImpl() {
    }

    /**
     * Each task is created only while its field is null, and the field is set only after that
     * task's init returns. After an EPError, the tasks already built stay, and a later call
     * retries only the rest. Returns the resulting inited value.
     */
    @Override
    public boolean init() {
        try {
            if (faceVerifyTask == null) {
                // Each task is built by TaskFactory from its category, cast to the matching type,
                // and initialised with the application context and null.
                FaceVerifyTask task = (FaceVerifyTask) TaskFactory.createTask(Task.TaskCategory.FaceVerifyTask);
                task.init(CtxUtil.appContext(), null);
                faceVerifyTask = task;
            }
            if (clusterTask == null) {
                ClusterTask task = (ClusterTask) TaskFactory.createTask(Task.TaskCategory.ClusterTask);
                task.init(CtxUtil.appContext(), null);
                clusterTask = task;
            }

            if (pornClassifierTask == null) {
                PornClassifierTask task = (PornClassifierTask) TaskFactory.createTask(Task.TaskCategory.PornClassifierTask);
                task.init(CtxUtil.appContext(), null);
                pornClassifierTask = task;
            }

            if (categoryTask == null) {
                CategoryTask task = (CategoryTask) TaskFactory.createTask(Task.TaskCategory.CategoryTask);
                task.init(CtxUtil.appContext(), null);
                categoryTask = task;
            }

            if (similarityTask == null) {
                SimilarityTask task = (SimilarityTask) TaskFactory.createTask(Task.TaskCategory.SimilarityTask);
                task.init(CtxUtil.appContext(), null);
                similarityTask = task;
            }

            if (afterEffectTask == null) {
                AfterEffectTask task = (AfterEffectTask) TaskFactory.createTask(Task.TaskCategory.AfterEffectTask);
                task.init(CtxUtil.appContext(), null);
                afterEffectTask = task;
            }

            inited = true;
        } catch (EPError e) {
            e.printStackTrace();
            inited = false;
        }

        return inited;
    }

    /**
     * Runs face verification and turns every valid face into a domain Face with a normalised
     * region; needs a successful init first.
     */
    @Override
    public FaceResult calculateFeature(TaskParams params) {
        FaceVerify verify = faceVerifyTask.execute(params);
        FaceResult faceResult = parseResult(verify, params);
        return faceResult;
    }

    /**
     * Clusters the whole feature set. Passing null as the old clusters to parseResult marks every
     * cluster as new (true).
     */
    @Override
    public List<Pair<Boolean, Cluster>> calculateCluster(TaskParams params) {
        Map<Integer, List<Integer>> clusterResult = clusterTask.execute(params);
        // featureIndexMap turns a feature index from the cluster task into a face id. An index
        // missing from it becomes a null id, since SparseArray.get returns null for an absent key.
        SparseArray<Long> featureIndexMap = params.getFeatureIndexMap();
        Iterator<Map.Entry<Integer, List<Integer>>> it = clusterResult.entrySet().iterator();
        Map<Integer, List<Long>> clusterFaceIds = new HashMap<>();

        while (it.hasNext()) {
            Map.Entry<Integer, List<Integer>> entry = it.next();
            LogUtils.d("lyc", "clusterId:" + entry.getKey());
            List<Integer> indexList = entry.getValue();
            List<Long> faceIds = new ArrayList<>();
            for (Integer index : indexList) {
                faceIds.add(featureIndexMap.get(index));
            }
            clusterFaceIds.put(entry.getKey(), faceIds);
        }

        return parseResult(clusterFaceIds, null);
    }

    /**
     * Adds new features to existing clusters. parseResult then marks each returned cluster whose
     * id is in params.getOldCluster() as existing (false) and every other cluster as new (true).
     */
    @Override
    public List<Pair<Boolean, Cluster>> calculateClusterIncrementally(TaskParams params) {
        Map<Integer, List<Integer>> oldCluster = params.getOldCluster();
        Map<Integer, List<Integer>> clusterIncrease = clusterTask.executeIncrementally(params);

        LogUtils.e("lyc", "clusterIncrease: " + clusterIncrease.toString());

        SparseArray<Long> featureIndexMap = params.getFeatureIndexMap();
        LogUtils.d("lyc", "featureIndexMap: " + featureIndexMap.toString());

        Iterator<Map.Entry<Integer, List<Integer>>> it = clusterIncrease.entrySet().iterator();
        Map<Integer, List<Long>> clusterInfo = new HashMap<>();

        while (it.hasNext()) {
            Map.Entry<Integer, List<Integer>> entry = it.next();
            List<Integer> indexList = entry.getValue();
            List<Long> faceIds = new ArrayList<>();
            for (Integer index : indexList) {
                faceIds.add(featureIndexMap.get(index));
            }
            clusterInfo.put(entry.getKey(), faceIds);
        }
        return parseResult(clusterInfo, oldCluster);
    }

    /**
     * Builds one Pair per cluster, in the map's iteration order. Example: oldCluster keys {1, 2}
     * and clusterFaceIds {2: [10], 5: [11]} give (false, cluster 2) and (true, cluster 5). A null
     * oldCluster makes every flag true.
     */
    private List<Pair<Boolean, Cluster>> parseResult(Map<Integer, List<Long>> clusterFaceIds, Map<Integer, List<Integer>> oldCluster) {
        Iterator<Map.Entry<Integer, List<Long>>> it = clusterFaceIds.entrySet().iterator();
        List<Pair<Boolean, Cluster>> resultList = new ArrayList<>();

        while (it.hasNext()) {
            Map.Entry<Integer, List<Long>> entry = it.next();
            Integer clusterId = entry.getKey();
            List<Long> faceIds = entry.getValue();
            Cluster cluster = Cluster.create(clusterId, faceIds);
            if (oldCluster != null && oldCluster.containsKey(clusterId)) {
                resultList.add(Pair.create(false, cluster));
            } else {
                resultList.add(Pair.create(true, cluster));
            }
        }

        LogUtils.d("lyc", "pair result:" + resultList.toString());

        return resultList;
    }


    /**
     * A zero duration yields one placeholder BitmapInfo flagged false, with position -1 and no
     * bitmap, so the returned list is never empty.
     */
    @Override
    public List<BitmapInfo> extractVideoFrame(AssetEntry assetEntry) {
        List<BitmapInfo> bitmapList = new ArrayList<>();
        long duration = BitmapUtils.extractVideoDuration(assetEntry.id);
        if (duration == 0) {
            bitmapList.add(BitmapInfo.create(false, -1, 0, null, assetEntry.asset.getCreationTime(), assetEntry.asset.getLocalId()));
            return bitmapList;
        }
        // Splits the duration into sixths and samples the odd ones, i = 1, 3, 5, at i * 1000 *
        // step. For a duration of 60000, step is 10000 and the positions are 10,000,000,
        // 30,000,000 and 50,000,000.
        long step = duration / 6;

        for (int i = 0; i < 6; i++) {
            if (i % 2 != 0) {
                // i * 1000 is int arithmetic, then widened by the long step. Durations under 6
                // make step 0, so every position is 0.
                long position = i * 1000 * step;
                Pair<Bitmap, Integer> bitmapInteger = BitmapUtils.extractVideoFrame(assetEntry.id, position, 1080);
                // The pair's second value is converted with rotationMapToCvOrient before it is
                // stored; each entry also carries the asset's creation time and local id.
                BitmapInfo bitmapInfo = BitmapInfo.create(true, position, BitmapUtils.rotationMapToCvOrient(bitmapInteger.second), bitmapInteger.first, assetEntry.asset.getCreationTime(), assetEntry.asset.getLocalId());
                bitmapList.add(bitmapInfo);
            }
        }
        return bitmapList;
    }

    /**
     * Copies each library category's id, name, satisfied flag and prob into a domain Category, in
     * the same order.
     */
    @Override
    public List<Category> calculateCategory(TaskParams params) {
        return parseResult(categoryTask.execute(params));
    }


    /**
     * Compares the new feature with the one from the previous call. The first call on an instance
     * returns false; later calls return true when the similarity score is above 0.16. Example:
     * after a first call, scores of 0.2 and then 0.1 give true and then false. The new feature
     * always becomes prevFeature.
     */
    @Override
    public boolean calculateSimilarityFeature(TaskParams params) {
        int[] newFeature = similarityTask.execute(params);
        boolean result = false;
        if (prevFeature != null) {
            float simscore = similarityTask.doSimilarity(prevFeature, newFeature);
            result = simscore > 0.16f;
        }
        prevFeature = newFeature;
        return result;
    }

    /**
     * doSimilarityCluster returns one cluster id per item, by item position. This method groups
     * positions by id, keeping first-seen order, and drops groups with fewer than two items.
     * Example: [3, 1, 3, 2] gives {3: [0, 2], 1: [1], 2: [3]}, then just {3: [0, 2]}.
     */
    @Override
    public Map<Integer, List<Integer>> calculateSimilarityCluster() {

        List<Integer> similarityClusterResult = similarityTask.doSimilarityCluster();
        Map<Integer, List<Integer>> resultMap = new LinkedHashMap<>();

        for (int i = 0; i < similarityClusterResult.size(); i++) {
            int clusterId = similarityClusterResult.get(i);
            if (resultMap.containsKey(clusterId)) {
                resultMap.get(clusterId).add(i);
            } else {
                List<Integer> list = new ArrayList<>();
                list.add(i);
                resultMap.put(clusterId, list);
            }
        }
        // Removal goes through the iterator, because removing from resultMap directly inside this
        // loop would throw ConcurrentModificationException.
        Iterator<Map.Entry<Integer, List<Integer>>> it = resultMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, List<Integer>> entry = it.next();
            if (entry.getValue().size() < 2) {
                it.remove();
            }
        }
        return resultMap;
    }

    /**
     * Scores the asset with the after-effect task and copies its face, quality and sharpness
     * scores into a domain Score.
     */
    @Override
    public Score calculateAssetScore(TaskParams params) {
        return parseResult(afterEffectTask.execute(params));
    }

    private Score parseResult(com.bytedance.cvlibrary.model.Score cvScore) {
        return Score.create(cvScore.faceScore, cvScore.qualityScore, cvScore.sharpnessScore);
    }

    /**
     * Returns the classifier task's result unchanged.
     */
    @Override
    public boolean filterPornClassifier(TaskParams params) {
        return pornClassifierTask.execute(params);
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    /**
     * Sets inited to false first, then releases and nulls each task it checks, so init can build
     * those tasks again.
     */
    @Override
    public void release() {
        inited = false;
        if (pornClassifierTask != null) {
            pornClassifierTask.release();
            pornClassifierTask = null;
        }

        if (faceVerifyTask != null) {
            faceVerifyTask.release();
            faceVerifyTask = null;
        }

        if (clusterTask != null) {
            clusterTask.release();
            clusterTask = null;
        }

        if (categoryTask != null) {
            categoryTask.release();
            categoryTask = null;
        }

        if (similarityTask != null) {
            similarityTask.release();
            similarityTask = null;
        }

    }

    /**
     * Builds one Face per valid face, pairing faceInfoBase[i] with features[i] for each i below
     * validFaceNum.
     */
    private FaceResult parseResult(FaceVerify verify, TaskParams params) {
        int imgWidth = params.getImageWidth();
        int imgHeight = params.getImageHeight();

        List<cn.lorriren.cv.domain.people.entity.Face> faceList = new ArrayList<>(verify.validFaceNum);

        for (int i = 0; i < verify.validFaceNum; i++) {
            FaceInfoBase faceInfoBase = verify.faceInfoBase[i];
            // Example: a rect with left 200 and right 600 in a 1000-pixel-wide image becomes 0.2
            // and 0.6. Region.create takes left, right, top and bottom in that order. A zero image
            // width or height gives Infinity or NaN.
            Rect cvRect = faceInfoBase.rect;

            Feature feature = Feature.create(verify.features[i]);
            // face bounds normalized to the image size
            Region region = Region.create(cvRect.left * 1.0f / imgWidth,
                    cvRect.right * 1.0f / imgWidth,
                    cvRect.top * 1.0f / imgHeight,
                    cvRect.bottom * 1.0f / imgHeight);

            float roll = faceInfoBase.roll;
            float pitch = faceInfoBase.pitch;
            float yaw = faceInfoBase.yaw;
            cn.lorriren.cv.domain.people.entity.Face face;
            // Faces from a video frame also carry params.getVideoFrame(); faces from still images
            // do not.
            if (params.isVideoFrame()) {
                face =
                        cn.lorriren.cv.domain.people.entity.
                                Face.create(verify.assetId, feature, region, params.getVideoFrame(), yaw, pitch, roll);
            } else {
                face =
                        cn.lorriren.cv.domain.people.entity.Face.create(verify.assetId, feature, region, yaw, pitch, roll);
            }

            faceList.add(face);
        }
        // isOk is set true whenever parsing finishes; hasBigBrother is true only when the verify
        // code is 1.
        FaceResult faceResult = new FaceResult();
        faceResult.faces = faceList;
        faceResult.assetId = verify.assetId;
        faceResult.isOk = true;
        faceResult.hasBigBrother = verify.code == 1;
        faceResult.isGroup = verify.isGroup;
        return faceResult;
    }

    private List<Category> parseResult(List<com.bytedance.cvlibrary.model.Category> cvCategoryList) {
        List<Category> result = new ArrayList<>();
        for (com.bytedance.cvlibrary.model.Category cvCategory : cvCategoryList) {
            Category category = Category.create(cvCategory.id, cvCategory.name, cvCategory.satisfied, cvCategory.prob);
            result.add(category);
        }
        return result;
    }
}
