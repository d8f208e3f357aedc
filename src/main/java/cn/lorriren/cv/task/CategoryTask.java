/*
 * Classifies an image into categories with the SDK's C1 model, which is also given face and
 * face-attribute handles. init checks that the c1, face, faceAttr and faceAttrExtra model files
 * exist and creates all three native handles. execute feeds one frame from TaskParams to
 * nativeC1DoPredict with those handles, and release frees them. Every handle must pass checkHandle
 * before execute calls into native code.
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

public class CategoryTask extends Task<List<Category>> {

    /**
     * Handles start at 0, are set by init, and are freed only in release.
     */
    private CvSdkRefactor cvSdk = CvSdkRefactor.getInstance();
    private long c1Handle = 0;
    private long faceHandle = 0;
    private long attrHandle = 0;

    static final String TASK_NAME = "Category";
    static final String TAG = "CategoryTask";

    @Override
    public int init(Context context, Bundle bundle) throws EPError {
        if (!FileUtils.exists(c1) || !FileUtils.exists(face) || !FileUtils.exists(faceAttr) || !FileUtils.exists(faceAttrExtra)) {
            LogUtils.d(TAG, "smash model files is not exist! ");
            throw ClientError.CLIENT_LOAD_MODEL_FILE_INVALID("smash model files is not exist! ");
        }
        c1Handle = cvSdk.nativeC1CreateHandle(c1);
        faceHandle = cvSdk.nativeFaceCreateHandle(face);
        attrHandle = cvSdk.nativeFaceAttributeCreateHandle(faceAttr, faceAttrExtra);
        if (!checkHandle(c1Handle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("CategoryTask create c1Handle failed! ");
        }
        if (!checkHandle(faceHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("CategoryTask create faceHandle failed! ");
        }
        if (!checkHandle(attrHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("CategoryTask create attrHandle failed! ");
        }
        return 0;
    }

    @Override
    public List<Category> execute(TaskParams params) {
        if (!checkHandle(c1Handle)) {
            LogUtils.w(TAG, "CategoryTask c1Handle = " + c1Handle);
            return new ArrayList<>();
        }
        if (!checkHandle(faceHandle)) {
            LogUtils.w(TAG, "CategoryTask faceHandle = " + faceHandle);
            return new ArrayList<>();
        }
        if (!checkHandle(attrHandle)) {
            LogUtils.w(TAG, "CategoryTask attrHandle = " + attrHandle);
            return new ArrayList<>();
        }
        BaseResult baseResult = cvSdk.nativeC1DoPredict(c1Handle, faceHandle, attrHandle,
                params.getSrcImage(),
                params.getPixelFormat(),
                params.getImageWidth(),
                params.getImageHeight(),
                params.getImageStride(),
                params.getOrientation()
        );
        return baseResult.code == 0 ? (List<Category>) baseResult.data : new ArrayList<>();
    }

    @Override
    public int release() {
        if (checkHandle(c1Handle)) {
            cvSdk.nativeC1ReleaseHandle(c1Handle);
        }
        if (checkHandle(faceHandle)) {
            cvSdk.nativeFaceReleaseHandle(faceHandle);
        }
        if (checkHandle(attrHandle)) {
            cvSdk.nativeFaceAttributeReleaseHandle(attrHandle);
        }
        return 0;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }
}
