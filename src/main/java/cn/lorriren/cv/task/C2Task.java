/*
 * Runs the SDK's C2 model on one image and returns its categories. init checks the c2 model file,
 * a path from the Task base class, and creates one native handle. execute passes the frame from
 * TaskParams to nativeC2Do with that handle, and release frees it. Calling execute before a
 * successful init returns an empty list.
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
import com.bytedance.cvlibrary.model.Category;

import java.util.ArrayList;
import java.util.List;

public class C2Task extends Task<List<Category>> {
    private CvSdkRefactor cvSdk = CvSdkRefactor.getInstance();
    private long handle = 0;

    static final String TASK_NAME = "C2";
    static final String TAG = "C2Task";

    @Override
    public int init(Context context, Bundle bundle) throws EPError {
        if (!FileUtils.exists(c2)) {
            LogUtils.d(TAG, "smash model files is not exist! ");
            throw ClientError.CLIENT_LOAD_MODEL_FILE_INVALID("smash model files is not exist! ");
        }
        handle = cvSdk.nativeC2CreateHandle(c2);
        if (!checkHandle(handle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("C2Task create c2Handle failed! ");
        }
        return 0;
    }

    @Override
    public List<Category> execute(TaskParams params) {
        if (!checkHandle(handle)) {
            LogUtils.w(TAG, "C2Task c2Handle = " + handle);
            return new ArrayList<>();
        }

        BaseResult baseResult = cvSdk.nativeC2Do(handle,
                params.getSrcImage(),
                params.getPixelFormat(),
                params.getImageWidth(),
                params.getImageHeight(),
                params.getImageStride(),
                params.getOrientation());
        return baseResult.code == 0 ? (List<Category>) baseResult.data : new ArrayList<>();
    }

    @Override
    public int release() {
        if (checkHandle(handle)) {
            cvSdk.nativeC2ReleaseHandle(handle);
        }
        return 0;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }
}
