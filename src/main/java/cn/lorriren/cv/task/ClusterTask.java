/*
 * Groups face features into clusters through one native face-cluster handle. init creates the
 * handle, passing null to the create call. execute sends params.getNewFeatures() to
 * nativeFaceClusterDoCluster, and release frees the handle. The result is a map from Integer keys
 * to lists of Integers, as returned by the native side.
 */
package cn.lorriren.cv.task;

import android.content.Context;
import android.os.Bundle;

import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;

import com.bytedance.cvlibrary.CvSdkRefactor;
import com.bytedance.cvlibrary.model.BaseResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterTask extends Task<Map<Integer, List<Integer>>> {
    static final String TASK_NAME = "Cluster";
    static final String TAG = "ClusterTask";
    private CvSdkRefactor cvSdk = CvSdkRefactor.getInstance();
    private long faceClusterHandle = 0;

    @Override
    public int init(Context context, Bundle bundle) throws EPError {
        faceClusterHandle = cvSdk.nativeFaceClusterCreateHandle(null);
        if (!checkHandle(faceClusterHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("ClusterTask create faceClusterHandle failed! ");
        }
        return 0;
    }

    @Override
    public Map<Integer, List<Integer>> execute(TaskParams params) {

        if (!checkHandle(faceClusterHandle)) {
            LogUtils.w(TAG, "ClusterTask faceClusterHandle = " + faceClusterHandle);
            return new HashMap<>();
        }
        BaseResult baseResult = cvSdk.nativeFaceClusterDoCluster(faceClusterHandle,
                params.getNewFeatures());
        Map<Integer, List<Integer>> resultMap = new HashMap<>();
        if (baseResult.code == 0) {
            resultMap = (Map<Integer, List<Integer>>) baseResult.data;
            LogUtils.d(TAG, "doClustering result: " + resultMap.size());
        }
        return resultMap;
    }

    @Override
    public int release() {
        if (checkHandle(faceClusterHandle)) {
            cvSdk.nativeFaceClusterReleaseHandle(faceClusterHandle);
        }
        return 0;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }
}
