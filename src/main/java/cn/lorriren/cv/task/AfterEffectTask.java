/*
 * Wraps three native CV SDK handles (after-effect, face and face-attribute) behind the Task
 * lifecycle, so frames can be scored and a video summary produced. init must succeed first.
 * execute, getFrameTimes and getVideoSummary each check their handles and return an empty value
 * rather than throwing. release frees the handles. The model paths afterEffect, face, faceAttr and
 * faceAttrExtra come from the Task base class.
 */
package cn.lorriren.cv.task;

import android.content.Context;
import android.os.Bundle;

import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.domain.people.entity.VideoSummary;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;

import com.bytedance.cvlibrary.CvSdkRefactor;
import com.bytedance.cvlibrary.model.BaseResult;
import com.bytedance.cvlibrary.model.Score;

import java.util.ArrayList;
import java.util.List;

public class AfterEffectTask extends Task<Score> {

    /**
     * Length passed to nativeAfterEffectGetSummary: 5 * 1000 = 5000 milliseconds, that is five
     * seconds.
     */
    private static final int SUMMARY_DURATION_MS = 5 * 1000;
    /**
     * Shared SDK singleton; each handle field starts at 0 and later holds the value returned by
     * its native create call.
     */
    private CvSdkRefactor cvSdk = CvSdkRefactor.getInstance();
    private long afterEffectHandle = 0;
    private long faceHandle = 0;
    private long attrHandle = 0;

    static final String TASK_NAME = "AfterEffect";
    static final String TAG = "AfterEffectTask";

    @Override
    public int init(Context context, Bundle bundle) throws EPError {
        if (!FileUtils.exists(faceAttr)
            || !FileUtils.exists(afterEffect)
            || !FileUtils.exists(face)
            || !FileUtils.exists(faceAttrExtra)) {
            LogUtils.d(TAG, "smash model files is not exist! ");
            throw ClientError.CLIENT_LOAD_MODEL_FILE_INVALID("smash model files is not exist! ");
        }
        afterEffectHandle = cvSdk.nativeAfterEffectCreateHandle(afterEffect);
        if (!checkHandle(afterEffectHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("AfterEffectTask create afterEffectHandle failed! ");
        }
        faceHandle = cvSdk.nativeFaceCreateHandle(face);
        if (!checkHandle(faceHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("AfterEffectTask create faceHandle failed! ");
        }
        attrHandle = cvSdk.nativeFaceAttributeCreateHandle(faceAttr, faceAttrExtra);
        if (!checkHandle(attrHandle)) {
            throw ClientError.CLIENT_CREATE_JNI_HANDLE_FAIL("AfterEffectTask create attrHandle failed! ");
        }
        return 0;
    }

    @Override
    public Score execute(TaskParams params) {
        Score result = new Score();
        if (!checkHandle(afterEffectHandle)) {
            LogUtils.w(TAG, "AfterEffectTask afterEffectHandle = " + afterEffectHandle);
            return result;
        }
        if (!checkHandle(faceHandle)) {
            LogUtils.w(TAG, "AfterEffectTask faceHandle = " + faceHandle);
            return result;
        }
        if (!checkHandle(attrHandle)) {
            LogUtils.w(TAG, "AfterEffectTask attrHandle = " + attrHandle);
            return result;
        }
        // All three handles go into one native call together with the frame data from TaskParams,
        // including isVideoFrame and the timestamp narrowed to int by the cast.
        BaseResult baseResult = cvSdk.nativeAfterEffectGetScore(afterEffectHandle, faceHandle, attrHandle,
                params.getSrcImage(),
                params.getPixelFormat(),
                params.getImageWidth(),
                params.getImageHeight(),
                params.getImageStride(),
                params.getOrientation(),
                params.isVideoFrame(),
                (int) params.getTimestamp());
        return baseResult.code == 0 ? (Score) baseResult.data : new Score();
    }

    /**
     * Returns the frame times the after-effect handle reports for the given duration, or an empty
     * array if that handle fails checkHandle.
     */
    public int[] getFrameTimes(int duration) {
        if (!checkHandle(afterEffectHandle)) {
            LogUtils.w(TAG, "AfterEffectTask afterEffectHandle = " + afterEffectHandle);
            return new int[]{};
        }
        return cvSdk.nativeAfterEffectGetFrameTimes(afterEffectHandle, duration);
    }

    /**
     * Needs only the after-effect handle and the fixed five-second duration. On a bad handle or a
     * non-zero code it falls back to an empty list; on code 0 the native data is cast to
     * List<VideoSummary> without checking.
     */
    public List<VideoSummary> getVideoSummary() {
        if (!checkHandle(afterEffectHandle)) {
            LogUtils.w(TAG, "AfterEffectTask afterEffectHandle = " + afterEffectHandle);
            return new ArrayList<>();
        }
        BaseResult baseResult = cvSdk.nativeAfterEffectGetSummary(afterEffectHandle, SUMMARY_DURATION_MS);
        return baseResult.code == 0 ? (List<VideoSummary>) baseResult.data : new ArrayList<>();
    }

    @Override
    public int release() {
        if (checkHandle(afterEffectHandle)) {
            cvSdk.nativeAfterEffectReleaseHandle(afterEffectHandle);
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
