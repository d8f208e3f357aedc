/*
 * Declares the computer-vision engine's operations. These include init/release pairs for the main
 * engine, face clustering and similarity clustering, calculations that each take a TaskParams, and
 * video helpers for metadata, frame times, frame extraction and summaries.
 */
package cn.lorriren.cv.domain.people.repository;

import cn.lorriren.cv.domain.people.entity.Category;
import cn.lorriren.cv.domain.people.entity.FaceResult;
import cn.lorriren.cv.domain.people.entity.FrameCallback;
import cn.lorriren.cv.domain.people.entity.ImageInfo;
import cn.lorriren.cv.domain.people.entity.Score;
import cn.lorriren.cv.domain.people.entity.SimilarityFeature;
import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.domain.people.entity.VideoInfo;
import cn.lorriren.cv.domain.people.entity.VideoSummary;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.Color;
import cn.lorriren.domain.people.entity.Cluster;

import java.util.List;
import java.util.Map;

public interface CvSdkRepository {
    /**
     * Interface fields are implicitly public static final, so these two switches are compile-time
     * constants fixed at true.
     */
    boolean CATEGORY_IS_OPEN = true;
    boolean PORN_CLASSIFIER_IS_OPEN = true;
    boolean initCv();

    void releaseCv();

    boolean isCvInited();

    boolean initClustering();

    void releaseClustering();

    /**
     * The similarity threshold is supplied once here, at init, rather than with each TaskParams.
     */
    boolean initSimilarClustering(float threshold);

    void releaseSimilarClustering();

    FaceResult calculateFeature(TaskParams params);

    List<Category> calculateC2(TaskParams params);

    List<Category> calculateCategory(TaskParams params);

    Score calculateAssetScore(TaskParams params);

    List<Cluster> calculateCluster(TaskParams params);

    SimilarityFeature calculateSimilarityFeature(TaskParams params);

    /**
     * Returns int keys mapped to lists of asset id strings, unlike calculateCluster, which returns
     * Cluster objects.
     */
    Map<Integer, List<String>> calculateSimilarCluster(TaskParams params);

    List<Color> calculateColorParse(TaskParams params);

    /**
     * Returns nothing; frames are delivered through the callback for the requested indexes and
     * size.
     */
    void getVideoFrame(String path, int[] frameIndexes, int width, int height, FrameCallback callback);

    /**
     * get3FrameTimes shares this signature, taking a duration and returning an int array of times.
     */
    int[] getFrameTimes(int duration);

    int[] get3FrameTimes(int duration);

    boolean filterPornClassifier(TaskParams params);

    VideoInfo getVideoInfo(AssetEntry entry);

    List<VideoSummary> getVideoSummary();

    List<ImageInfo> extractVideoFrame(AssetEntry entry);
}
