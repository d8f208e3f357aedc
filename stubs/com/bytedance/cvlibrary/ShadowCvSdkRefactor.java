// Stand-in binding of the maker's native CV engine for the host (Robolectric): the library that
// CvSdkRefactor's external functions load can't be had, so this shadow, named in the host's
// configuration (src/test/resources/robolectric.properties, with com.bytedance.cvlibrary
// instrumented), binds them to the engine stand-in CvEngineStandIn.
package com.bytedance.cvlibrary;

import cn.lorriren.cv.domain.people.entity.VideoSummary;

import com.bytedance.cvlibrary.model.BaseResult;
import com.bytedance.cvlibrary.model.Category;
import com.bytedance.cvlibrary.model.Color;
import com.bytedance.cvlibrary.model.FaceVerify;
import com.bytedance.cvlibrary.model.Feature;
import com.bytedance.cvlibrary.model.Score;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(CvSdkRefactor.class)
public class ShadowCvSdkRefactor {
    @Implementation protected long nativeC1CreateHandle(String model) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeC1ReleaseHandle(long handle) { }
    @Implementation protected BaseResult<List<Category>> nativeC1DoPredict(long c1, long face, long attr, byte[] image,
            int format, int w, int h, int stride, int orientation) { return CvEngineStandIn.noCategories(); }
    @Implementation protected long nativeC2CreateHandle(String model) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeC2ReleaseHandle(long handle) { }
    @Implementation protected BaseResult<List<Category>> nativeC2Do(long handle, byte[] image, int format, int w, int h,
            int stride, int orientation) { return CvEngineStandIn.noCategories(); }
    @Implementation protected long nativeSimilarityCreateHandle(String model, float threshold) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeSimilarityReleaseHandle(long handle) { }
    @Implementation protected BaseResult<Feature> nativeSimilarityExtractFeature(long handle, byte[] image, int format,
            int w, int h, int stride, int orientation, long timestamp) { return CvEngineStandIn.similarityFeature(image, w, h, stride); }
    @Implementation protected BaseResult<List<Integer>> nativeSimilarityDoCluster(long handle, byte[][] features) {
        return CvEngineStandIn.clusterSimilar(features);
    }
    @Implementation protected float nativeSimilarityCalculateScore(long handle, int[] a, int la, int[] b, int lb) {
        return CvEngineStandIn.similarityScore(a, la, b, lb);
    }
    @Implementation protected long nativeColorParseCreateHandle(String model) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeColorParseReleaseHandle(long handle) { }
    @Implementation protected BaseResult<List<Color>> nativeColorParseDo(long handle, byte[] image, int format, int w, int h,
            int stride, int orientation) { return CvEngineStandIn.noColors(); }
    @Implementation protected long nativeFaceClusterCreateHandle(String model) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeFaceClusterReleaseHandle(long handle) { }
    @Implementation protected BaseResult<Map<Integer, List<Integer>>> nativeFaceClusterDoCluster(long handle, float[][] features) {
        return CvEngineStandIn.clusterFaces(features);
    }
    @Implementation protected long nativeFaceCreateHandle(String model) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeFaceReleaseHandle(long handle) { }
    @Implementation protected long nativePornClassifierCreateHandle(String model) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativePornClassifierReleaseHandle(long handle) { }
    @Implementation protected BaseResult<Boolean> nativePornClassifierDo(long handle, byte[] image, int format, int w, int h,
            int stride, int orientation) { return CvEngineStandIn.noPorn(); }
    @Implementation protected long nativeFaceAttributeCreateHandle(String model, String extra) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeFaceAttributeReleaseHandle(long handle) { }
    @Implementation protected long nativeFaceVerifyCreateHandle(String model) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeFaceVerifyReleaseHandle(long handle) { }
    @Implementation protected BaseResult<FaceVerify> nativeFaceVerifyDoExtractFeature(long face, long attr, long verify,
            long cluster, byte[] image, int format, int w, int h, int stride, int orientation, boolean isVideoFrame) {
        return CvEngineStandIn.extractFaces(image, w, h, stride);
    }
    @Implementation protected long nativeAfterEffectCreateHandle(String model) { return CvEngineStandIn.createHandle(); }
    @Implementation protected void nativeAfterEffectReleaseHandle(long handle) { }
    @Implementation protected BaseResult<Score> nativeAfterEffectGetScore(long handle, long face, long attr, byte[] image,
            int format, int w, int h, int stride, int orientation, boolean isVideoFrame, int timestamp) {
        return CvEngineStandIn.score(image, w, h, stride);
    }
    @Implementation protected int[] nativeAfterEffectGetFrameTimes(long handle, int duration) { return CvEngineStandIn.frameTimes(duration); }
    @Implementation protected BaseResult<List<VideoSummary>> nativeAfterEffectGetSummary(long handle, int duration) {
        return new BaseResult<>(0, new ArrayList<>());
    }
}
