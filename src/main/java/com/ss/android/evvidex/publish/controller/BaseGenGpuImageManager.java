/*
 * Runs bitmap filtering on a worker thread. createGenGpuModel packs the source bitmap, filter,
 * adjust params, frame data and callbacks into a GenGpuModel, and a subclass sends it as
 * Message.obj to the work thread. handleGenGpuMsg renders it through GPUImageUtil.getFilterBitmap,
 * then posts the success or fail callback to mMainThreadHandler. Callbacks are held weakly, so a
 * caller that drops its listener cancels delivery. Any Throwable during rendering is logged, and
 * no callback runs.
 */
package com.ss.android.evvidex.publish.controller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.common.app.BaseHandlerThreadManager;
import com.ss.android.evvidex.common.model.bean.PhotoFilterModel;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.filter.GPUImageUtil;
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam;
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import platform.util.action.Action1;
import platform.util.action.Action2;

public abstract class BaseGenGpuImageManager extends BaseHandlerThreadManager {

    /**
     * Describes one filter render job. The same object is passed back to the callbacks, so the
     * caller can match results by targetId or runningPosition.
     */
    public static class GenGpuModel {
        @NonNull
        GPUImageUtil gpuImageUtil;
        @NonNull
        Bitmap originBitmap;
        PhotoFilterModel filterModel;
        public List<AdjustFilterParam> adjustParams; //调节Filter
        /**
         * Held weakly so a queued job does not keep the caller alive. The caller must keep a
         * strong reference until the callback arrives.
         */
        @NonNull
        WeakReference<Action2<GenGpuModel, Bitmap>> successActionRef;
        @Nullable
        WeakReference<Action1<GenGpuModel>> failActionRef;

        String frameTextureUrl;//边框texture地址
        String frameUrl;//边框信息json配置地址
        SerializableRectF rectF;//相框裁剪rect
        /**
         * Passed to getFilterBitmap as its last argument.
         */
        boolean toastSkyError;
        //正在执行的position
        public int runningPosition = -1;
        /**
         * Set on the work thread just before success is posted. It is true when a sky filter ran
         * and the last sky detection found no sky.
         */
        public boolean shouldToastSky = false; //是否toast天空

        /**
         * The subclass also uses this as Message.what, so a new job with the same id replaces a
         * queued one.
         */
        int targetId;
    }

    protected GenGpuModel createGenGpuModel(@NonNull GPUImageUtil gpuImageUtil, @NonNull Bitmap originBitmap,
                                            @Nullable PhotoFilterModel filterModel, int targetId, @NonNull Action2<GenGpuModel,Bitmap> successAction, @Nullable Action1<GenGpuModel> failAction,
                                            List<AdjustFilterParam> adjustParams,String frameTextureUrl,String frameUrl, SerializableRectF rectF,boolean toastSkyError, int runningPosition) {
        GenGpuModel model = new GenGpuModel();
        model.gpuImageUtil = gpuImageUtil;
        model.originBitmap = originBitmap;
        model.filterModel = filterModel;
        model.adjustParams = adjustParams;
        model.targetId = targetId;
        model.successActionRef = new WeakReference<>(successAction);
        // failActionRef stays null when no fail callback is given, and failCalled checks for that
        // case.
        if (failAction != null) {
            model.failActionRef = new WeakReference<>(failAction);
        }
        model.frameTextureUrl = frameTextureUrl;
        model.frameUrl = frameUrl;
        model.rectF = rectF;
        model.toastSkyError = toastSkyError;
        model.runningPosition = runningPosition;
        return model;
    }

    protected void handleGenGpuMsg(Message msg) {
        try {
            if (msg.obj instanceof GenGpuModel) {
                GenGpuModel genGpuModel = (GenGpuModel) msg.obj;
                // If the success listener was collected while the job was queued, the render is
                // skipped entirely.
                Action2<GenGpuModel, Bitmap> successAction = genGpuModel.successActionRef.get();
                if (successAction == null) {
                    LogcatUtils.e("successAction already recycled，do nothing " + genGpuModel);
                    return;
                }
                Bitmap resultBitmap = genGpuModel.gpuImageUtil.getFilterBitmap(genGpuModel.originBitmap, genGpuModel.filterModel, genGpuModel.adjustParams, genGpuModel.frameTextureUrl, genGpuModel.frameUrl, genGpuModel.rectF, genGpuModel.toastSkyError);
                // Read again because rendering can be slow. If the listener was collected in the
                // meantime, successCalled receives null and posts nothing, and no fail callback
                // runs either.
                successAction = genGpuModel.successActionRef.get();
                //如果Bitmap回收了 就执行失败Action
                if (resultBitmap == null || resultBitmap.isRecycled()) {
                    LogcatUtils.e("failCalled " + genGpuModel);
                    failCalled(mMainThreadHandler, genGpuModel);
                } else {
                    // Reads the sky info left by the render just done on this thread. The
                    // short-circuit avoids calling getLastSkyInfo when filterModel is null or is
                    // not a sky filter.
                    genGpuModel.shouldToastSky = genGpuModel.filterModel != null && genGpuModel.filterModel.isSkyFilter() && !genGpuModel.gpuImageUtil.getLastSkyInfo().getHasSky();
                    successCalled(mMainThreadHandler, genGpuModel, successAction, resultBitmap);
                }
            }
        } catch (Throwable e) {
            // Any error, including out-of-memory, ends the job here, and neither callback is
            // posted.
            LogcatUtils.i("BBingo base gpu image manager exception: start");
            LogcatUtils.logException(e);
            LogcatUtils.e("BBingo " + e.toString());
        }
    }

    private static void successCalled(Handler mainThreadHandler, final GenGpuModel genGpuModel,
                                      final Action2<GenGpuModel, Bitmap> successAction, final Bitmap resultBitmap) {
        if (successAction != null) {
            // The callback runs later on the main thread, and the runnable holds strong references
            // to the listener and the bitmap until then.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    successAction.action(genGpuModel, resultBitmap);
                }
            });
        }
    }

    private static void failCalled(Handler mainThreadHandler, final GenGpuModel genGpuModel) {
        if (genGpuModel.failActionRef != null) {
            final Action1<GenGpuModel> failAction = genGpuModel.failActionRef.get();
            if (failAction != null) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        failAction.action(genGpuModel);
                    }
                });
            }
        }
    }
}
