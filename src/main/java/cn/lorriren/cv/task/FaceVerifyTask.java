/*
 * Extracts face features through four native handles (face, face attribute, face verify and
 * cluster) that are created together and passed together to one native call. init checks all five
 * model files before creating any handle, then creates the handles in a fixed order and throws on
 * the first that fails. execute runs only when all four are nonzero, and release frees each
 * nonzero handle. The result is the native FaceVerify on success, or a FaceVerify built from a
 * status code otherwise.
 */
package cn.lorriren.cv.task;

import android.content.Context;
import android.os.Bundle;

import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;

import com.bytedance.cvlibrary.CvSdkRefactor;
import com.bytedance.cvlibrary.model.BaseResult;
import com.bytedance.cvlibrary.model.FaceVerify;

public class FaceVerifyTask extends Task<FaceVerify> {

    static final String TAG = "FaceVerifyTask";
    static final String TASK_NAME = "FaceVerify";

    private CvSdkRefactor cvSdk;

    /**
     * These two handles are protected, so subclasses can reach them; the cluster and attribute
     * handles are private.
     */
    protected long faceVerifyHandle;
    protected long faceHandle;
    private long clusterHandle;
    private long attrHandle;

    private static final int DETECT_LEVEL = -1;
    private static final int MODEL_TYPE = -1;
    private static final int FACE_COUNT = -1;
    private static final int INTERVAL = 10;
    private static final int MAX_FACE_NUM = 10;

    private static final int BASE_SMOOTH = -1;
    private static final int EXTRA_SMOOTH = -1;

    public FaceVerifyTask() {
        this.cvSdk = CvSdkRefactor.getInstance();
        this.faceVerifyHandle = HANDLE_IDLE;
        this.faceHandle = HANDLE_IDLE;
        this.clusterHandle = HANDLE_IDLE;
        this.attrHandle = HANDLE_IDLE;
    }

    @Override
    public int init(Context context, Bundle options) throws EPError {

        // Attribute detection needs two files, faceAttr and faceAttrExtra, so five files guard
        // four handles; any missing file aborts before native memory is allocated.
        if (!FileUtils.exists(face) || !FileUtils.exists(faceVerify) || !FileUtils.exists(bigBrother)
                || !FileUtils.exists(faceAttr) || !FileUtils.exists(faceAttrExtra)) {
            LogUtils.w(TAG, "smash model files is not exist! ");
            throw ClientError.CLIENT_LOAD_MODEL_FILE_INVALID("smash model files is not exist! ");
        }

        // If a later creation throws, handles made before it stay set, and release can still free
        // them because it tests each handle on its own.
        faceHandle = cvSdk.nativeFaceCreateHandle(face);

        if (!checkHandle(faceHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("FaceVerifyTask create faceHandle failed! ");
        }

        attrHandle = cvSdk.nativeFaceAttributeCreateHandle(faceAttr, faceAttrExtra);

        if (!checkHandle(attrHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("FaceVerifyTask create attrHandle failed! ");
        }

        faceVerifyHandle = cvSdk.nativeFaceVerifyCreateHandle(faceVerify);

        if (!checkHandle(faceVerifyHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("FaceVerifyTask create faceVerifyHandle failed! ");
        }

        clusterHandle = cvSdk.nativeFaceClusterCreateHandle(bigBrother);

        if (!checkHandle(clusterHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("FaceVerifyTask create clusterHandle failed! ");
        }

        return SUCCESS;
    }

    @Override
    public FaceVerify execute(TaskParams taskParams) {
        // Each handle is checked separately so the log names the one that is 0; any missing handle
        // yields FaceVerify.create(-1).
        if (!checkHandle(faceVerifyHandle)) {
            LogUtils.w(TAG, "FaceVerifyTask faceVerifyHandle = " + faceVerifyHandle);
            return FaceVerify.create(-1);
        }

        if (!checkHandle(faceHandle)) {
            LogUtils.w(TAG, "FaceVerifyTask faceHandle = " + faceHandle);
            return FaceVerify.create(-1);
        }

        if (!checkHandle(clusterHandle)) {
            LogUtils.w(TAG, "FaceVerifyTask clusterHandle = " + clusterHandle);
            return FaceVerify.create(-1);
        }

        if (!checkHandle(attrHandle)) {
            LogUtils.w(TAG, "FaceVerifyTask attrHandle = " + attrHandle);
            return FaceVerify.create(-1);
        }

        BaseResult baseResult = cvSdk.nativeFaceVerifyDoExtractFeature(faceHandle, attrHandle,
                faceVerifyHandle, clusterHandle, taskParams.getSrcImage(),
                taskParams.getPixelFormat(),
                taskParams.getImageWidth(), taskParams.getImageHeight(), taskParams.getImageStride(),
                taskParams.getOrientation(), taskParams.isVideoFrame());

        // Code 0 returns the native FaceVerify and code 1 gives FaceVerify.create(1); every other
        // code, e.g. 2 or -5, falls through to create(-1).
        return (baseResult.code == 0) ? (FaceVerify) baseResult.data :
                (baseResult.code == 1) ? FaceVerify.create(1) :
                        FaceVerify.create(-1);
    }

    @Override
    public int release() {
        // Handles are freed in a different order from creation; each is guarded so a partly
        // initialized task can still be released.
        if (checkHandle(faceVerifyHandle)) {
            cvSdk.nativeFaceVerifyReleaseHandle(faceVerifyHandle);
        }

        if (checkHandle(faceHandle)) {
            cvSdk.nativeFaceReleaseHandle(faceHandle);
        }
        if (checkHandle(attrHandle)) {
            cvSdk.nativeFaceAttributeReleaseHandle(attrHandle);
        }
        if (checkHandle(clusterHandle)) {
            cvSdk.nativeFaceClusterReleaseHandle(clusterHandle);
        }

        return SUCCESS;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }
}
