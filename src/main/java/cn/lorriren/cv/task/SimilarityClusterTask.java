/*
 * Groups similarity features into clusters through a native similarity handle. init checks the
 * shared similarity model file, reads an optional threshold from the options Bundle and creates
 * the handle with it. execute passes TaskParams.getSimilarFeatures() to the native cluster call
 * and returns its list of integers. release frees the handle and resets it, so later calls return
 * empty lists.
 */
package cn.lorriren.cv.task;

import android.content.Context;
import android.os.Bundle;

import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.utils.Constants;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;

import com.bytedance.cvlibrary.CvSdkRefactor;
import com.bytedance.cvlibrary.model.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class SimilarityClusterTask extends Task<List<Integer>> {

    private static final String TAG = "SimilarityClusterTask";

    private static final String TASK_NAME = "SimilarityCluster";

    private CvSdkRefactor cvSdk;

    private long handle;

    public SimilarityClusterTask() {
        this.cvSdk = CvSdkRefactor.getInstance();
        this.handle = HANDLE_IDLE;
    }

    @Override
    public int init(Context context, Bundle options) throws EPError {
        if (!FileUtils.exists(similarity)) {
            LogUtils.d(TAG, "smash model files is not exist! ");
            throw ClientError.CLIENT_LOAD_MODEL_FILE_INVALID("smash model files is not exist! ");
        }

        // The threshold falls back to Constants.DEFAULT_SIMILARITY_THRESHOLD when options is null
        // and also, through Bundle.getFloat's default argument, when the key is absent.
        float threshold = Constants.DEFAULT_SIMILARITY_THRESHOLD;
        if (options != null) {
            threshold = options.getFloat(
                    Constants.BUNDLE_SIMILARITY_THRESHOLD, Constants.DEFAULT_SIMILARITY_THRESHOLD);
        }
        handle = cvSdk.nativeSimilarityCreateHandle(similarity, threshold);

        if (!checkHandle(handle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("SimilarityClusterTask create similarityHandle failed! ");
        }

        return SUCCESS;
    }

    @Override
    public List<Integer> execute(TaskParams taskParams) {
        if (!checkHandle(handle)) {
            LogUtils.w(TAG, "SimilarityClusterTask similarityHandle = " + handle);
            return new ArrayList<>();
        }

        BaseResult baseResult = cvSdk.nativeSimilarityDoCluster(handle, taskParams.getSimilarFeatures());

        // Any nonzero code yields a new empty list; the unchecked cast expects data to be a List
        // of Integer.
        return (baseResult.code == 0) ? (List<Integer>) baseResult.data : new ArrayList<>();
    }

    @Override
    public int release() {
        if (checkHandle(handle)) {
            cvSdk.nativeSimilarityReleaseHandle(handle);
            // Resetting to HANDLE_IDLE makes a second release a no-op, and later execute calls
            // return an empty list instead of using a freed handle.
            handle = HANDLE_IDLE;
        }

        return SUCCESS;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }
}
