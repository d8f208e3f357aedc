/*
 * Extracts similarity features from single images and scores two feature arrays against each
 * other, both through one native similarity handle. init checks the shared similarity model file,
 * takes the threshold from the options Bundle or the default, and creates the handle. execute and
 * doSimilarity both need that handle, and release frees and clears it, so both then return their
 * empty results.
 */
package cn.lorriren.cv.task;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.utils.Constants;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;

import com.bytedance.cvlibrary.CvSdkRefactor;
import com.bytedance.cvlibrary.model.BaseResult;
import com.bytedance.cvlibrary.model.Feature;

public class SimilarityTask extends Task<Feature> {

    static final String TAG = "SimilarityTask";
    static final String TASK_NAME = "Similarity";

    private static final int TYPE_TIME_WINDOW = 2;
    private static final int TYPE_WINDOW_SIZE = 3;
    private static final float WINDOW_SIZE = 500.0f;
    private static final float TIME_WINDOW = 10.0f;

    private CvSdkRefactor cvSdk;

    private long handle;

    public SimilarityTask() {
        this.cvSdk = CvSdkRefactor.getInstance();
        this.handle = HANDLE_IDLE;
    }

    @Override
    public int init(Context context, Bundle options) throws EPError {
        if (!FileUtils.exists(similarity)) {
            LogUtils.d(TAG, "smash model files is not exist! ");
            throw ClientError.CLIENT_LOAD_MODEL_FILE_INVALID("smash model files is not exist! ");
        }

        // Same threshold rule as the cluster task: the default applies when options is null or the
        // key is missing.
        float threshold = Constants.DEFAULT_SIMILARITY_THRESHOLD;
        if (options != null) {
            threshold = options.getFloat(
                    Constants.BUNDLE_SIMILARITY_THRESHOLD, Constants.DEFAULT_SIMILARITY_THRESHOLD);
        }
        handle = cvSdk.nativeSimilarityCreateHandle(similarity, threshold);

        if (!checkHandle(handle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("SimilarityTask create similarityHandle failed! ");
        }

        return SUCCESS;
    }

    @Nullable
    @Override
    public Feature execute(TaskParams taskParams) {
        if (!checkHandle(handle)) {
            LogUtils.w(TAG, "SimilarityTask similarityHandle = " + handle);
            // Returns null rather than throwing when there is no handle, matching @Nullable, so
            // callers must check the result.
            return null;
        }

        // The frame timestamp is passed along with the image fields, which no other image task in
        // this package does.
        BaseResult baseResult = cvSdk.nativeSimilarityExtractFeature(handle,
                taskParams.getSrcImage(), taskParams.getPixelFormat(),
                taskParams.getImageWidth(), taskParams.getImageHeight(), taskParams.getImageStride(),
                taskParams.getOrientation(), taskParams.getTimestamp());

        // Any nonzero native code also gives null, so null does not distinguish a missing handle
        // from a failed extraction.
        return (baseResult.code == 0) ? (Feature) baseResult.data : null;
    }

    @Override
    public int release() {
        if (checkHandle(handle)) {
            cvSdk.nativeSimilarityReleaseHandle(handle);
            // Once cleared, execute returns null and doSimilarity returns 0 until init runs again.
            handle = HANDLE_IDLE;
        }

        return SUCCESS;
    }

    /**
     * Both arrays must be non-null, because their lengths are read and sent alongside them; with
     * no handle the score is 0 and native code is not called.
     */
    public float doSimilarity(int[] features, int[] otherFeatures) throws EPError {
        if (!checkHandle(handle)) {
            LogUtils.w("SimilarityTask", "SimilarityTask similarityHandle = " + handle);
            return 0;
        }

        float score = cvSdk.nativeSimilarityCalculateScore(handle,
                features, features.length, otherFeatures, otherFeatures.length);

        LogUtils.d(TAG, "similar score: " + score);

        return score;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }
}
