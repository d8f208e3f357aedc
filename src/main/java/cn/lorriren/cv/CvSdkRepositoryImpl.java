/*
 * Puts a set of native computer-vision tasks behind the CvSdkRepository interface: face
 * verification, porn classification, category and C2 labelling, similarity features, asset
 * scoring, color parsing and two kinds of clustering. Tasks are created through TaskFactory only
 * after checkModels confirms that the model files exist, copying them from the GeckoManager
 * workspace when needed. initCv, initClustering and initSimilarClustering each set a volatile flag
 * and must succeed before the matching calculate methods run, because those use the task fields
 * with no null checks. The release methods clear the flags and null the tasks, so a later init
 * rebuilds them. Video helpers decode frames through VideoProcessor into ImageInfo lists or a
 * caller callback.
 */
package cn.lorriren.cv;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import cn.lorriren.cv.domain.people.entity.BitmapInfo;
import cn.lorriren.cv.domain.people.entity.Category;
import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.entity.FaceAttrInfo;
import cn.lorriren.cv.domain.people.entity.FaceFeature;
import cn.lorriren.cv.domain.people.entity.FaceResult;
import cn.lorriren.cv.domain.people.entity.FrameCallback;
import cn.lorriren.cv.domain.people.entity.ImageInfo;
import cn.lorriren.cv.domain.people.entity.Score;
import cn.lorriren.cv.domain.people.entity.SimilarityFeature;
import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.domain.people.entity.VideoFrameInfo;
import cn.lorriren.cv.domain.people.entity.VideoInfo;
import cn.lorriren.cv.domain.people.entity.VideoSummary;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.cv.task.AfterEffectTask;
import cn.lorriren.cv.task.C2Task;
import cn.lorriren.cv.task.CategoryTask;
import cn.lorriren.cv.task.ClusterTask;
import cn.lorriren.cv.task.ColorParseTask;
import cn.lorriren.cv.task.FaceVerifyTask;
import cn.lorriren.cv.task.PornClassifierTask;
import cn.lorriren.cv.task.SimilarityClusterTask;
import cn.lorriren.cv.task.SimilarityTask;
import cn.lorriren.cv.task.Task;
import cn.lorriren.cv.task.TaskFactory;
import cn.lorriren.cv.utils.Constants;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.Color;
import cn.lorriren.domain.people.entity.Cluster;
import cn.lorriren.domain.people.entity.Region;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.debug.DebugUtil;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.gecko.GeckoDelegate;
import cn.lorriren.utils.gecko.GeckoManager;
import cn.lorriren.utils.property.PropertyProxy;
import cn.lorriren.utils.video.FrameAvailableListener;
import cn.lorriren.utils.video.VideoProcessor;

import com.bytedance.cvlibrary.model.FaceInfoBase;
import com.bytedance.cvlibrary.model.FaceVerify;
import com.bytedance.cvlibrary.model.Feature;

import java.io.File;
import java.nio.ByteBuffer;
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

    private static final String TAG = "CvSdkRepositoryImpl";

    /**
     * Set true only by initCv once all seven cv tasks exist, and cleared by releaseCv. It is
     * volatile so that isCvInited, which takes no lock, sees the latest value.
     */
    private volatile boolean cvInited = false;
    /**
     * Covers only clusterTask and is independent of cvInited, so clustering can be set up and
     * released on its own.
     */
    private volatile boolean clusterInited = false;
    /**
     * Covers only similarityClusterTask. Its threshold is fixed by the first successful
     * initSimilarClustering and stays until releaseSimilarClustering runs.
     */
    private volatile boolean similarClusterInited = false;
    /**
     * Each task field stays null until its init method creates it and goes back to null on
     * release. A calculate method called outside that window throws NullPointerException.
     */
    private PornClassifierTask pornClassifierTask;
    private FaceVerifyTask faceVerifyTask;
    private CategoryTask categoryTask;
    private C2Task c2Task;
    private ClusterTask clusterTask;
    private SimilarityTask similarityTask;
    private SimilarityClusterTask similarityClusterTask;
    private AfterEffectTask afterEffectTask;

    private ColorParseTask colorParseTask;

    /**
     * Counts the frames delivered to the callback in getImageInfos. It is reset to 0 when a video
     * starts and after the last requested frame.
     */
    private volatile int frameIndex = 0;

    /**
     * Indices into the outInfo array filled by VideoProcessor.getVideoFileInfo. Slots 0 and 1 are
     * passed as the decode width and height in getImageInfos.
     */
    public static final int INDEX_DURATION = 3;
    public static final int INDEX_ORIENTATION = 2;
    /**
     * Length of every outInfo buffer handed to getVideoFileInfo. It must exceed the largest index
     * read.
     */
    public static final int OUT_INFO_SIZE = 10;

    @Inject
    public CvSdkRepositoryImpl() {
    }

    /**
     * Returns at once when already initialised. It is synchronized so concurrent callers cannot
     * create a task twice. Each task is built only while its field is null, so if an EPError
     * interrupts an attempt, a retry keeps the tasks already built and creates only the rest. A
     * failed model check creates nothing and returns false.
     */
    @Override
    public synchronized boolean initCv() {
        if (cvInited) return true;
        try {
            boolean success = checkModels();
            if (success) {
                if (null == faceVerifyTask) {
                    faceVerifyTask = (FaceVerifyTask) TaskFactory.createTask(Task.TaskCategory.FaceVerifyTask);
                    faceVerifyTask.init(CtxUtil.appContext(), null);
                }
                if (null == pornClassifierTask) {
                    pornClassifierTask = (PornClassifierTask) TaskFactory.createTask(Task.TaskCategory.PornClassifierTask);
                    pornClassifierTask.init(CtxUtil.appContext(), null);
                }
                if (null == categoryTask) {
                    categoryTask = (CategoryTask) TaskFactory.createTask(Task.TaskCategory.CategoryTask);
                    categoryTask.init(CtxUtil.appContext(), null);
                }
                if (null == c2Task) {
                    c2Task = (C2Task) TaskFactory.createTask(Task.TaskCategory.C2Task);
                    c2Task.init(CtxUtil.appContext(), null);
                }
                if (null == similarityTask) {
                    similarityTask = (SimilarityTask) TaskFactory.createTask(Task.TaskCategory.SimilarityTask);
                    // The similarity threshold is read from PropertyProxy's config when the task
                    // is first created. A later change has no effect until releaseCv and another
                    // initCv.
                    Bundle bundle = new Bundle();
                    bundle.putFloat(Constants.BUNDLE_SIMILARITY_THRESHOLD, PropertyProxy.getInstance().getLibraConfig().similarThres);
                    similarityTask.init(CtxUtil.appContext(), bundle);
                }
                if (null == afterEffectTask) {
                    afterEffectTask = (AfterEffectTask) TaskFactory.createTask(Task.TaskCategory.AfterEffectTask);
                    afterEffectTask.init(CtxUtil.appContext(), null);
                }
                if (null == colorParseTask) {
                    colorParseTask = (ColorParseTask) TaskFactory.createTask(Task.TaskCategory.ColorParseTask);
                    colorParseTask.init(CtxUtil.appContext(), null);
                }
                // Set only after every task above exists, so while this is true each cv task field
                // is non-null until releaseCv.
                cvInited = true;
            } else {
                cvInited = false;
            }

        } catch (EPError e) {
            e.printStackTrace();
            cvInited = false;
        }
        return cvInited;
    }

    /**
     * success starts true and is ANDed over every path in Task.getModelPaths. The loop keeps
     * checking after a miss, and an empty map gives true. On any miss it blocks on
     * GeckoManager.checkModel. If that reports the models present, the result becomes moveModels'
     * outcome without rechecking the files. Any throwable, including one from the blocking call,
     * is rethrown through ClientError.fromJavaException.
     */
    private synchronized boolean checkModels() throws EPError {
        boolean success = true;
        try {
            Map<String, String> map = Task.getModelPaths();
            for (String path : map.values()) {
                success &= FileUtils.exists(path);
            }

            LogUtils.d(TAG, "checkModels ---> " + success);
            if (!success) {
                // blockingFirst holds the calling thread until the check emits. An error, or a
                // stream that ends without a value, throws and is converted in the catch below.
                boolean modelExists = GeckoManager.Companion.checkModel().blockingFirst();
                if (modelExists) {
                    success = moveModels(map);
                    LogUtils.d(TAG, "moveModels ---> " + success);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw ClientError.fromJavaException(throwable);
        }
        return success;
    }

    /**
     * Keys of map are file names and values are destination paths. Each workspace file whose name
     * has a non-empty mapped path is copied there, and other files are skipped. The result is
     * false for an empty workspace, otherwise true only if every attempted copy succeeded. So a
     * workspace where no file matches a key copies nothing and still returns true.
     */
    private boolean moveModels(Map<String, String> map) {
        List<File> files = FileUtils.listFiles(GeckoDelegate.INSTANCE.getGeckoWorkspace());
        if (files.isEmpty()) return false;
        boolean success = true;
        for (File f : files) {
            String path = map.get(f.getName());
            if (TextUtils.isEmpty(path)) continue;
            File dest = new File(path);
            success &= FileUtils.safeCopy(f, dest);
        }
        return success;
    }

    /**
     * Works like initCv but only for clusterTask. After the first success it returns the cached
     * true; until then every call runs checkModels again.
     */
    @Override
    public boolean initClustering() {
        if (clusterInited) return true;
        try {
            boolean success = checkModels();
            if (success) {
                if (null == clusterTask) {
                    clusterTask = (ClusterTask) TaskFactory.createTask(Task.TaskCategory.ClusterTask);
                    clusterTask.init(CtxUtil.appContext(), null);
                }

                clusterInited = true;
            } else {
                clusterInited = false;
            }

        } catch (EPError e) {
            e.printStackTrace();
            clusterInited = false;
        }
        return clusterInited;
    }

    /**
     * threshold is used only when similarityClusterTask is being created. Once initialised, a call
     * with a different threshold still returns true and leaves the existing task unchanged.
     */
    @Override
    public boolean initSimilarClustering(float threshold) {
        if (similarClusterInited) return true;
        try {
            boolean success = checkModels();
            if (success) {
                if (null == similarityClusterTask) {
                    similarityClusterTask = (SimilarityClusterTask) TaskFactory.createTask(Task.TaskCategory.SimilarityClusterTask);
                    Bundle bundle = new Bundle();
                    bundle.putFloat(Constants.BUNDLE_SIMILARITY_THRESHOLD, threshold);
                    similarityClusterTask.init(CtxUtil.appContext(), bundle);
                }
                similarClusterInited = true;
            } else {
                similarClusterInited = false;
            }
        } catch (EPError e) {
            e.printStackTrace();
            similarClusterInited = false;
        }
        return similarClusterInited;
    }

    /**
     * Needs a successful initCv. Runs face verification, then parseResult maps each face box into
     * fractions of the upright image.
     */
    @Override
    public FaceResult calculateFeature(TaskParams taskParams) {
        FaceVerify faceVerify = faceVerifyTask.execute(taskParams);
        return parseResult(faceVerify, taskParams);
    }

    /**
     * ClusterTask maps a cluster id to feature indices. Each index is turned into an asset id
     * through the feature index map, and a missing index becomes null, as SparseArray.get returns
     * null. For example {0:[0,2]} with 0→11 and 2→15 becomes one Cluster holding [11,15].
     */
    @Override
    public List<Cluster> calculateCluster(TaskParams taskParams) {
        Map<Integer, List<Integer>> map = clusterTask.execute(taskParams);
        SparseArray<Long> sparseArray = taskParams.getFeatureIndexMap();
        Iterator<Map.Entry<Integer, List<Integer>>> iterator = map.entrySet().iterator();
        // A HashMap, so the returned clusters follow hash order rather than the task's order.
        Map<Integer, List<Long>> entryMap = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<Integer>> entry = iterator.next();

            List<Integer> list = entry.getValue();
            List<Long> assetIds = new ArrayList<>();
            for (int i : list) {
                assetIds.add(sparseArray.get(i));
            }
            entryMap.put(entry.getKey(), assetIds);
        }
        return parseResult(entryMap);
    }

    /**
     * Converts a frame description into TaskParams and runs the after-effect task, discarding the
     * Score it returns.
     */
    private void doScoreTask(VideoFrameInfo videoFrameInfo) {
        TaskParams taskParams = videoFrameInfo.convert();
        afterEffectTask.execute(taskParams);
    }

    /**
     * Reads the video metadata into outInfo and picks three times at thirds of the duration. It
     * then decodes those frames at the width and height held in outInfo slots 0 and 1 and returns
     * the list that the frame listener fills.
     */
    @Override
    public List<ImageInfo> extractVideoFrame(AssetEntry assetEntry) {
        String filePath = assetEntry.resourcePath;
        int[] outInfo = new int[OUT_INFO_SIZE];
        VideoProcessor.getInstance().getVideoFileInfo(filePath, outInfo);
        List<ImageInfo> imageInfos = new ArrayList<>();
        int[] frameTimes = get3FrameTimes(outInfo[INDEX_DURATION]);

        return getImageInfos(assetEntry, filePath, outInfo, frameTimes, imageInfos);
    }

    /**
     * frameIndex is reset first so that a run which ended early cannot carry a count over. With
     * three requested times, the first two frames return true and increment the counter. The third
     * matches length - 1, resets it to 0 and returns false to stop decoding. Each frame is added
     * whether or not more are wanted.
     */
    private List<ImageInfo> getImageInfos(AssetEntry assetEntry, String filePath, int[] outInfo, int[] frameTimes, List<ImageInfo> imageInfos) {
        DebugUtil.printStep("start extract Video Frame");
        frameIndex = 0;
        VideoProcessor.getInstance().getVideoFrames(filePath, frameTimes, outInfo[0], outInfo[1],
                false, new FrameAvailableListener() {
                    @Override
                    public boolean processFrame(ByteBuffer frameBuf,
                                                int width, int height, int degree) {
                        DebugUtil.printStep("complete per frame");
                        boolean needMore = true;
                        Bitmap bitmap =
                                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // position(0) rewinds the buffer so the copy starts at the first pixel.
                        // For ARGB_8888 the buffer must hold at least width * height * 4 bytes, or
                        // copyPixelsFromBuffer throws.
                        bitmap.copyPixelsFromBuffer(frameBuf.position(0));
                        // last requested frame: reset the counter for the next video and stop decoding
                        if (frameIndex == frameTimes.length - 1) {
                            frameIndex = 0;
                            needMore = false;
                        }
                        // Orientation comes from the file metadata rather than the per-frame
                        // degree argument and is converted to the cv library's orientation code.
                        // The display time and local id tag the frame with its source asset.
                        BitmapInfo bitmapInfo = BitmapInfo.createBitmapInfo(BitmapUtils.getBytes(bitmap),
                                bitmap.getWidth(), bitmap.getHeight(), bitmap.getRowBytes(),
                                BitmapUtils.rotationMapToCvOrient(outInfo[INDEX_ORIENTATION]),
                                assetEntry.asset.getDisplayTime(),
                                assetEntry.asset.getLocalId());
                        imageInfos.add(bitmapInfo);
                        if (needMore) {
                            frameIndex++;
                        }
                        return needMore;
                    }
                });
        return imageInfos;
    }

    @Override
    public List<VideoSummary> getVideoSummary() {
        // Needs initCv. Returns whatever the after-effect task reports.
        return afterEffectTask.getVideoSummary();
    }

    @Override
    public List<Color> calculateColorParse(TaskParams taskParams) {
        // Needs initCv. Only the id, name and satisfied flag of each library color reach the
        // domain Color.
        List<com.bytedance.cvlibrary.model.Color> colors = colorParseTask.execute(taskParams);
        return mapTo(colors);
    }

    private List<Color> mapTo(List<com.bytedance.cvlibrary.model.Color> colors) {
        // Sized to the input. A null list from the task would throw NullPointerException here.
        List<Color> list = new ArrayList<>(colors.size());
        for (com.bytedance.cvlibrary.model.Color color : colors) {
            list.add(Color.create(color.id, color.name, color.satisfied));
        }
        return list;
    }

    @Override
    public List<Category> calculateCategory(TaskParams taskParams) {
        List<com.bytedance.cvlibrary.model.Category> categories = categoryTask.execute(taskParams);
        return parseResult(categories);
    }

    @Override
    public List<Category> calculateC2(TaskParams taskParams) {
        // Needs initCv. Unlike calculateCategory, the result is filtered by parseC2Result.
        List<com.bytedance.cvlibrary.model.Category> categories = c2Task.execute(taskParams);
        return parseC2Result(categories);
    }

    private List<Category> parseC2Result(List<com.bytedance.cvlibrary.model.Category> categories) {
        List<Category> retVal = new ArrayList<>();
        for (com.bytedance.cvlibrary.model.Category category : categories) {
            // Only ids 22, 46 and 114 are kept. For example ids [5, 46, 114] yield two entries,
            // built with createByC2, which takes no name.
            if (!(category.id == 22 || category.id == 46 || category.id == 114)) continue;

            retVal.add(Category.createByC2(category.id, category.satisfied, category.prob));
        }
        return retVal;
    }

    @Override
    public SimilarityFeature calculateSimilarityFeature(TaskParams taskParams) {
        // Needs initCv. A null feature from the task is returned as null.
        Feature feature = similarityTask.execute(taskParams);
        return parseResult(feature);
    }

    /**
     * The task returns one cluster label per input feature, in input order. The label at position
     * i is paired with the id stored under key i of the similar-feature index map. LinkedHashMap
     * keeps clusters in order of first appearance, and each list keeps input order. For example
     * labels [3,1,3] with ids a,b,c give {3:[a,c], 1:[b]}. A missing key adds null.
     */
    @Override
    public Map<Integer, List<String>> calculateSimilarCluster(TaskParams taskParams) {
        SparseArray<String> sparseArray = taskParams.getSimilarFeatureIndexMap();
        List<Integer> list = similarityClusterTask.execute(taskParams);
        Map<Integer, List<String>> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            int key = list.get(i);
            if (map.containsKey(key)) {
                List<String> ids = map.get(key);
                ids.add(sparseArray.get(i));
            } else {
                List<String> find = new ArrayList<>();
                find.add(sparseArray.get(i));
                map.put(key, find);
            }
        }
        return map;
    }

    @Override
    public Score calculateAssetScore(TaskParams taskParams) {
        // Needs initCv. A null score from the task becomes an all-zero Score rather than null.
        com.bytedance.cvlibrary.model.Score score =
                afterEffectTask.execute(taskParams);
        return parseResult(score);
    }

    @Override
    public boolean filterPornClassifier(TaskParams taskParams) {
        // Auto-unboxing on return means a null Boolean from the task throws NullPointerException.
        Boolean needFilter = pornClassifierTask.execute(taskParams);
        return needFilter;
    }

    @Override
    public int[] getFrameTimes(int duration) {
        return afterEffectTask.getFrameTimes(duration);
    }

    /**
     * Integer division splits duration into thirds, and the ends of the first three thirds are
     * returned. For example 10000 gives a gap of 3333 and times [3333, 6666, 9999], so the last
     * time may fall short of the end. Any duration below 3 yields [0, 0, 0].
     */
    @Override
    public int[] get3FrameTimes(int duration) {
        int durationGap = duration / 3;
        int[] retVal = new int[3];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = durationGap * (i + 1);
        }
        return retVal;
    }

    @Override
    public VideoInfo getVideoInfo(AssetEntry image) {
        String filePath = image.resourcePath;
        int[] outInfo = new int[OUT_INFO_SIZE];
        // A fresh array per call, so concurrent calls do not share metadata slots. The raw array
        // goes straight to VideoInfo.create.
        VideoProcessor.getInstance().getVideoFileInfo(filePath, outInfo);
        return VideoInfo.create(outInfo);
    }

    @Override
    public void getVideoFrame(String path, int[] times, int decodeWidth, int decodeHeight, FrameCallback frameCallback) {
        // Forwards each decoded frame to the caller's callback, whose return value decides whether
        // decoding continues. Unlike extractVideoFrame, it leaves frameIndex alone.
        VideoProcessor.getInstance().getVideoFrames(path,
                times, decodeWidth, decodeHeight, false, new FrameAvailableListener() {
                    @Override
                    public boolean processFrame(
                            ByteBuffer frameBuf, int width, int height, int degree) {
                        return frameCallback.processFrame(frameBuf, width, height, degree);
                    }
                });
    }

    @Override
    public boolean isCvInited() {
        return cvInited;
    }

    /**
     * Clears cvInited before releasing, then releases and nulls each of the seven cv tasks.
     * Clustering tasks are untouched. Until initCv runs again, methods that use these tasks throw
     * NullPointerException.
     */
    @Override
    public synchronized void releaseCv() {
        LogUtils.d(TAG, "release cv");
        cvInited = false;
        if (null != pornClassifierTask) {
            pornClassifierTask.release();
            pornClassifierTask = null;
        }
        if (null != faceVerifyTask) {
            faceVerifyTask.release();
            faceVerifyTask = null;
        }
        if (null != categoryTask) {
            categoryTask.release();
            categoryTask = null;
        }

        if (null != c2Task) {
            c2Task.release();
            c2Task = null;
        }

        if (null != similarityTask) {
            similarityTask.release();
            similarityTask = null;
        }
        if (null != afterEffectTask) {
            afterEffectTask.release();
            afterEffectTask = null;
        }

        if (null != colorParseTask) {
            colorParseTask.release();
            colorParseTask = null;
        }
    }

    @Override
    public void releaseClustering() {
        // The flag is cleared before the release, so a later initClustering builds a new task.
        clusterInited = false;
        if (null != clusterTask) {
            clusterTask.release();
            clusterTask = null;
        }
    }

    @Override
    public void releaseSimilarClustering() {
        // The flag is cleared before the release, so a later initSimilarClustering builds a new
        // task with whatever threshold it is given.
        similarClusterInited = false;
        if (null != similarityClusterTask) {
            similarityClusterTask.release();
            similarityClusterTask = null;
        }
    }

    /**
     * Builds one Face per valid face. Box coordinates are in raw image pixels. The matrix rotates
     * both the full image rect and the face rect about the image centre, and both are shifted so
     * the rotated image starts at (0,0). Face edges divided by the rotated size give fractions in
     * the order left, right, top, bottom. For example, if the orientation maps to 90°, a 100x50
     * image becomes 50x100 and a face at (0,0,10,10) lands at (40,0,50,10), giving left 0.8, right
     * 1.0, top 0, bottom 0.1.
     */
    private FaceResult parseResult(FaceVerify faceVerify, TaskParams taskParams) {
        int width = taskParams.getImageWidth();
        int height = taskParams.getImageHeight();
        // validFaceNum bounds the loop. faceInfoBase and features must hold at least that many
        // entries, with index i in each describing the same face.
        List<Face> faces = new ArrayList<>(faceVerify.validFaceNum);
        for (int i = 0; i < faceVerify.validFaceNum; i++) {
            FaceInfoBase faceInfoBase = faceVerify.faceInfoBase[i];
            Rect rect = faceInfoBase.rect;
            FaceFeature faceFeature = FaceFeature.create(faceVerify.features[i]);

            RectF oriRectf = new RectF(0, 0, width, height);
            RectF resultRf = new RectF(rect);
            Matrix matrix = new Matrix();
            matrix.setRotate(BitmapUtils.cvMapToRotation(taskParams.getOrientation()), oriRectf.centerX(), oriRectf.centerY());
            matrix.mapRect(oriRectf);
            matrix.mapRect(resultRf);
            resultRf.offset(-oriRectf.left, -oriRectf.top);
            oriRectf.offset(-oriRectf.left, -oriRectf.top);

            Region region = Region.create(resultRf.left / oriRectf.width(), resultRf.right / oriRectf.width(), resultRf.top / oriRectf.height(), resultRf.bottom / oriRectf.height());
            float yaw = faceInfoBase.yaw;
            float pitch = faceInfoBase.pitch;
            float roll = faceInfoBase.roll;
            FaceAttrInfo faceAttrInfo = new FaceAttrInfo();
            faceAttrInfo.quality = faceInfoBase.attrInfo.quality;
            faceAttrInfo.realFaceProb = faceInfoBase.attrInfo.realFaceProb;
            // Video frames also carry the frame taken from taskParams, while still images use
            // createByImage.
            faces.add(taskParams.isVideoFrame() ?
                    Face.createByVideo(faceVerify.assetId, faceFeature, region, taskParams.getVideoFrame(), yaw, pitch, roll, faceAttrInfo) :
                    Face.createByImage(faceVerify.assetId, faceFeature, region, yaw, pitch, roll, faceAttrInfo));
        }

        // isOk is set true for every parsed result, including one with zero faces. hasBigBrother
        // reflects only the task's code.
        FaceResult faceResult = new FaceResult();
        faceResult.faces = faces;
        faceResult.assetId = faceVerify.assetId;
        faceResult.isOk = true;
        faceResult.hasBigBrother = faceVerify.code == 1;
        faceResult.isGroup = faceVerify.isGroup;

        return faceResult;
    }

    /**
     * Unlike parseC2Result, this keeps every category together with its name.
     */
    private List<Category> parseResult(List<com.bytedance.cvlibrary.model.Category> categories) {
        List<Category> categoryList = new ArrayList<>();
        for (com.bytedance.cvlibrary.model.Category category : categories) {
            categoryList.add(Category.create(category.id, category.name, category.satisfied, category.prob));
        }
        return categoryList;
    }

    /**
     * Only the asset-id lists survive; the cluster keys are dropped.
     */
    private List<Cluster> parseResult(Map<Integer, List<Long>> clusterMap) {
        Iterator<Map.Entry<Integer, List<Long>>> iterator = clusterMap.entrySet().iterator();
        List<Cluster> clusters = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<Long>> entry = iterator.next();
            Cluster cluster = Cluster.create(entry.getValue());
            clusters.add(cluster);
        }
        return clusters;
    }

    private SimilarityFeature parseResult(Feature feature) {
        if (feature == null) return null;
        return SimilarityFeature.create(feature.feature);
    }

    private Score parseResult(@Nullable com.bytedance.cvlibrary.model.Score score) {
        if (null == score)
            return Score.create(0.0f, 0.0f, 0.0f);
        return Score.create(score.faceScore, score.qualityScore, score.sharpnessScore);
    }
}
