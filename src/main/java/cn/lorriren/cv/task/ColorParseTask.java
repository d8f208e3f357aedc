/*
 * Wraps a native color-parse model as a Task that returns a list of Color values for one image.
 * init checks the shared colorParse model file and creates a native handle. execute feeds the
 * image fields of TaskParams to that handle, and release frees it, so until init succeeds execute
 * yields only empty lists.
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
import com.bytedance.cvlibrary.model.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorParseTask extends Task<List<Color>> {

    static final String TAG = "ColorParseTask";
    static final String TASK_NAME = "ColorParse";

    /**
     * Native SDK singleton that every task in this package gets from CvSdkRefactor.getInstance();
     * all model calls go through it.
     */
    private CvSdkRefactor cvSdk;

    /**
     * Holds HANDLE_IDLE (0) until init creates the native handle, and checkHandle reads 0 as no
     * handle.
     */
    private long handle;

    public ColorParseTask() {
        this.cvSdk = CvSdkRefactor.getInstance();
        this.handle = HANDLE_IDLE;
    }

    @Override
    public int init(Context context, Bundle options) throws EPError {
        if (!FileUtils.exists(colorParse)) {
            LogUtils.d(TAG, "smash model files is not exist! ");
            throw ClientError.CLIENT_LOAD_MODEL_FILE_INVALID("smash model files is not exist! ");
        }

        handle = cvSdk.nativeColorParseCreateHandle(colorParse);

        if (!checkHandle(handle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("ColorParseTask create colorParseHandle failed! ");
        }

        return SUCCESS;
    }

    @Override
    public List<Color> execute(TaskParams taskParams) {
        // If init never ran or threw, the handle is still 0, so the method logs and returns a new
        // empty list without calling native code.
        if (!checkHandle(handle)) {
            LogUtils.w(TAG, "ColorParseTask colorParseHandle = " + handle);
            return new ArrayList<>();
        }

        BaseResult baseResult = cvSdk.nativeColorParseDo(handle,
                taskParams.getSrcImage(), taskParams.getPixelFormat(),
                taskParams.getImageWidth(), taskParams.getImageHeight(), taskParams.getImageStride(),
                taskParams.getOrientation());

        // Any nonzero code maps to an empty list; the generic cast is unchecked, so data holding
        // other element types fails only when its items are read.
        return (baseResult.code == 0) ? (List<Color>) baseResult.data : new ArrayList<>();
    }

    @Override
    public int release() {
        if (checkHandle(handle)) {
            cvSdk.nativeColorParseReleaseHandle(handle);
        }

        return SUCCESS;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }
}
