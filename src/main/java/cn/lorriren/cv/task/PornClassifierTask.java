/*
 * Wraps a native image classifier whose result comes back as a Boolean. init requires the shared
 * pornClassifier model file and creates one handle. execute runs the handle on the image described
 * by TaskParams, and release frees it.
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

public class PornClassifierTask extends Task<Boolean> {
    static final String TAG = "PornClassifierTask";
    static final String TASK_NAME = "PornClassifier";

    private CvSdkRefactor cvSdk;

    public static final float THRESHOLD = 0.857f;

    /**
     * Stays HANDLE_IDLE (0) until init creates the native handle; checkHandle reads 0 as no
     * handle.
     */
    private long handle;

    public PornClassifierTask() {
        this.cvSdk = CvSdkRefactor.getInstance();
        this.handle = HANDLE_IDLE;
    }

    @Override
    public int init(Context context, Bundle options) throws EPError {
        if (!FileUtils.exists(pornClassifier)) {
            LogUtils.w(TAG, "smash model files is not exist! ");
            throw ClientError.CLIENT_LOAD_MODEL_FILE_INVALID("smash model files is not exist! ");
        }

        handle = cvSdk.nativePornClassifierCreateHandle(pornClassifier);

        if (!checkHandle(handle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("PornClassifierTask create pornClassifierHandle failed! ");
        }

        return SUCCESS;
    }

    @Override
    public Boolean execute(TaskParams taskParams) {

        // Without a handle the task answers false, the same value as a negative result, so the
        // return value alone cannot tell the two apart.
        if (!checkHandle(handle)) {

            LogUtils.w(TAG, "PornClassifierTask pornClassifierHandle = " + handle);
            return false;
        }

        BaseResult baseResult = cvSdk.nativePornClassifierDo(handle,
                taskParams.getSrcImage(), taskParams.getPixelFormat(),
                taskParams.getImageWidth(), taskParams.getImageHeight(), taskParams.getImageStride(),
                taskParams.getOrientation());

        // Only code 0 returns the native value, and any other code gives false; when the code is
        // 0, data must hold a Boolean or the cast throws ClassCastException.
        return (baseResult.code == 0) ? (Boolean) baseResult.data : false;
    }

    @Override
    public int release() {
        if (checkHandle(handle)) {
            cvSdk.nativePornClassifierReleaseHandle(handle);
        }

        return SUCCESS;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }
}
