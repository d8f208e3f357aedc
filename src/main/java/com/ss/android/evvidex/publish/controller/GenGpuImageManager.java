/*
 * Process-wide singleton that runs filter renders on a dedicated handler thread named after the
 * class. genGpuImage starts the thread, drops any queued job with the same targetId, and queues
 * the new one, so rapid requests for one target keep only the latest. GenGpuWorkHandler passes
 * each message to handleGenGpuMsg after the normal dispatch.
 */
package com.ss.android.evvidex.publish.controller;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.common.model.bean.PhotoFilterModel;
import com.ss.android.evvidex.filter.GPUImageUtil;
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam;
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import platform.util.action.Action1;
import platform.util.action.Action2;

public class GenGpuImageManager extends BaseGenGpuImageManager {
    private GenGpuImageManager() {
    }

    public static GenGpuImageManager getInstance() {
        // The holder class delays creating the instance until the first call, and JVM class
        // initialization makes that one-time setup thread-safe.
        return GenGpuImageManagerHolder.instance;
    }

    @Override
    public String threadName() {
        return GenGpuImageManager.class.getSimpleName();
    }

    public void genGpuImage(@NonNull GPUImageUtil gpuImageUtil, @NonNull Bitmap originBitmap, PhotoFilterModel filterModel, int targetId,
                            @NonNull Action2<GenGpuModel,Bitmap> successAction, @Nullable Action1<GenGpuModel> failAction, List<AdjustFilterParam> adjustParams,String frameTextureUrl,String frameUrl, SerializableRectF rectF,boolean toastSkyError, int runningPosition) {
        start();
        Message message = Message.obtain();
        message.what = targetId;
        message.obj = createGenGpuModel(gpuImageUtil, originBitmap, filterModel, targetId, successAction, failAction, adjustParams,frameTextureUrl,frameUrl,rectF,toastSkyError, runningPosition);
        // Only queued messages with this id are dropped; a job already rendering still runs to
        // completion.
        mWorkHandler.removeMessages(targetId);
        mWorkHandler.sendMessage(message);
    }

    public void removeMsg(int targetId) {
        // mWorkHandler is touched only while isRunning reports true.
        if (isRunning()) {
            mWorkHandler.removeMessages(targetId);
        }
    }

    @Override
    public BaseWorkHandler createHandler(Looper looper) {
        return new GenGpuWorkHandler(looper);
    }

    class GenGpuWorkHandler extends BaseWorkHandler {

        GenGpuWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The normal dispatch runs first. handleGenGpuMsg then ignores any message whose obj
            // is not a GenGpuModel.
            super.dispatchMessage(msg);
            handleGenGpuMsg(msg);
        }
    }

    static class GenGpuImageManagerHolder {
        private static GenGpuImageManager instance = new GenGpuImageManager();

        private GenGpuImageManagerHolder() {
        }
    }
}
