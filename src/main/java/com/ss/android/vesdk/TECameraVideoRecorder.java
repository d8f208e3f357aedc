/*
 * Runs camera preview and segmented video recording on top of a MediaRecordPresenter, which owns
 * the native renderer, encoder and effects. mCurRecordStatus moves from 0 to 1 when the internal
 * recorder is built, from 1 to 2 when preview starts, between 2 and 3 for each recorded segment,
 * and back to 1 or 0 when preview stops. When the presenter's GL environment comes up, a capture
 * pipeline is built, and camera frames are routed by pixel format through mCaptureListener. Async
 * calls run in submission order on one worker thread, state changes lock the instance, and cached
 * beauty, filter and sticker settings are replayed after native init.
 */
package com.ss.android.vesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.CamcorderProfile;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bef.effectsdk.message.MessageCenter;
import com.ss.android.medialib.FaceBeautyInvoker;
import com.ss.android.medialib.camera.ImageFrame;
import com.ss.android.medialib.camera.TextureHolder;
import com.ss.android.medialib.common.Common;
import com.ss.android.medialib.listener.FaceDetectListener;
import com.ss.android.medialib.listener.NativeInitListener;
import com.ss.android.medialib.listener.OnQueryFaceVerifyListener;
import com.ss.android.medialib.listener.SlamDetectListener;
import com.ss.android.medialib.model.EnigmaResult;
import com.ss.android.medialib.model.FaceAttributeInfo;
import com.ss.android.medialib.model.FaceDetectInfo;
import com.ss.android.medialib.model.PreviewFrame;
import com.ss.android.medialib.model.SceneDetectInfo;
import com.ss.android.medialib.model.SkeletonInfo;
import com.ss.android.medialib.model.SmartBeautyInfo;
import com.ss.android.medialib.model.TimeSpeedModel;
import com.ss.android.medialib.presenter.IStickerRequestCallback;
import com.ss.android.medialib.presenter.MediaRecordPresenter;
import com.ss.android.medialib.presenter.VEVideoController;
import com.ss.android.ttve.model.VEFrame;
import com.ss.android.ttve.monitor.TEMonitor;
import com.ss.android.ttvecamera.TECameraBase;
import com.ss.android.ttvecamera.TECameraFrame;
import com.ss.android.ttvecamera.TECameraSettings;
import com.ss.android.ttvecamera.TEFrameSizei;
import com.ss.android.vesdk.algorithm.VEFaceBeautifyDetectExtParam;
import com.ss.android.vesdk.algorithm.VEFaceBeautyDetectExtParam;
import com.ss.android.vesdk.algorithm.VEFaceDetectExtParam;
import com.ss.android.vesdk.algorithm.VEHDRNetDetectExtParam;
import com.ss.android.vesdk.algorithm.VEHandDetectExtParam;
import com.ss.android.vesdk.camera.ICameraCapture;
import com.ss.android.vesdk.camera.ICameraPreview;
import com.ss.android.vesdk.faceinfo.VEFaceAttributeInfo;
import com.ss.android.vesdk.faceinfo.VEFaceDetectInfo;
import com.ss.android.vesdk.faceinfo.VESkeletonInfo;
import com.ss.android.vesdk.faceinfo.VESmartBeautyInfo;
import com.ss.android.vesdk.frame.TEBufferCapturePipeline;
import com.ss.android.vesdk.frame.TECapturePipeline;
import com.ss.android.vesdk.frame.TETextureCapturePipeline;
import com.ss.android.vesdk.model.BefTextLayout;
import com.ss.android.vesdk.model.BefTextLayoutResult;
import com.ss.android.vesdk.render.VERenderView;
import com.ss.android.vesdk.render.VESurfaceCallback;
import com.ss.android.vesdk.runtime.VERecorderResManager;
import com.ss.android.vesdk.runtime.VERuntime;
import com.ss.android.vesdk.runtime.persistence.VESP;
import com.ss.android.vesdk.utils.TEFrameUtils;
import com.ss.android.vesdk.utils.TEPlanUtils;
import com.ss.android.vesdk.utils.VETextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.libsdl.app.AudioRecorderInterface;

public class TECameraVideoRecorder extends TERecorderBase implements FaceBeautyInvoker.OnRunningErrorCallback,
        NativeInitListener, SlamDetectListener, MediaRecordPresenter.OnFrameAvailableListener,
        VESurfaceCallback, AudioRecorderInterface {
    private static final String TAG = "TECameraVideoRecorder";

    /**
     * Static, so it is shared by every instance. It guards the segment timer and total duration
     * updates, and the handoff of facing, rotation and mFaceChanged from the frame-capture
     * callback to onOpenGLRunning.
     */
    private static final Object mLock = new Object();
    /**
     * 已录制片段的时长和速度
     */
    final List<TimeSpeedModel> mDurings = new ArrayList<>();
    /**
     * Created once in the constructor and never replaced. Every native preview, record, effect and
     * detection call goes through it, so the other methods dereference it without null checks.
     */
    private MediaRecordPresenter mRecordPresenter;
    /**
     * Android Native Camera V1 or V2 instance
     */
    private ICameraCapture mCameraCapture;

    /**
     * Preview options stored by init. getAudioType, startRecordPreview, stopPreviewAsync and the
     * capture paths read it, and getAudioType has no null check, so init must run before preview
     * or recording starts.
     */
    private VEPreviewSettings mVEPreviewSettings;
    /**
     * 标识摄像头朝向或旋转角度是否发生变化
     */
    private boolean mFaceChanged;
    /**
     * Segment directory with a trailing separator. init derives it from modelResourcePath and
     * changeResManager from the resource manager. Both initFaceBeautyPlay and tryRestore receive
     * it.
     */
    private String mRecordDirPath;
    /**
     * Built in onOpenGLCreate for the current GL environment, added to mCapturePipelines there and
     * removed in onOpenGLDestroy. onOpenGLRunning asks it whether frames are landscape when
     * computing the preview ratio.
     */
    private TECapturePipeline mCapturePipeline;
    /**
     * 预览渲染使用的Surface
     */
    private Surface mSurface;
    /**
     * Set by surfaceDestroyed and cleared by surfaceCreated. onDestroy checks it so the preview is
     * not stopped a second time after the surface teardown has already stopped it.
     */
    private boolean mSurfaceDestroyed;
    /**
     * 当前片段的录制速度
     */
    private float mSpeed = 1.0f;


    /**
     * 总的录制时长
     */
    private long mTotalRecordingTime = 0;
    /**
     * 本段视频时长
     */
    private long mRecordingSegmentTime = -1;
    /**
     * 入参的原始帧尺寸
     */
    private VESize mFrameSize = new VESize(0, 0);
    /**
     * Preview size used until attachCameraCapture supplies the camera's own size. onOpenGLCreate
     * sizes every new pipeline from mPreviewSize.
     */
    private final VESize DEFAULT_PREVIEW_SIZE = new VESize(1280, 720);
    /**
     * 用于Native Camera
     */
    private VESize mPreviewSize = DEFAULT_PREVIEW_SIZE;
    /**
     * Starts at -1, so the first captured frame whose rotation differs from it marks mFaceChanged
     * and pushes rotation and ratio to the renderer. resetFrameParams restores it at each preview
     * start.
     */
    private int mRotation = -1;
    /**
     * Facing of the last captured frame. onOpenGLRunning asks the renderer for mirrored output
     * when this equals 1.
     */
    private int mFacing = 0;
    /**
     * 当前录制状态：
     * 0、未初始化
     * 1、内部录制器初始化完成，预览还未开始
     * 2、预览中
     * 3、录制中
     */
    private int mCurRecordStatus = 0;

    /**
     * True from preSurfaceCreated until the next surfaceChanged or surfaceDestroyed. It stops
     * surfaceCreated from starting a second preview and makes the first surfaceChanged attach the
     * real surface.
     */
    private boolean mUsePreSurfaceCreated = false;
    private boolean mUseMusic;
    /**
     * Holds the SurfaceTexture the camera renders into. onOpenGLCreate creates it, onOpenGLRunning
     * latches a new image into it each frame, and onOpenGLDestroy tears it down.
     */
    private TextureHolder mTextureHolder = new TextureHolder();
    /**
     * Single worker thread, so queued preview, record, restore and release tasks run strictly in
     * submission order. onDestroy shuts it down, and execute and executeSafeSubmit check for that
     * before submitting.
     */
    private final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * The pipelines handed to the camera when it starts. onOpenGLCreate adds to it,
     * onOpenGLDestroy removes from it, setPreviewRatio clears it, and
     * startCameraPreview(ICameraPreview) resizes its preview entry.
     */
    private ConcurrentList<TECapturePipeline> mCapturePipelines = new ConcurrentList<>();
    /**
     * Keeps tryRestore from running alongside the restore at the end of startRecordPreview, since
     * both replace or read mDurings and mTotalRecordingTime.
     */
    private Object mRestoreLock = new Object();
    /**
     * Persistent callback installed by setFocusWithFaceDetect(VEFocusSettings). stopRecordPreview
     * unregisters it and sets it to null, so the next request after a preview stop registers a new
     * one.
     */
    private VERecorder.VEFaceInfoCallback mFocusFaceInfoCallback = null;
    /**
     * Number of face-info results still to skip before focusing. Each
     * setFocusWithFaceDetect(VEFocusSettings) call resets it to 3, so the fourth result after a
     * request does the focusing.
     */
    private int mFocusFaceDetectCount = 3;
    /**
     * Arms the persistent focus callback. A request sets it and the callback clears it after one
     * focus, so each request focuses exactly once while the callback stays registered.
     */
    private boolean mUseFaceDetectFocus = false;
    private VEFocusSettings mVEFocusSetting;
    /**
     * Created lazily as a CopyOnWriteArrayList. mFaceInfoCallback iterates it on each result, and
     * a listener may remove itself during that iteration without breaking it.
     */
    private List<VERecorder.VEFaceInfoCallback> mFaceListeners;
    /**
     * Lets stopPreviewAsync, when block-render-exit is enabled, wait until the worker has finished
     * stopRecordPreview.
     */
    private ConditionVariable mConditionRenderExit = new ConditionVariable();
    /**
     * stopRecord sets the video flag and closeWavFile sets the audio flag. Each side sends info
     * 1021 only when it finds the other flag already set.
     */
    private boolean isVideoRecordClosed = false;
    private boolean isAudioRecordClosed = false;
    /**
     * When true, execute() queues tasks on EXECUTOR instead of running them inline. The async
     * preview, pre-surface and restore entry points set it, and only startPreview clears it.
     */
    private boolean mRecordInAsyncMode = false;
    /**
     * Taken at the start of startRecordPreview. onNativeInitCallBack reports the time elapsed
     * since then as the preview init duration.
     */
    private long mPreviewInitStartTime = 0;
    /**
     * When true, onOpenGLRunning still latches the camera texture but returns -1. It is set
     * through preventTextureRender, or by capture when preview resumes after a successful shot.
     */
    private boolean mPreventTextureRender;

    /**
     * Registers for the render view's surface events when a view is given. It also installs
     * mOpenGLCallback before anything else, so the presenter's GL creation builds the capture
     * pipeline.
     */
    public TECameraVideoRecorder(Context context, VERecorderResManager recorderResMgr, VERenderView renderView) {
        super(context, recorderResMgr, renderView);
        if (mRenderView != null) {
            mRenderView.addSurfaceCallback(this);
        }
        mRecordPresenter = new MediaRecordPresenter();
        mRecordPresenter.setOnOpenGLCallback(mOpenGLCallback);
        TEMonitor.perfLong("iesve_use_new_record", 1);
    }

    /**
     * Reports a codec preference metric. On first run the stored value is -1, so it reads the
     * camcorder profile for quality id 1 and stores 3 if that profile's codec id is 3, otherwise
     * 2. Later runs report the stored value without querying the profile. initInternalRecorder
     * runs it on EXECUTOR.
     */
    private void uploadSysBestCodec() {
        final String KEY_CODEC = "sys_best_codec";
        int defaultVal = VESP.getInstance().get(KEY_CODEC, -1);
        if (-1 == defaultVal) {
            CamcorderProfile profile = CamcorderProfile.get(1);
            defaultVal = profile.videoCodec == 3 ? 3 : 2;
            VESP.getInstance().put(KEY_CODEC, defaultVal);
        }

        TEMonitor.perfLong(0, "te_record_sys_best_codec", defaultVal);
    }

    /**
     * Convenience overload that builds preview settings whose render size equals the camera
     * preview size, then continues through the camera-settings init.
     */
    @Override
    public int init(VECameraSettings cameraSettings, VEVideoEncodeSettings videoEncodeSettings, VEAudioEncodeSettings audioEncodeSettings, String modelResourcePath,
                    String detectModelsDir) {
        return init(cameraSettings, videoEncodeSettings, audioEncodeSettings, new VEPreviewSettings.Builder()
                .setRenderSize(cameraSettings.getPreviewSize()).build(), modelResourcePath, detectModelsDir);
    }

    /**
     * Creates a VECameraCapture wired to this recorder's camera-state and zoom listeners. If the
     * capture's init fails, its code is returned and no recorder state is touched; otherwise the
     * call continues into the ICameraCapture overload.
     */
    @Override
    public int init(@NonNull VECameraSettings cameraSettings, @NonNull VEVideoEncodeSettings videoEncodeSettings,
                    @NonNull VEAudioEncodeSettings audioEncodeSettings, @NonNull VEPreviewSettings previewSettings,
                    @NonNull String modelResourcePath, @NonNull String detectModelsDir) {
        VECameraCapture cameraCapture = new VECameraCapture();
        cameraCapture.setCameraStateListener(mCameraStateListener);
        cameraCapture.setZoomListener(mCameraZoomListener);
        int ret = cameraCapture.init(mContext, cameraSettings);
        if (ret != 0) {
            VELogUtil.e(TAG, "VECameraCapture init failed");
            return ret;
        }
        this.mCameraSettings = cameraSettings;
        return init(cameraCapture, videoEncodeSettings, audioEncodeSettings, previewSettings, modelResourcePath, detectModelsDir);
    }

    /**
     * Core init. It attaches the capture, which also adopts its preview size, stores the encode
     * and preview settings, the detection model directory and the segment directory, then builds
     * the internal recorder. A null capture leaves mCameraSettings null, which the frame dispatch
     * and GL setup treat as the plain texture path. It returns initInternalRecorder's code, which
     * is -105 if the recorder was already built.
     */
    @Override
    public int init(@Nullable ICameraCapture cameraCapture, VEVideoEncodeSettings videoEncodeSettings, VEAudioEncodeSettings audioEncodeSettings,
                    VEPreviewSettings previewSettings, String modelResourcePath, String detectModelsDir) {
        attachCameraCapture(cameraCapture);
        mCameraSettings = cameraCapture == null ? null : cameraCapture.getCameraSettings();

        // SURFACE_FRAME output is kept only for camera type TYPE1. Any other camera type is
        // downgraded to plain SURFACE here, before onOpenGLCreate picks a pipeline from the output
        // mode.
        if (mCameraSettings != null
                && mCameraSettings.getOutputMode() == VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE_FRAME
                && mCameraSettings.getCameraType() != VECameraSettings.CAMERA_TYPE.TYPE1) {
            mCameraSettings.setOutPutMode(VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE);
        }
        // Stored with a trailing separator, the same form changeResManager produces.
        mRecordDirPath = modelResourcePath + File.separator;
        this.mVideoEncodeSettings = videoEncodeSettings;
        this.mAudioEncodeSettings = audioEncodeSettings;
        this.mVEPreviewSettings = previewSettings;
        this.mDetectModelsDir = detectModelsDir;
        return initInternalRecorder();
    }


    /**
     * Allowed only before preview starts (status 0 or 1); otherwise it returns -105. It clears the
     * segment list and total time and points the segment directory at the new manager. If the
     * internal recorder is already built, it is rebuilt so it picks up the new directory, and a
     * rebuild failure returns -108.
     */
    @Override
    public int changeResManager(VERecorderResManager resManager) {
        if (mCurRecordStatus != 0 && mCurRecordStatus != 1) {
            VELogUtil.e(TAG, "Invoking the wrong timing!");
            return -105;
        }

        /**
         * 1/2 场景录制时无效
         */
        super.changeResManager(resManager);
        mDurings.clear();
        mTotalRecordingTime = 0;
        mRecordDirPath = resManager.getSegmentDirPath() + File.separator;
        /**
         * 2/2 已初始化时必须释放内部Recorder，重新初始化
         */
        if (mCurRecordStatus == 1) {
            // The release drops status to 0, which initInternalRecorder requires; without it the
            // rebuild would be refused with -105.
            releaseInteralRecorder();
            int errCode = initInternalRecorder();
            if (errCode != 0) {
                VELogUtil.e(TAG, "nativeInitFaceBeautyPlay error: " + errCode);
                return -108;
            }
        }
        return 0;
    }

    @Override
    public ICameraCapture getCurrentCameraCapture() {
        return mCameraCapture;
    }

    /**
     * Replaces the capture without closing or destroying the previous one. A non-null capture's
     * preview size becomes the size for pipelines built afterwards, while null keeps the previous
     * mPreviewSize.
     */
    @Override
    public void attachCameraCapture(ICameraCapture cameraCapture) {
        mCameraCapture = cameraCapture;
        if (mCameraCapture != null) {
            mPreviewSize = mCameraCapture.getPreviewSize();
        }
    }

    /**
     * Returns the capture and leaves none attached. The camera methods then log a warning and do
     * nothing, while getCameraFacing, capture and the large-size shotScreen throw
     * IllegalStateException.
     */
    @Override
    public ICameraCapture detachCameraCapture() {
        ICameraCapture captureTemp = mCameraCapture;
        mCameraCapture = null;
        return captureTemp;
    }

    /**
     * The duet and reaction methods from here on forward straight to the presenter. They have no
     * status check and cache nothing, so they are not replayed after native re-init.
     */
    @Override
    public boolean previewDuetVideo() {
        return mRecordPresenter.previewDuetVideo();
    }

    @Override
    public void changeDuetVideo(String path, String audioPath) {
        mRecordPresenter.changeDuetVideo(path, audioPath);
    }

    @Override
    public void setPreviewDuetVideoPaused(boolean paused) {
        mRecordPresenter.setPreviewDuetVideoPaused(paused);
    }

    @Override
    public void setSwapDuetRegion(boolean isSwapDuet) {
        mRecordPresenter.setSwapDuetRegion(isSwapDuet);
    }

    @Override
    public void setSwapReactionRegion(boolean isSwapRection) {
        mRecordPresenter.setSwapReactionRegion(isSwapRection);
    }

    @Override
    public void enableDuetMicRecord(boolean enable) {
        mRecordPresenter.enableDuetMicRecord(enable);
    }

    @Override
    public void setReactionBorderParam(int nPixel, int nColor) {
        mRecordPresenter.setReactionBorderParam(nPixel, nColor);
    }

    @Override
    public void setReactPosMarginInVideoRecordPixel(int top, int left, int bottom, int right) {
        mRecordPresenter.setReactionPosMargin(top, left, bottom, right);
    }

    @Override
    public int[] getReactionPosMarginInViewPixel() {
        return mRecordPresenter.getReactionPosMarginInViewPixel();
    }

    @Override
    public int[] getReactRegionInViewPixel() {
        return mRecordPresenter.getReactionCameraPosInViewPixel();
    }

    @Override
    public int[] getReactRegionInRecordVideoPixel() {
        return mRecordPresenter.getReactionCameraPosInRecordPixel();
    }

    /**
     * Position, size and rotation go in together, and the array the presenter returns is passed
     * back unchanged.
     */
    @Override
    public int[] updateReactionRegion(int x, int y, int width, int height, float rotation) {
        return mRecordPresenter.updateReactionCameraPosWithRotation(x, y, width, height, rotation);
    }

    @Override
    public int[] scaleReactionWindow(float scale) {
        return mRecordPresenter.scaleReactionWindow(scale);
    }

    @Override
    public float rotateReactionWindow(float angle) {
        return mRecordPresenter.rotateReactionWindow(angle);
    }

    @Override
    public float getReactionWindowRotation() {
        return mRecordPresenter.getReactionCamRotation();
    }

    @Override
    public boolean setReactionMaskImagePath(String maskImagePath, boolean autoAA) {
        return mRecordPresenter.setReactionMaskImage(maskImagePath, autoAA);
    }

    @Override
    public boolean posInReactionRegion(int x, int y) {
        return mRecordPresenter.posInReactionRegion(x, y);
    }

    /**
     * 设置视频的播放速度，上层直接调用，不存到全局变量
     *
     * @param speed
     */
    @Override
    public void setVideoBgSpeed(double speed) {
        // Runs inline or on EXECUTOR depending on mRecordInAsyncMode. The recording check happens
        // inside the task under the instance lock, so a change queued before startRecord is
        // dropped if recording has begun by the time it runs.
        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TECameraVideoRecorder.this) {
                    if (mCurRecordStatus == 3) {
                        VELogUtil.e(TAG, "setVideoBgSpeed could not be executed in state: " + mCurRecordStatus);
                        return;
                    }
                    mRecordPresenter.setVideoBgSpeed(speed);
                }
            }
        });
    }

    @Override
    public void setCustomVideoBg(final String effectKey, final String path, final String audioPath) {
        VELogUtil.i(TAG, "setCustomVideoBg: videoPath = " + path + ", audioPath = " + audioPath + ", mVERecordMode = " + mVERecordMode);
        // An empty path outside CUSTOM_VIDEO_BG mode returns at once. That makes
        // stopPreviewAsync's null call a no-op unless a custom background is actually active.
        if (mVERecordMode != VERecordMode.CUSTOM_VIDEO_BG && TextUtils.isEmpty(path)) {
            //仅允许VERecordMode为CUSTOM_VIDEO_BG时才能清空特效
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TECameraVideoRecorder.this) {
                    VELogUtil.i(TAG, "setCustomVideoBg: doing... ");
                    if (mCurRecordStatus == 3) {
                        VELogUtil.e(TAG, "setCustomVideoBg could not be executed in recording mode: " + mCurRecordStatus);
                        return;
                    }
                    // A non-empty path switches the record mode to CUSTOM_VIDEO_BG and an empty
                    // one returns it to DEFAULT. getAudioType depends on the mode, so this also
                    // changes the audio type used for later audio records.
                    mVERecordMode = !TextUtils.isEmpty(path) ? VERecordMode.CUSTOM_VIDEO_BG : VERecordMode.DEFAULT;
                    mRecordPresenter.setCustomVideoBg(mContext, effectKey, path, audioPath);
                }
            }
        });
    }

    /**
     * 代替surfaceCreated回调，更早衔接Camera，API保持对称
     */
    @Override
    public void preSurfaceCreated() {
        // Starts early only when the view already has a non-zero size. The surface-less
        // startRecordPreview is queued, which then renders at the view's width and height, and
        // async mode is switched on so later execute() calls queue behind it.
        if (mRenderView != null && mRenderView.getWidth() > 0 && mRenderView.getHeight() > 0) {
            mUsePreSurfaceCreated = true;
            mRecordInAsyncMode = true;
            EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    startRecordPreview(null);
                }
            });
        }
        // Opens the camera on the calling thread while the preview start runs on EXECUTOR. This
        // happens whether or not the early start was queued.
        openCamera();
    }

    @Override
    public void surfaceCreated(Surface surface) {
        mSurface = surface;
        mSurfaceDestroyed = false;
        // After an early start, the preview already exists, so the real surface is attached by
        // surfaceChanged instead of starting again here.
        if (!mUsePreSurfaceCreated) {
            startPreviewAsync(surface, null);
        }
    }

    @Override
    public void surfaceChanged(final Surface surface, int format, int width, int height) {
        // Swaps the surface when the view reports a changed surface, or once after an early start.
        // The swap is queued on EXECUTOR behind any pending preview start, so it runs after that
        // preview exists.
        if ((mRenderView != null && mRenderView.isSurfaceChanged()) || mUsePreSurfaceCreated) {
            EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    changeSurface(surface);
                }
            });
            // Cleared so only the first change after preSurfaceCreated is forced through
            // changeSurface.
            mUsePreSurfaceCreated = false;
        }
    }

    @Override
    public void surfaceDestroyed(Surface surface) {
        // Stops asynchronously, which closes the camera on this thread, then marks the surface
        // gone so onDestroy does not stop again and clears the early-start flag.
        stopPreviewAsync(null);
        mSurfaceDestroyed = true;
        mUsePreSurfaceCreated = false;
    }

    @Override
    public MediaRecordPresenter getInternalRecorder() {
        return mRecordPresenter;
    }

    @Override
    public int getRecordStatus() {
        return mCurRecordStatus;
    }

    @Override
    public int setRecordBGM(final String path, final long trimIn, final long trimOut, final int bgmType) {
        // Always returns 0 at once. The BGM change may run later on EXECUTOR, and it is skipped if
        // recording is in progress when it runs.
        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TECameraVideoRecorder.this) {
                    if (mCurRecordStatus == 3) {
                        VELogUtil.e(TAG, "setRecordBGM could not be executed in state: " + mCurRecordStatus);
                        return;
                    }
                    // The base class stores the path, trims and type first, and the presenter is
                    // then configured from those fields. The audio record is rebuilt because
                    // getAudioType returns a different type once a BGM path is set.
                    TECameraVideoRecorder.super.setRecordBGM(path, trimIn, trimOut, bgmType);
                    mRecordPresenter.setMusicPath(path).setAudioLoop(mBgmType == 1).setMusicTime(mTrimIn, mTotalRecordingTime);
                    mRecordPresenter.changeAudioRecord(mContext, getAudioType(false), TECameraVideoRecorder.this);
                }
            }
        });
        return 0;
    }

    @Override
    public int tryRestore(List<VETimeSpeedModel> modelList, String audioPath,
                          int place, int mode) {
        // Restores earlier segments on the calling thread. The BGM may still be applied later if
        // async mode is on.
        synchronized (mRestoreLock) {
            setRecordBGM(audioPath, place, mTrimOut, mode);
            mDurings.clear();
            mDurings.addAll(modelList);
            // The total is recomputed from the restored segment list, and the presenter is asked
            // to restore that many segments from mRecordDirPath.
            mTotalRecordingTime = TimeSpeedModel.calculateRealTime(mDurings);
            return mRecordPresenter.tryRestore(modelList.size(), mRecordDirPath);
        }
    }

    @Override
    public void tryRestoreAsync(final List<VETimeSpeedModel> modelList, String audioPath,
                                final int place, final int mode,
                                final VEListener.VECallListener listener) {
        // Turns on async mode and queues the restore first. setRecordBGM is called after the
        // submit, so in async mode its task queues behind the restore, and the listener receives
        // the presenter's result on the worker thread.
        mRecordInAsyncMode = true;
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                mDurings.clear();
                mDurings.addAll(modelList);
                mTotalRecordingTime = TimeSpeedModel.calculateRealTime(mDurings);
                int result = mRecordPresenter.tryRestore(modelList.size(), mRecordDirPath);
                if (listener != null) {
                    listener.onDone(result);
                }
            }
        });
        setRecordBGM(audioPath, place, mTrimOut, mode);
    }

    /**
     * 打开相机并按照{@link #startRecordPreview(Surface)}的流程同步开始预览
     *
     * @param surface
     */
    @Override
    public void startPreview(@Nullable Surface surface) {
        // Sync mode: later execute() calls run inline on the caller's thread, and the camera opens
        // before the preview starts.
        mRecordInAsyncMode = false;
        openCamera();
        startRecordPreview(surface);
    }

    @Override
    public void startPreviewAsync(@Nullable final Surface surface, final VEListener.VECallListener listener) {
        // Queues the preview start before opening the camera on this thread. The listener receives
        // startRecordPreview's code on the worker thread.
        mRecordInAsyncMode = true;
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                int ret = startRecordPreview(surface);
                if (listener != null) {
                    listener.onDone(ret);
                }
            }
        });
        openCamera();
    }

    @Override
    public void releaseGPUResources() {
        mRecordPresenter.releaseGPUResources();
    }

    @Override
    public void releaseGPUResourcesAsync(@Nullable final VEListener.VECallListener listener) {
        // Runs on EXECUTOR regardless of async mode, and the listener always receives 0.
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                releaseGPUResources();
                if (listener != null) {
                    listener.onDone(0);
                }
            }
        });
    }

    @Override
    public void stopPreview() {
        // Closes the camera, then stops rendering, both on the calling thread. Unlike
        // stopPreviewAsync, it leaves any custom video background in place.
        closeCamera();
        stopRecordPreview();
    }

    @Override
    public void stopPreviewAsync(final VEListener.VECallListener listener) {
        // Clears a custom video background first, which is a no-op outside that mode, then closes
        // the camera on the calling thread before the render stop is queued.
        setCustomVideoBg(null, null, null);
        closeCamera();
        // With block-render-exit enabled, the caller waits up to 2000 ms for the worker to open
        // the condition after stopRecordPreview. On timeout it returns anyway while the stop may
        // still be running.
        boolean isBlock = mVEPreviewSettings != null && mVEPreviewSettings.isBlockRenderExit();
        if (isBlock) {
            mConditionRenderExit.close();
        }
        // executeSafeSubmit runs the task inline if the executor is shut down or rejects it, so
        // the preview still stops during teardown.
        executeSafeSubmit(new Runnable() {
            @Override
            public void run() {
                stopRecordPreview();
                if (listener != null) {
                    listener.onDone(0);
                }
                if (isBlock) {
                    mConditionRenderExit.open();
                }
            }
        });
        if (isBlock) {
            mConditionRenderExit.block(2000);
        }
    }

    @Override
    public int changeSurface(final Surface surface) {
        // Returns the presenter's code from the surface swap, and always sets the presenter's
        // mode-change state to 2 afterwards.
        int ret = mRecordPresenter.changeSurface(surface);
        mRecordPresenter.setModeChangeState(2);
        return ret;
    }

    @Override
    public void setPreviewRatio(int previewRadioMode, float width2heightRadio, VESize renderSize, VESize outputSize) {
        // Records the ratio mode and turns on multi-ratio handling. After this, stopRecordPreview
        // releases the internal recorder and initInternalRecorder sizes from mRenderSize. A valid
        // outputSize is stored with width and height swapped, so output 720x1280 gives a render
        // size of 1280x720.
        mPreviewRadioMode = previewRadioMode;
        mUseMultiPreviewRadio = true;
        if (outputSize.isValid()) {
            mRenderSize.width = outputSize.height;
            mRenderSize.height = outputSize.width;
        }

        // Without camera settings, only the stored fields change.
        if (mCameraSettings == null) {
            return;
        }

        // A non-positive ratio only switches the renderer's ratio mode and re-applies a valid
        // output size; the camera is left alone.
        if (width2heightRadio <= 0) {
            mRecordPresenter.changePreviewRadioMode(previewRadioMode);
            if (mVideoOutputSize.isValid()) {
                mRecordPresenter.changeOutputVideoSize(mVideoOutputSize.width, mVideoOutputSize.height);
            } else {
                VELogUtil.e(TAG, "mVideoOutputSize is not valid: " + mVideoOutputSize.toString());
            }
            return;
        }

        // Otherwise the pipelines are dropped and the camera is asked for a preview size matching
        // the ratio. This needs mCameraCapture to be a VECameraCapture, or the cast throws
        // ClassCastException. A returned size becomes mPreviewSize for the next pipeline.
        mCapturePipelines.clear();
        VESize size = ((VECameraCapture) mCameraCapture).setPreviewRatio(width2heightRadio, renderSize);
        if (size != null) {
            mPreviewSize = size;
        }
    }

    @Override
    public void changeVideoOutputSize(int width, int height) {
        // The base class stores the size, and it is forwarded only when the stored size is valid.
        super.changeVideoOutputSize(width, height);
        if (mVideoOutputSize.isValid()) {
            mRecordPresenter.changeOutputVideoSize(width, height);
        }
    }

    @Override
    public void chooseAreaFromRatio34(float ratio) {
        // The base class keeps the value so startRecordPreview can replay it, and it is applied to
        // the live renderer now. setPaddingBottomInRatio34 below follows the same pattern.
        super.chooseAreaFromRatio34(ratio);
        mRecordPresenter.chooseAreaFromRatio34(ratio);
    }

    @Override
    public void setPaddingBottomInRatio34(float ratio) {
        super.setPaddingBottomInRatio34(ratio);
        mRecordPresenter.setPaddingBottomInRatio34(ratio);
    }

    @Override
    public int setMaleMakeupState(boolean isMaleMakeupState) {
        return mRecordPresenter.setMaleMakeupState(isMaleMakeupState);
    }

    @Override
    public void setVideoEncodeRotation(int rotate) {
        mRecordPresenter.setVideoEncodeRotation(rotate);
    }

    @Override
    public String[] getRecordedVideoPaths() {
        return mRecordPresenter.getRecordedVideoPaths();
    }

    @Override
    public void enableRecordingMp4(boolean enabled) {
        mRecordPresenter.enableRecordingMp4(enabled);
    }

    @Override
    public int startRecord(String mvAudioData, String audioMixType, float speedRatio) {
        // The audio data and mix type arguments are ignored; only the speed is used.
        return startRecord(speedRatio);
    }

    @Override
    public synchronized int startRecord(float speedRatio) {
        // Returns -108 when there are no encode settings.
        if (mVideoEncodeSettings == null) {
            return -108;
        }

        // Starts only from previewing (status 2). Already recording returns -115, and any other
        // state returns -105.
        if (mCurRecordStatus != 2) {
            VELogUtil.e(TAG, "nativeStartRecord called in a invalid state: " + mCurRecordStatus + "should be : 2");
            if (mCurRecordStatus == 3) {
                return -115;
            }
            return -105;
        }

        // Status becomes 3 before the native start, so queued tasks that check state (BGM, custom
        // background, fragment delete) see recording and bail. It stays 3 even when the native
        // start fails.
        mCurRecordStatus = 3;
        // The audio record is rebuilt with isRecording true, so audio is captured even when
        // preview audio recording is disabled. The music time is given the trim-in and the total
        // already recorded.
        mRecordPresenter.changeAudioRecord(mContext, getAudioType(true), this);
        this.mSpeed = speedRatio;
        mRecordPresenter.setMusicTime(mTrimIn, mTotalRecordingTime);

        // CRF mode sends the CRF value with a floor of 12, so 8 becomes 12 and 18 stays 18. Any
        // other bitrate mode is sent as QP with the software QP value.
        if (mVideoEncodeSettings.getBitrateMode() == VEVideoEncodeSettings.ENCODE_BITRATE_MODE.ENCODE_BITRATE_CRF) {
            int crfValue = mVideoEncodeSettings.getSwCRF();
            mRecordPresenter.setVideoQuality(VEVideoEncodeSettings.ENCODE_BITRATE_MODE.ENCODE_BITRATE_CRF.ordinal(), crfValue < 12 ? 12 : crfValue);
        } else {
            int qualityValue = mVideoEncodeSettings.getSwQP();
            mRecordPresenter.setVideoQuality(VEVideoEncodeSettings.ENCODE_BITRATE_MODE.ENCODE_BITRATE_QP.ordinal(), qualityValue);
        }
        // Bitrate as a multiple of 4194304 bps: 8388608 gives 2.0 and 2097152 gives 0.5.
        float scale = mVideoEncodeSettings.getBps() * 1.0f / 4194304f;

        // Maps the profile enum to presenter codes: MAIN gives 2, HIGH gives 8, and anything else
        // gives 1.
        int encodeProfile;
        if (mVideoEncodeSettings.getEncodeProfile() == VEVideoEncodeSettings.ENCODE_PROFILE.ENCODE_PROFILE_MAIN.ordinal()) {
            encodeProfile = 2;
        } else if (mVideoEncodeSettings.getEncodeProfile() == VEVideoEncodeSettings.ENCODE_PROFILE.ENCODE_PROFILE_HIGH.ordinal()) {
            encodeProfile = 8;
        } else {
            encodeProfile = 1;
        }
        // The watermark is re-applied from cached fields at every start. A bitmap takes precedence
        // over the image list.
        mRecordPresenter.enableWaterMark(mEnableWaterMark);
        if (mVEWatermarkParam != null) {
            if (mVEWatermarkParam.waterMarkBitmap == null) {
                mRecordPresenter.setWaterMark(mVEWatermarkParam.images, mVEWatermarkParam.width, mVEWatermarkParam.height, mVEWatermarkParam.xOffset, mVEWatermarkParam.yOffset,
                        mVEWatermarkParam.position.ordinal(), mVEWatermarkParam.interval, mVEWatermarkParam.rotation);
            } else {
                mRecordPresenter.setWaterMark(mVEWatermarkParam.waterMarkBitmap, mVEWatermarkParam.width, mVEWatermarkParam.height, mVEWatermarkParam.xOffset, mVEWatermarkParam.yOffset,
                        mVEWatermarkParam.position.ordinal(), mVEWatermarkParam.interval, mVEWatermarkParam.rotation);
            }
        }

        // Wraps the client's audio-state callback so every state is also reported as a metric.
        setAudioRecordStateCallack(mVEAudioRecordStateCallback);
        // Software encoding is requested whenever the settings report that hardware encoding is
        // unsupported.
        int ret = mRecordPresenter.startRecord(speedRatio, !mVideoEncodeSettings.isSupportHwEnc(), scale, 1, encodeProfile, false,
                mVideoEncodeSettings.getDescription(), mVideoEncodeSettings.getComment());

        if (ret != 0) {
            VELogUtil.e(TAG, "nativeStartRecord error: " + ret);
        }
        TEMonitor.perfLong(0, "te_record_start_record_ret", ret);
        // Moving the segment timer from -1 to 0 makes getSegmentFrameTime start polling the
        // presenter for the live segment's length.
        synchronized (mLock) {
            mRecordingSegmentTime = 0;
        }
        return ret;
    }

    private void setAudioRecordStateCallack(final VEListener.VEAudioRecordStateCallback veCallack) {
        // A null client callback still gets the metric reported for each state.
        MediaRecordPresenter.AudioRecordStateCallack callack = new MediaRecordPresenter.AudioRecordStateCallack() {
            @Override
            public void onState(int state) {
                if (veCallack != null) {
                    veCallack.onState(state);
                }
                TEMonitor.perfLong(0, "te_record_audio_start_record_ret", state);
            }
        };
        mRecordPresenter.setAudioRecordStateCallack(callack);
    }

    @Override
    public void startRecordAsync(final float speedRatio, final VEListener.VECallListener listener) {
        // Always submits to EXECUTOR, whatever mRecordInAsyncMode says; stopRecordAsync and
        // concatAsync do the same.
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                int ret = startRecord(speedRatio);
                if (listener != null) {
                    listener.onDone(ret);
                }
            }
        });
    }

    @Override
    public synchronized int stopRecord() {
        // Valid only while recording; otherwise it returns -105. It returns the segment's
        // real-time length in milliseconds, which is the media length divided by the speed.
        if (mCurRecordStatus != 3) {
            VELogUtil.e(TAG, "nativeStopRecord called in a invalid state: " + mCurRecordStatus);
            return -105;
        }
        // Both close flags are reset, and the video flag is set once the native stop returns.
        // During the wait for audio, closeWavFile may set its flag; if it already has, info 1021
        // goes out from here.
        isVideoRecordClosed = false;
        isAudioRecordClosed = false;
        mRecordPresenter.stopRecord();
        isVideoRecordClosed = true;
        mRecordPresenter.waitUtilAudioProcessDone();
        if (isAudioRecordClosed && mRecorderStateListener != null
                && mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
            ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onInfo(1021, 0, "Update segmentation time.");
        }
        // The end frame time arrives in microseconds and is converted to whole milliseconds.
        long theTimeMS = (long) (mRecordPresenter.getEndFrameTime() / 1000f);

        // Each segment keeps its media length and its speed, so calculateRealTime can rebuild the
        // total after a delete or restore.
        mDurings.add(new TimeSpeedModel(theTimeMS, mSpeed));

        // Setting the timer back to -1 stops getEndFrameTime from adding a live segment. The float
        // quotient is truncated when added to the long total: 3000 ms at speed 2.0 adds 1500, and
        // 1000 ms at speed 3.0 adds 333.
        synchronized (mLock) {
            mRecordingSegmentTime = -1;
            mTotalRecordingTime += theTimeMS * 1.0f / mSpeed;
        }

        // Back to previewing, so startRecord can begin the next segment.
        mCurRecordStatus = 2;
        return (int) (1.f * theTimeMS / mSpeed);
    }

    @Override
    public void stopRecordAsync(final VEListener.VECallListener listener) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                int ret = stopRecord();
                if (listener != null) {
                    listener.onDone(ret);
                }
            }
        });
    }

    @Override
    public int stopRecord(boolean abandon) {
        // The PCM callback is stopped first and told whether to abandon its data; then the normal
        // stop runs.
        mRecordPresenter.stopPCMCallback(abandon);
        return stopRecord();
    }

    @Override
    public long getEndFrameTime() {
        // Total real time including the live segment. With 1500 ms already recorded and 2000 ms of
        // live media at speed 2.0, the result is 1000 + 1500 = 2500. When not recording, the live
        // part is 0.
        return (long) (getSegmentFrameTime() * 1.f / mSpeed) + mTotalRecordingTime;
    }

    @Override
    public long getSegmentFrameTimeUS() {
        // Raw presenter value in microseconds for the current segment, with no speed adjustment.
        return mRecordPresenter.getEndFrameTime();
    }

    @Override
    public long getSegmentAudioUS() {
        return mRecordPresenter.getLastAudioLength();
    }

    @Override
    public int getLastRecordFrameNum() {
        return mRecordPresenter.getLastRecordFrameNum();
    }

    /**
     * delete the last segmentation.
     */
    @Override
    public void deleteLastFrag() {
        // Skipped while recording. The last Java-side segment is dropped if one exists and the
        // total recomputed, but the presenter is asked to delete its last fragment even when the
        // list is empty.
        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TECameraVideoRecorder.this) {
                    if (mCurRecordStatus == 3) {
                        VELogUtil.e(TAG, "deleteLastFrag could not be executed in mode: " + mCurRecordStatus);
                        return;
                    }
                    int size = mDurings.size();
                    if (size > 0) {
                        mDurings.remove(size - 1);
                        mTotalRecordingTime = TimeSpeedModel.calculateRealTime(mDurings);
                    }
                    mRecordPresenter.deleteLastFrag();
                }
            }
        });
    }

    @Override
    public synchronized void clearAllFrags() {
        // Runs inline or queued depending on async mode, and is skipped while recording. It zeroes
        // the total, empties the segment list and clears the presenter's environment.
        execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TECameraVideoRecorder.this) {
                    if (mCurRecordStatus == 3) {
                        VELogUtil.e(TAG, "clearAllFrags could not be executed in mode: " + mCurRecordStatus);
                        return;
                    }

                    mTotalRecordingTime = 0;
                    mDurings.clear();
                    mRecordPresenter.clearEnv();
                }
            }
        });
    }

    public boolean isDuetMode() {
        // True only in DUET mode with settings holding both a video and an audio path;
        // getDuetAudioPath relies on this.
        return (mVERecordMode == VERecordMode.DUET && mVEDuetSettings != null && mVEDuetSettings.getDuetVideoPath() != null && mVEDuetSettings.getDuetAudioPath() != null);
    }

    public boolean isReactMode() {
        // True only in REACTION mode with settings holding both paths; getReactAudioPath and the
        // reaction setup in onNativeInitCallBack rely on this.
        return (mVERecordMode == VERecordMode.REACTION && mVEReactSettings != null && mVEReactSettings.getReactAudioPath() != null && mVEReactSettings.getReactVideoPath() != null);
    }

    @Override
    public void onDestroy() {
        // The preview is stopped unless surfaceDestroyed already did it. The surface callback,
        // camera and face listeners are then detached on the calling thread.
        if (!mSurfaceDestroyed) {
            stopPreviewAsync(null);
        }
        if (mRenderView != null) {
            mRenderView.removeSurfaceCallback(this);
        }
        if (mCameraCapture != null) {
            mCameraCapture.destroy();
        }
        mRecordPresenter.setFaceDetectListener(null);
        if (mFaceListeners != null) {
            mFaceListeners.clear();
        }
        // The internal recorder release is queued behind the preview stop, or runs inline if the
        // executor is already gone.
        executeSafeSubmit(new Runnable() {
            @Override
            public void run() {
                releaseInteralRecorder();
            }
        });

        // shutdown lets already queued tasks finish but rejects new submissions, which execute and
        // executeSafeSubmit check for.
        if (!EXECUTOR.isShutdown()) {
            EXECUTOR.shutdown();
        }

        super.onDestroy();
    }

    @Override
    float[] getAECSuggestVolume() {
        // Returns {0, 0} when there is no presenter.
        if (mRecordPresenter == null) {
            return new float[]{0, 0};
        }
        return mRecordPresenter.getAECSuggestVolume();
    }

    @Override
    int setEnableAEC(boolean enable) {
        // Cached so initInternalRecorder re-applies it whenever the internal recorder is rebuilt.
        this.mEnableAEC = enable;
        return mRecordPresenter.setEnableAEC(enable);
    }

    @Override
    public int concat(@NonNull String mv, @NonNull String audio, int mode, @NonNull String description, @NonNull String comment) {
        // -1 is passed as the record time threshold.
        return concat(mv, audio, mode, description, comment, -1);
    }

    @Override
    public int concat(@NonNull String mv, @NonNull String audio, int mode, @NonNull String description, @NonNull String comment, int recordTimeThreshold) {
        // A running recording is stopped first so its segment is included. Returns -105 when the
        // recorder was never initialized.
        if (mCurRecordStatus == 3) {
            stopRecord();
        }

        if (mCurRecordStatus == 0) {
            return -105;
        }
        return mRecordPresenter.concat(mv, audio, mode, description, comment, mVideoEncodeSettings.isOptRemuxWithCopy(), recordTimeThreshold);
    }

    @Override
    public void concatAsync(@NonNull final String mv, @NonNull final String audio, final int mode, @NonNull final String description, @NonNull final String comment, final VEListener.VECallListener listener, final int recordTimeThreshold) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                int result;
                // Unlike concat, it refuses with -105 while recording instead of stopping the
                // recording.
                if (mCurRecordStatus == 3 || mCurRecordStatus == 0) {
                    result = -105;
                } else {
                    result = mRecordPresenter.concat(mv, audio, mode, description, comment, mVideoEncodeSettings.isOptRemuxWithCopy(), recordTimeThreshold);
                }
                if (listener != null) {
                    listener.onDone(result);
                }
            }
        });
    }

    @Override
    public void enableAudioRecorder(final boolean enable) {
        // Runs inline or queued depending on async mode.
        execute(new Runnable() {
            @Override
            public void run() {
                mRecordPresenter.enableAudioRecorder(enable);
            }
        });
    }

    @Override
    public void startAudioRecorder() {
        mRecordPresenter.startAudioRecorder();
    }

    @Override
    public void stopAudioRecorder() {
        mRecordPresenter.stopAudioRecorder();
    }

    /**
     * 切换录制模式
     *
     * @param mode
     */
    @Override
    public void changeRecordMode(VERecordMode mode) {
        // Switching to the current mode does nothing.
        if (mVERecordMode == mode) {
            return;
        }
        /**
         * 1/4 停止录制
         *   1.1 音频
         *   1.2 视频
         */
        stopRecord();

        /**
         * 2/4 设置新的模式，重置数据
         */
        mVERecordMode = mode;
        // Recorded segments are not carried across modes: the total and the segment list are
        // cleared.
        mTotalRecordingTime = 0;
        mDurings.clear();

        /**
         * 3/4 录制数据：根据模式设置参数
         */
        mRecordPresenter.changeRecordMode(new Runnable() {
            @Override
            public void run() {
                // The presenter runs this Runnable during its mode change. Output defaults to the
                // encode resolution; DUET halves the height, so 720x1280 becomes 720x640, and
                // turns off audio looping.
                int outVideoWidth = mVideoEncodeSettings.getVideoRes().width;
                int outVideoHeight = mVideoEncodeSettings.getVideoRes().height;
                if (mVERecordMode == VERecordMode.DUET) {
                    mRecordPresenter.initDuet(mVEDuetSettings.getDuetVideoPath(),
                            mVEDuetSettings.getDuetAudioPath(),
                            mVEDuetSettings.getXInPercent(),
                            mVEDuetSettings.getYInPercent(),
                            mVEDuetSettings.getAlpha(),
                            mVEDuetSettings.getIsFitMode(),
                            mVEDuetSettings.getEnableV2());
                    outVideoWidth = mVideoEncodeSettings.getVideoRes().width;
                    outVideoHeight = mVideoEncodeSettings.getVideoRes().height / 2;
                    mRecordPresenter.setAudioLoop(false);
                } else if (mVERecordMode == VERecordMode.REACTION) {
                    // Reaction setup takes its context from the runtime singleton rather than
                    // mContext.
                    mRecordPresenter.initReaction(VERuntime.getInstance().getContext(),
                            mVEReactSettings.getReactVideoPath(),
                            mVEReactSettings.getReactAudioPath());
                } else {
                    // Other modes re-apply the BGM with music time starting from the trim-in and 0
                    // recorded.
                    mRecordPresenter.setMusicPath(mBgmPath).setAudioLoop(mBgmType == 1).setMusicTime(mTrimIn, 0);
                }
                // The output size is set before the audio record is rebuilt, and the audio type
                // follows the new mode.
                mRecordPresenter.changeOutputVideoSize(outVideoWidth, outVideoHeight);
                /**
                 * 4/4 重置录音,根据不同模式查询自己的模式
                 */
                mRecordPresenter.changeAudioRecord(mContext, getAudioType(false), TECameraVideoRecorder.this);
            }
        });
    }

    @Override
    public void useMusic(final boolean use) {
        mUseMusic = use;
        execute(new Runnable() {
            @Override
            public void run() {
                mRecordPresenter.setUseMusic(use ? 1 : 0);
            }
        });
    }

    @Override
    public void enableAudio(final boolean enableAudio) {
        execute(new Runnable() {
            @Override
            public void run() {
                mRecordPresenter.enableAudio(enableAudio ? 1 : 0);
            }
        });
    }

    @Override
    public void setDuetVideoCompleteCallback(Runnable callback) {
        mRecordPresenter.setDuetVideoCompleteCallback(callback);
    }

    @Override
    public void setOnFrameAvailableListenerExt(VERecorder.OnFrameAvailableListenerExt onFrameAvailableListenerExt) {
        super.setOnFrameAvailableListenerExt(onFrameAvailableListenerExt);
        // The presenter calls back into OnFrameAvailable only while a client listener exists.
        // onNativeInitCallBack registers again later using the listener's requested format.
        mRecordPresenter.setOnFrameAvailableListener(onFrameAvailableListenerExt == null ? null : this);
    }

    @Override
    public void setVolume(VEVolumeParam volumeParam) {
        // A BGM volume of -1 or lower leaves the music volume unchanged; the system volume boost
        // is always forwarded.
        if (volumeParam.bgmPlayVolume > -1) {
            mRecordPresenter.setMusicVolume(volumeParam.bgmPlayVolume);
        }
        mRecordPresenter.enhanceSysVolume(volumeParam.enhanceSysPlayVolume);
    }

    @Override
    public void setDropFrame(int drop) {
        mRecordPresenter.setDropFrames(drop);
    }

    @Override
    public void setPreviewRotation(int orientation) {
        mRecordPresenter.setPreviewRotation(orientation);
    }

    /**
     * 初始化内部录制器，成功后状态置为1
     *
     * @return
     */
    private int initInternalRecorder() {
        // Requires status 0; otherwise it returns -105 without touching the presenter.
        if (mCurRecordStatus != 0) {
            VELogUtil.e(TAG, "initInternalRecorder called in a invalid state: " + mCurRecordStatus + "should be : 0");
            return -105;
        }

        // Without audio settings, the presenter's audio encode configuration is left as it is.
        if (mAudioEncodeSettings != null) {
            mRecordPresenter.setAudioEncodeConfig(mAudioEncodeSettings.getSampleRate(), mAudioEncodeSettings.getChannelCount());
        }
        mRecordPresenter.setNativeLibraryDir(mContext);
        int outVideoWidth = mVideoEncodeSettings.getVideoRes().width;
        int outVideoHeight = mVideoEncodeSettings.getVideoRes().height;
        boolean useMusic = !TextUtils.isEmpty(mBgmPath);


        // Multi-ratio mode uses mRenderSize. Otherwise the preview settings' render size is used
        // with width and height swapped, so 1280x720 becomes 720x1280.
        VESize previewSize = mUseMultiPreviewRadio ? mRenderSize :
                new VESize(mVEPreviewSettings.getRenderSize().height, mVEPreviewSettings.getRenderSize().width);

        // The output size is passed height first, in the same swapped order as the preview size,
        // and the BGM flag is 1 when a path is set.
        int errCode = mRecordPresenter.initFaceBeautyPlay(previewSize.width, previewSize.height, mRecordDirPath, outVideoHeight, outVideoWidth, mDetectModelsDir, useMusic ? 1 : 0, mCreateEffectUseAmazing);

        // The AEC result is only logged, so an AEC failure does not fail init.
        int ret = mRecordPresenter.setEnableAEC(mEnableAEC);

        // The codec metric runs on the worker thread, queued like any other task.
        ExecutorService executorService = EXECUTOR;
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                uploadSysBestCodec();
            }
        });
        setCodecType();
        // The chosen preview size becomes mRenderSize. Later multi-ratio inits and the face-detect
        // focus scaling read it.
        mRenderSize = previewSize;

        if (ret != 0) {
            VELogUtil.e(TAG, "setEnableAEC failed " + ret);
        }

        // Only success moves to status 1. On failure the status stays 0 and the native error code
        // is returned.
        if (errCode == 0) {
            mCurRecordStatus = 1;
        }

        return errCode;
    }

    private void setCodecType() {
        int codecType = mVideoEncodeSettings.getEncodeStandard();
        // A Boolean true under enable_record_mpeg4 overrides the encode standard with MPEG4. A
        // missing value, a non-Boolean value or false keeps the standard from the encode settings.
        VEConfigCenter.ValuePkt valuePkt = VEConfigCenter.getInstance().getValue("enable_record_mpeg4");
        if (null != valuePkt && null != valuePkt.getValue()
                && valuePkt.getValue() instanceof Boolean
                && (boolean) valuePkt.getValue()) {
            codecType = VEVideoEncodeSettings.ENCODE_STANDARD.ENCODE_STANDARD_MPEG4.ordinal();
            VELogUtil.i(TAG, "setCodecType MPEG4");
        }
        int ret = mRecordPresenter.setCodecType(codecType);
        if (ret != 0) {
            VELogUtil.e(TAG, "setCodecType failed " + ret);
        }
    }

    private void releaseInteralRecorder() {
        // Safe to call twice. Status is set to 0 before the native uninit, and nothing happens
        // when it is already 0.
        if (mCurRecordStatus != 0) {
            mCurRecordStatus = 0;
            mRecordPresenter.unInitFaceBeautyPlay();
        }
    }

    private int getAudioType(boolean isRecording) {
        // Returns 0 when preview audio recording is disabled and no recording is starting.
        // Otherwise it returns 5 for duet, reaction, custom background or any BGM path, and 1 for
        // plain recording; default mode with a BGM while recording gives 5.
        if (!(mVEPreviewSettings.isAudioRecordEnabled() || isRecording)) {
            return 0;
        }
        if (mVERecordMode == VERecordMode.DUET || mVERecordMode == VERecordMode.REACTION
                || mVERecordMode == VERecordMode.CUSTOM_VIDEO_BG || !TextUtils.isEmpty(mBgmPath)) {
            return 5;
        } else {
            return 1;
        }
    }

    private void resetFrameParams() {
        // Marks every frame property as unknown, so the next frame with a rotation other than -1
        // sets mFaceChanged and the new size reaches onOpenGLRunning.
        mRotation = -1;
        mFacing = 0;
        mFrameSize.width = 0;
        mFrameSize.height = 0;
    }

    private synchronized int startRecordPreview(Surface surface) {
        int ret;
        // Runs on the caller's thread in sync mode and on EXECUTOR otherwise. The instance lock
        // serializes it against startRecord, stopRecord and the queued state-checked tasks.
        mPreviewInitStartTime = System.currentTimeMillis();
        // Sends info 1020 before anything is built. changeResManager is still allowed at this
        // point because the status is 0 or 1.
        if (mRecorderStateListener != null
                && mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
            ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onInfo(1020, 0, "You can replace the Res Manager here.");
        }
        // From status 0, for example after a multi-ratio stop released the recorder, the internal
        // recorder is rebuilt; a failure returns -108.
        if (mCurRecordStatus == 0) {
            releaseInteralRecorder();

            int errCode = initInternalRecorder();
            if (errCode != 0) {
                VELogUtil.e(TAG, "nativeInitFaceBeautyPlay error: " + errCode);
                return -108;
            }
        }

        // Any status other than 1 means the preview is already running or recording. A different
        // surface is still swapped in, and -105 is returned.
        if (mCurRecordStatus != 1) {
            VELogUtil.e(TAG, "startRecordPreview statue error: " + mCurRecordStatus);
            if (mSurface != surface) {
                changeSurface(surface);
                mSurface = surface;
            }
            return -105;
        }
        mSurface = surface;
        resetFrameParams();
        // Settings cached on this object are replayed because the native renderer may be a fresh
        // instance.
        mRecordPresenter.setStickerRequestCallback(mStickerRequestCallback);
        mRecordPresenter.changePreviewRadioMode(mPreviewRadioMode);
        mRecordPresenter.chooseAreaFromRatio34(mPaddingBottomInRadio34);
        mRecordPresenter.setPaddingBottomInRatio34(mViewportPaddingBottomInRadio34);
        mRecordPresenter.enablePBO(mEnablePBO);
        // A valid output size that differs from the encode resolution is applied and copied into
        // the VESize returned by getVideoRes.
        VESize videoRes = mVideoEncodeSettings.getVideoRes();
        if (mVideoOutputSize.isValid() && !videoRes.equals(mVideoOutputSize)) {
            mRecordPresenter.changeOutputVideoSize(mVideoOutputSize.width, mVideoOutputSize.height);
            videoRes.width = mVideoOutputSize.width;
            videoRes.height = mVideoOutputSize.height;
        }

        // DUET and REACTION load their source videos. Other modes set the BGM with music time
        // starting from the trim-in and 0.
        if (mVERecordMode == VERecordMode.DUET) {
            mRecordPresenter.initDuet(mVEDuetSettings.getDuetVideoPath(),
                    mVEDuetSettings.getDuetAudioPath(),
                    mVEDuetSettings.getXInPercent(),
                    mVEDuetSettings.getYInPercent(),
                    mVEDuetSettings.getAlpha(),
                    mVEDuetSettings.getIsFitMode(),
                    mVEDuetSettings.getEnableV2());
        } else if (mVERecordMode == VERecordMode.REACTION) {
            mRecordPresenter.initReaction(mContext,
                    mVEReactSettings.getReactVideoPath(),
                    mVEReactSettings.getReactAudioPath());
        } else {
            mRecordPresenter.setMusicPath(mBgmPath).setAudioLoop(mBgmType == 1).setMusicTime(mTrimIn, 0);
        }
        // The init, error and slam listeners are installed before startPlay so
        // onNativeInitCallBack and onError reach this object.
        mRecordPresenter.setEffectBuildChainType(1);

        // Preview settings are pushed one by one before the native start.
        mRecordPresenter.setDetectionMode(mVEPreviewSettings.isAsyncDetection());
        mRecordPresenter.setNativeInitListener(this);
        mRecordPresenter.setRunningErrorCallback(this);
        mRecordPresenter.setCameraFirstFrameOptimize(mVEPreviewSettings.isOptFirstFrame());
        mRecordPresenter.setSharedTextureStatus(mVEPreviewSettings.isEGLImageEnable());
        mRecordPresenter.forceFirstFrameHasEffect(mForceFirstFrameHasEffect);
        mRecordPresenter.addSlamDetectListener(this);
        mRecordPresenter.enable3buffer(mVEPreviewSettings.is3bufferEnable());
        mRecordPresenter.enablePreloadEffectRes(mVEPreviewSettings.isPreloadEffectResEnabled());
        mRecordPresenter.setEffectAlgorithmRequirement(mVEPreviewSettings.getEffectAlgorithmRequirement());
        mRecordPresenter.enableEffectRT(mVEPreviewSettings.isEffectRTEnable());
        mRecordPresenter.enableMakeUpBackground(mVEPreviewSettings.isMakeUpBackgroundEnable());
        mRecordPresenter.enableClearColorAfterRender(mUseMultiPreviewRadio);
        mRecordPresenter.setCaptureRenderWidth(mVEPreviewSettings.getCaptureRenderMaxWidth(), mVEPreviewSettings.getCaptureRenderFinalWidth());

        // With a surface, rendering goes to it. Without one, the view's size is passed, or -1 by
        // -1 when there is no view.
        if (surface != null) {
            ret = mRecordPresenter.startPlay(surface, android.os.Build.DEVICE);
        } else {
            int width = mRenderView != null ? mRenderView.getWidth() : -1;
            int height = mRenderView != null ? mRenderView.getHeight() : -1;
            ret = mRecordPresenter.startPlay(width, height);
        }
        // A start failure is logged and reported to the preview listener, but the status still
        // becomes 2.
        if (ret != 0) {
            VELogUtil.e(TAG, "nativeStartPlay error: " + ret);
        }
        TEMonitor.perfLong(0, "te_record_start_preview_ret", ret);
        if (mRecorderPreviewListener != null) {
            mRecorderPreviewListener.onPreviewResult(ret, "nativeStartPlay error: " + ret);
        }

        mCurRecordStatus = 2;

        // The audio record is built with the non-recording audio type.
        mRecordPresenter.initRecord(mContext, getAudioType(false), this);

        // Segments already listed, for example from a tryRestore before preview, are restored into
        // the new native instance. The total is recomputed only if that restore succeeds.
        synchronized (mRestoreLock) {
            if (!mDurings.isEmpty()) {
                int retryRet = mRecordPresenter.tryRestore(mDurings.size(), mRecordDirPath);
                if (retryRet != 0) {
                    VELogUtil.e(TAG, "tryRestore ret: " + retryRet);
                } else {
                    mTotalRecordingTime = TimeSpeedModel.calculateRealTime(mDurings);
                }
            }
        }
        return ret;
    }

    private synchronized void stopRecordPreview() {
        long time = System.currentTimeMillis();
        // Bit test on the status: 2 (0b10) and 3 (0b11) have bit 1 set, while 0 and 1 do not. So
        // it stops during preview or recording and returns early otherwise.
        if ((mCurRecordStatus & 2) == 0) {
            VELogUtil.w(TAG, "stopRecordPreview status error: " + mCurRecordStatus);
            return;
        }

        // Status drops to 1 right after stopPlay, so frames that arrive later still pass the
        // capture callback's idle check until a release sets 0.
        mRecordPresenter.stopPlay(false);
        mCurRecordStatus = 1;
        // Unhooks the listeners installed by startRecordPreview, matching each one it set.
        mRecordPresenter.finishWithoutNative();
        mRecordPresenter.setNativeInitListener(null);
        mRecordPresenter.setRunningErrorCallback(null);
        mRecordPresenter.removeSlamDetectListener(this);

        /* unreg preview face info callback */
        removeFaceInfoCallback(mFocusFaceInfoCallback);
        mFocusFaceInfoCallback = null;

        /* 多预览比例时释放内部录制器 */
        if (mUseMultiPreviewRadio) {
            // Releasing sets status 0, so the next startRecordPreview rebuilds the recorder at the
            // new ratio.
            releaseInteralRecorder();
        } else {
            mCurRecordStatus = 1;
        }
        // The metric is the wall time spent in this method.
        TEMonitor.perfLong(0, "te_record_preview_destroy_time", System.currentTimeMillis() - time);
        TEMonitor.reportWithType(0);
    }

    private long getSegmentFrameTime() {
        // -1 means not recording, which returns 0. Otherwise the value is refreshed from the
        // presenter's microseconds using integer division, so 2500999 gives 2500 ms.
        synchronized (mLock) {
            if (mRecordingSegmentTime < 0) {
                return 0;
            }
            mRecordingSegmentTime = mRecordPresenter.getEndFrameTime() / 1000;
            return mRecordingSegmentTime;
        }
    }

    /**
     * 统一入口
     *
     * @param r
     */

    private void execute(@NonNull Runnable r) {
        // In async mode the task is queued, and if the executor is shut down it is dropped after a
        // log. In sync mode it runs inline on the caller's thread.
        if (mRecordInAsyncMode) {
            if (EXECUTOR.isShutdown()) {
                VELogUtil.e(TAG, "EXECUTOR isShutdown");
                return;
            }
            EXECUTOR.submit(r);
        } else {
            r.run();
        }
    }

    private void executeSafeSubmit(@NonNull Runnable r) {
        // Never drops the task: it runs inline when the executor is shut down or rejects the
        // submission.
        if (EXECUTOR.isShutdown()) {
            VELogUtil.e(TAG, "executeSafeSubmit EXECUTOR isShutdown");
            r.run();
        } else {
            try {
                EXECUTOR.submit(r);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                VELogUtil.e(TAG, "RejectedExecutionException happened to executeSafeSubmit: " + e.getMessage());
                r.run();
            }
        }
    }

    /**
     * type为1时按key从底层取帧
     *
     * @param frameConfig
     * @return
     */
    @Override
    public VEFrame getFrameByConfig(VERecorder.FrameConfig frameConfig) {
        VEFrame veFrame = null;
        // Only type 1 is handled, and other types return null. The frame's format value is used as
        // an index into ETEPixelFormat.values().
        if (frameConfig.type == 1) {
            ImageFrame imageFrame = mRecordPresenter.getFrameByKey(frameConfig.key);
            if (imageFrame != null) {
                veFrame = VEFrame.createByteBufferFrame(imageFrame.byteBuffer, imageFrame.width, imageFrame.height,
                        imageFrame.rotate, 0, VEFrame.ETEPixelFormat.values()[imageFrame.format]);
            }
        }
        return veFrame;
    }

    @Override
    public void setCameraZoomListener(@NonNull VERecorder.VECameraZoomListener cameraZoomListener) {
        // The base class keeps the listener, and the currently attached capture gets it directly.
        // The other listener setters below do the same.
        super.setCameraZoomListener(cameraZoomListener);
        if (mCameraCapture != null) {
            mCameraCapture.setZoomListener(cameraZoomListener);
        }
    }

    @Override
    public void setShaderZoomListener(@NonNull VERecorder.VEShaderZoomListener shaderZoomListener) {
        super.setShaderZoomListener(shaderZoomListener);
        if (mCameraCapture != null) {
            mCameraCapture.setShaderZoomListener(shaderZoomListener);
        }
    }

    @Override
    public void setSATZoomListener(@NonNull VERecorder.VESATZoomListener satZoomListener) {
        super.setSATZoomListener(satZoomListener);
        if (mCameraCapture != null) {
            mCameraCapture.setSATZoomListener(satZoomListener);
        }
    }

    @Override
    public void setCameraStateListener(VEListener.VECameraStateExtListener cameraStateExtListener) {
        super.setCameraStateListener(cameraStateExtListener);
        if (mCameraCapture != null) {
            mCameraCapture.setCameraStateListener(cameraStateExtListener);
        }
    }

    @Override
    public void startCameraPreview() {
        // Starts the attached camera with every registered pipeline.
        if (mCameraCapture != null) {
            mCameraCapture.start(mCapturePipelines);
        } else {
            VELogUtil.w(TAG, "No Camera capture to startCameraPreview");
        }
    }

    @Override
    public void startCameraFaceDetect() {
        if (mCameraCapture != null) {
            mCameraCapture.startCameraFaceDetect();
        } else {
            VELogUtil.w(TAG, "No Camera capture to startCameraPreview");
        }
    }

    @Override
    public void stopCameraFaceDetect() {
        if (mCameraCapture != null) {
            mCameraCapture.stopCameraFaceDetect();
        } else {
            VELogUtil.w(TAG, "No Camera capture to stopCameraFaceDetect");
        }
    }

    @Override
    public void startCameraPreview(ICameraPreview cameraPreview) {
        // Null is ignored. The first preview pipeline's size is overwritten in place with the
        // external preview's size, when both are known, before starting.
        if (cameraPreview == null) {
            return;
        }
        VESize size = cameraPreview.getPreviewSize();
        TECapturePipeline previewPipe = null;
        for (TECapturePipeline capturePipeline : mCapturePipelines.getImmutableList()) {
            if (capturePipeline.isPreview()) {
                previewPipe = capturePipeline;
                break;
            }
        }
        if (size != null && previewPipe != null && previewPipe.getSize() != null) {
            previewPipe.getSize().width = size.width;
            previewPipe.getSize().height = size.height;
        }
        cameraPreview.start(mCapturePipelines);
    }

    @Override
    public String getDuetAudioPath() {
        // Returns null unless isDuetMode holds; getReactAudioPath works the same way with
        // isReactMode.
        if (isDuetMode()) {
            return mVEDuetSettings.getDuetAudioPath();
        }
        return null;
    }

    @Override
    public String getReactAudioPath() {
        if (isReactMode()) {
            return mVEReactSettings.getReactAudioPath();
        }
        return null;
    }

    @Override
    public void stopCameraPreview() {
        if (mCameraCapture != null) {
            mCameraCapture.stopPreview();
        } else {
            VELogUtil.w(TAG, "No Camera capture to stopCameraPreview");
        }
    }

    @Override
    public void preventTextureRender(boolean b) {
        // Read on every onOpenGLRunning call.
        mPreventTextureRender = b;
    }

    @Override
    public void switchTorch(boolean torch) {
        if (mCameraCapture != null) {
            mCameraCapture.switchTorch(torch);
        } else {
            VELogUtil.w(TAG, "No Camera capture to switchTorch");
        }
    }

    @Override
    public void switchFlashMode(VECameraSettings.CAMERA_FLASH_MODE flashMode) {
        if (mCameraCapture != null) {
            mCameraCapture.switchFlashMode(flashMode);
        } else {
            VELogUtil.w(TAG, "No Camera capture to switchFlashMode");
        }
    }

    @Override
    public void changeCamera() {
        if (mCameraCapture != null) {
            mCameraCapture.switchCamera();
        } else {
            VELogUtil.w(TAG, "No Camera capture to changeCamera");
        }
    }

    @Override
    public void changeCamera(VECameraSettings.CAMERA_FACING_ID id) {
        if (mCameraCapture != null) {
            mCameraCapture.switchCamera(id);
        } else {
            VELogUtil.w(TAG, "No Camera capture to changeCamera(" + id + ")");
        }
    }

    @Override
    public VECameraSettings.CAMERA_FACING_ID getCameraFacing() {
        // Throws instead of returning a default facing when no camera is attached.
        if (mCameraCapture == null) {
            throw new IllegalStateException("No Camera capture to getCameraFacing");
        }
        return mCameraCapture.getCameraFacing();
    }

    @Override
    public void setFocus(float x, float y) {
        // Uses the view's size as the coordinate space, or 0 by 0 when there is no view.
        setFocus(x, y, mRenderView != null ? mRenderView.getWidth() : 0,
                mRenderView != null ? mRenderView.getHeight() : 0);
    }

    /**
     * 人脸对焦
     */
    @Override
    public void setFocusWithFaceDetect() {
        // One-shot focus. The one-element array acts as a mutable counter inside the anonymous
        // class, so results 1 to 3 are skipped and the fourth one focuses and unregisters.
        final int[] index = {3};
        VERecorder.VEFaceInfoCallback faceInfoCallback = new VERecorder.VEFaceInfoCallback() {
            @Override
            public void onResult(@Nullable VEFaceAttributeInfo faceAttributeInfo, @Nullable VEFaceDetectInfo faceDetectInfo) {
                if (index[0] != 0) {
                    index[0] = index[0] - 1;
                    return;
                }

                if (faceDetectInfo != null && faceDetectInfo.getInfo() != null) {
                    // Maps the first face's center into view pixels, with x scaled against
                    // mRenderSize.height and y against mRenderSize.width. A center x of 360 with a
                    // render height of 720 on a 1080-wide view gives 540.
                    int x = faceDetectInfo.getInfo()[0].getRect().centerX();
                    int y = faceDetectInfo.getInfo()[0].getRect().centerY();
                    float focusX = (float) (x * 1.0 / mRenderSize.height) * getRenderView().getWidth();
                    float focusY = (float) (y * 1.0 / mRenderSize.width) * getRenderView().getHeight();
                    setFocus(focusX, focusY);
                } else {
                    // With no face, it focuses at the center of the view.
                    setFocus(getRenderView().getWidth() / 2f, getRenderView().getHeight() / 2f);
                }
                // Removing itself during dispatch works because the listener list is
                // copy-on-write.
                removeFaceInfoCallback(this);
            }
        };

        regFaceInfoCallback(faceInfoCallback);
    }

    @Override
    public void setFocusWithFaceDetect(VEFocusSettings vefocusSetting) {
        // Re-arms focusing, resets the skip count to 3 and stores the settings that the callback
        // will fill in.
        mUseFaceDetectFocus = true;
        mFocusFaceDetectCount = 3;
        mVEFocusSetting = vefocusSetting;

        // Registered only once while mFocusFaceInfoCallback is set; stopRecordPreview clears it.
        if (mFocusFaceInfoCallback == null) {
            mFocusFaceInfoCallback = new VERecorder.VEFaceInfoCallback() {
                @Override
                public void onResult(@Nullable VEFaceAttributeInfo faceAttributeInfo, @Nullable VEFaceDetectInfo faceDetectInfo) {
                    // Disarmed callbacks stay registered but ignore every result.
                    if (!mUseFaceDetectFocus) {
                        return;
                    }
                    if (mFocusFaceDetectCount != 0) {
                        mFocusFaceDetectCount -= 1;
                        return;
                    }
                    if (faceDetectInfo != null && faceDetectInfo.getInfo() != null) {
                        int x = faceDetectInfo.getInfo()[0].getRect().centerX();
                        int y = faceDetectInfo.getInfo()[0].getRect().centerY();
                        float focusX = (float) (x * 1.0 / mRenderSize.height) * getRenderView().getWidth();
                        float focusY = (float) (y * 1.0 / mRenderSize.width) * getRenderView().getHeight();
                        // The computed point is written into the caller's settings object, used to
                        // focus, and reported to its face focus point callback if one exists.
                        mVEFocusSetting.setX((int) focusX);
                        mVEFocusSetting.setY((int) focusY);
                        setFocus(mVEFocusSetting);
                        if (mVEFocusSetting.getCameraFaceFocusPoint() != null) {
                            mVEFocusSetting.getCameraFaceFocusPoint().focusPoint(focusX, focusY);
                        }
                    } else {
                        // Without a face, the same steps run with the view's center.
                        float focusX = getRenderView().getWidth() / 2f;
                        float focusY = getRenderView().getHeight() / 2f;
                        mVEFocusSetting.setX((int) focusX);
                        mVEFocusSetting.setY((int) focusY);
                        setFocus(mVEFocusSetting);
                        if (mVEFocusSetting.getCameraFaceFocusPoint() != null) {
                            mVEFocusSetting.getCameraFaceFocusPoint().focusPoint(focusX, focusY);
                        }
                    }
                    mUseFaceDetectFocus = false;
                }
            };
            regFaceInfoCallback(mFocusFaceInfoCallback);
        }
    }

    @Override
    public void setFocus(float x, float y, int width, int height) {
        // The settings carry the display density along with the point and the view size.
        VEFocusSettings vefocusSetting = new VEFocusSettings.Builder((int) x, (int) y, width, height, mContext.getResources().getDisplayMetrics().density).build();
        setFocus(vefocusSetting);
    }

    @Override
    public void setFocus(VEFocusSettings vefocusSetting) {
        if (mCameraCapture != null) {
            mCameraCapture.focusAtPoint(vefocusSetting);
        } else {
            VELogUtil.w(TAG, "no Camera capture to setFocus");
        }
    }

    @Override
    public float getMaxZoom() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported now.");
    }

    @Override
    public int queryZoomAbility() {
        // Returns -1 without a camera; queryShaderStep returns 0 and switchCameraMode returns 0 in
        // the same case.
        if (mCameraCapture != null) {
            return mCameraCapture.queryZoomAbility();
        }
        return -1;
    }

    @Override
    public float queryShaderStep() {
        if (mCameraCapture != null) {
            return mCameraCapture.queryShaderZoomAbility();
        }
        return 0;
    }

    @Override
    public void startZoom(float zoom) {
        if (mCameraCapture != null) {
            mCameraCapture.startZoom(zoom);
        }
    }

    @Override
    public void startShaderZoom(float zoom) {
        // Zooms by scaling in the renderer, not the camera.
        mRecordPresenter.setScale(zoom);
    }

    @Override
    public void stopZoom() {
        if (mCameraCapture != null) {
            mCameraCapture.stopZoom();
        }
    }

    private void openCamera() {
        // The renderer's camera-closed flag is cleared before the camera opens. Without a capture,
        // only the flag changes.
        mRecordPresenter.setCameraClose(false);
        if (mCameraCapture != null) {
            mCameraCapture.open();
        }
    }

    @Override
    public int switchCameraMode(int mode) {
        if (mCameraCapture != null) {
            return mCameraCapture.switchCameraMode(mode);
        }
        return 0;
    }

    private void closeCamera() {
        // The flag is raised before the camera closes, the reverse of openCamera.
        mRecordPresenter.setCameraClose(true);
        if (mCameraCapture != null) {
            mCameraCapture.close();
        }
    }

    @Override
    public void updateCameraOrientation() {
        if (mCameraCapture != null) {
            mCameraCapture.process(new VECameraSettings.Operation(2));
        }
    }

    @Override
    public float getCameraFps() {
        return mRecordPresenter.getCameraFrameRate();
    }

    @Override
    public void onNativeInitCallBack(int result) {
        // Called by the presenter once its native environment is initialized; reports the time
        // since startRecordPreview began.
        TEMonitor.perfLong(0, "te_record_preview_init_time", System.currentTimeMillis() - mPreviewInitStartTime);
        // Reaction margins are fractions of the output size. Top and left are scaled by the height
        // and bottom and right by the width, so 0.1 of a 1280 height is 128 px.
        if (isReactMode()) {
            int outVideoWidth = mVideoEncodeSettings.getVideoRes().width;
            int outVideoHeight = mVideoEncodeSettings.getVideoRes().height;
            float[] reactPos = mVEReactSettings.getReactionPosMargin();
            mRecordPresenter.setReactionPosMargin((int) (reactPos[0] * outVideoHeight), (int) (reactPos[1] * outVideoHeight), (int) (reactPos[2] * outVideoWidth), (int) (reactPos[3] * outVideoWidth));
            mRecordPresenter.setReactionBorderParam(2, 0);
            float[] reactIniRegion = mVEReactSettings.getReactionInitalRegion();
            // The initial reaction window sits at the origin, with width and height taken as
            // fractions of the output size.
            mRecordPresenter.updateReactionCameraPos(0, 0, (int) (reactIniRegion[2] * outVideoWidth), (int) (reactIniRegion[3] * outVideoHeight));
        }
        // On success, unless internal settings are disabled, the cached beauty, filter, reshape,
        // makeup and sticker state is replayed into the fresh native instance.
        if (result == 0) {
            if (!mVEPreviewSettings.isEffectInternalSettingDisabled()) {
                setBeautyFace(mCurBeauty.getType(), mCurBeauty.getResPath());
                setBeautyFaceIntensity(mCurBeauty.getSmoothIntensity(), mCurBeauty.getWhiteIntensity());
                /**
                 * sdk内部缓存 更改为新接口 V3
                 * @see MediaRecordPresenter#setFilterNew(String, String, float, float, float)
                 */
                if (mCurFilter.ismUseEffectV3()) {
                    // V3 filters use the dual-filter call when both paths are set, and otherwise
                    // the left path with its intensity.
                    if (!TextUtils.isEmpty(mCurFilter.getLeftResPath()) && !TextUtils.isEmpty(mCurFilter.getRightResPath())) {
                        setFilterNew(mCurFilter.getLeftResPath(), mCurFilter.getRightResPath(), mCurFilter.getPosition(), mCurFilter.getIntensity(), mCurFilter.getRightIntensity());
                    } else if (!TextUtils.isEmpty(mCurFilter.getLeftResPath())) {
                        mRecordPresenter.setFilterNew(mCurFilter.getLeftResPath(), mCurFilter.getIntensity());
                    }
                } else {
                    // Legacy filters use the dual call when both paths are set. A single left
                    // filter gets an explicit intensity only when it does not use the resource's
                    // own.
                    if (!TextUtils.isEmpty(mCurFilter.getLeftResPath()) && !TextUtils.isEmpty(mCurFilter.getRightResPath())) {
                        setFilter(mCurFilter.getLeftResPath(), mCurFilter.getRightResPath(), mCurFilter.getPosition());
                    } else if (!TextUtils.isEmpty(mCurFilter.getLeftResPath())) {
                        mRecordPresenter.setFilter(mCurFilter.getLeftResPath());
                        if (!mCurFilter.useFilterResIntensity()) {
                            mRecordPresenter.setFilterIntensity(mCurFilter.getIntensity());
                        }
                    }
                }

                setFaceReshape(mCurReShape.getResPath(), mCurReShape.getEyeIntensity(), mCurReShape.getCheekIntensity());
                setReshapeParam(mCurReShape.getResPath(), mCurReShape.getIntensityDict());

                setFaceMakeUp(mCurMakeup.getResPath(), mCurMakeup.getLipStickIntensity(), mCurMakeup.getBlusherIntensity());
                // The cached types 19 and 20 are re-applied only when a makeup resource is set.
                if (!TextUtils.isEmpty(mCurMakeup.getResPath())) {
                    setBeautyIntensity(19, mCurMakeup.getNasolabialIntensity());
                    setBeautyIntensity(20, mCurMakeup.getPouchIntensity());
                }
                // Replays the last sticker request with its cached reload flag and tag.
                switchEffectWithTag(mCurEffectRequest.getResPath(), mCurEffectRequest.getStickerId(), mCurEffectRequest.getRequestId(), mCurEffectRequest.isNeedReload(), mCurEffectRequest.getStickerTag());
            }
            // The frame listener is re-registered with the client's requested format, or cleared
            // when there is none.
            if (mOnFrameAvailableListenerExt == null) {
                mRecordPresenter.setOnFrameAvailableListener(null);
            } else {
                VERecorder.OnFrameAvailableListenerExt.Config config = mOnFrameAvailableListenerExt.config();
                mRecordPresenter.setOnFrameAvailableListener(this, config.format.ordinal());
            }
        } else {
            VELogUtil.e(TAG, "Create native GL env failed");
        }
        // The listener gets the result both through onNativeInit and as info 1002.
        if (mRecorderStateListener != null) {
            mRecorderStateListener.onNativeInit(result, "onNativeInitCallBack");
            if (mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
                ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onInfo(1002, result, "Init onNativeInitCallBack");
            }
        }
        TEMonitor.perfLong(0, "te_record_preview_init_ret", result);
    }

    @Override
    public void onNativeInitHardEncoderRetCallback(int ret, int jsontype) {
        // ret 0 is reported as hardware encoder success. The info event carries 1 or -1
        // accordingly.
        if (mRecorderStateListener != null) {
            mRecorderStateListener.onHardEncoderInit(ret == 0);
            if (mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
                ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onInfo(1003, ret == 0 ? 1 : -1, "Init HardEncode");
            }
        }
        // Reported only when hardware encoding is supported: -1 when ret is 1, 0 otherwise.
        if (mVideoEncodeSettings.isSupportHwEnc()) {
            TEMonitor.perfLong(0, "te_record_hard_encode_init_ret", ret == 1 ? -1 : 0);
        }
    }

    @Override
    public void onError(int error) {
        VELogUtil.e(TAG, "running error: " + error);
        // Only -601 and -602 pass through unchanged. Every other code reaches the extended
        // listener as 0.
        int mappedError = 0;
        switch (error) {
            case -601:
                mappedError = -601;
                break;
            case -602:
                mappedError = -602;
                break;
            default:
                break;
        }
        if (mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
            ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onError(mappedError, "");
        }
    }

    @Override
    public void onInfo(int type, final int ext) {
        // Codes 1040 to 1049 update the lag and fps statistics kept by the base class. 1042 and
        // 1047 are converted as 1000 divided by ext, so 40 becomes 25, and 0 leaves the old value.
        // 1049 is divided by 1000.
        switch (type) {
            case 1040: // 录像模式
                recordLagCount = ext;
                break;
            case 1041: // 录像模式
                recordLagMaxDuration = ext;
                break;
            case 1042: // 录像模式
                if (ext != 0) {
                    // The guard avoids dividing by zero; with ext 0 the previous fps stays.
                    recordRenderFps = 1000.0f / ext;
                }
                VELogUtil.e(TAG, "onInfo: " + type + "TET_RECORD_RENDER_FPS:" + recordRenderFps);
                break;
            case 1043: // 录像模式
                recordLagTotalDuration = ext;
                break;
            case 1044:
                previewLagCount = ext;
                break;
            case 1045:
                previewLagMaxDuration = ext;
                break;
            case 1046: // 卡顿总时长
                previewLagTotalDuration = ext;
                break;
            case 1047:
                if (ext != 0) {
                    previewRenderFps = 1000.0f / ext;
                }
                break;
            case 1048: // 录像模式
                recordCount = ext;
                break;
            case 1049: // 录像模式
                recordWriteFps = ext / 1000f;
                break;
            default:
                break;

        }
        VELogUtil.d(TAG, "onInfo: " + type + "ext:" + ext);
        // Every code is forwarded. 1030 carries a fixed message, and 1050 carries the current time
        // in milliseconds.
        String str = "";
        if (type == 1030) {
            str = "shotScreen...";
        } else if (type == 1050) {
            str = String.valueOf(System.currentTimeMillis());
        }
        if (mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
            ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onInfo(type, ext, str);
        }
    }

    @Override
    public void OnFrameAvailable(PreviewFrame previewFrame) {
        // RGBA texture frames are wrapped as texture frames and YUV420P as buffer frames. Any
        // other format gives null, which is still passed to the listener.
        if (mOnFrameAvailableListenerExt != null) {
            VEFrame frame = null;
            if (previewFrame.format == VEFrame.ETEPixelFormat.TEPixFmt_OpenGL_RGBA8.ordinal()) {
                frame = VEFrame.createTextureFrame(previewFrame.context, previewFrame.texID, previewFrame.width, previewFrame.height,
                        0, previewFrame.timeStamp, VEFrame.ETEPixelFormat.TEPixFmt_OpenGL_RGBA8);
            } else if (previewFrame.format == VEFrame.ETEPixelFormat.TEPixFmt_YUV420P.ordinal()) {
                frame = VEFrame.createByteBufferFrame(previewFrame.buffer, previewFrame.width, previewFrame.height, 0, previewFrame.timeStamp, VEFrame.ETEPixelFormat.TEPixFmt_YUV420P);
            }
            if (frame != null) {
                frame.setFromFrontCamera(previewFrame.fromFrontCamera);
            }

            // Delivery happens only on JELLY_BEAN_MR1 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mOnFrameAvailableListenerExt.OnFrameAvailable(frame);
            }

        }
    }

    @Override
    public boolean shouldFrameRendered() {
        // False when there is no listener or no config.
        return mOnFrameAvailableListenerExt != null && mOnFrameAvailableListenerExt.config() != null && mOnFrameAvailableListenerExt.config().shouldFrameRendered;
    }

    @Override
    public void setDetectionMode(boolean async) {
        mRecordPresenter.setDetectionMode(async);
    }

    @Override
    public void setEffectBgmEnable(boolean enable) {
        mRecordPresenter.enableEffectBGM(enable);
    }

    @Override
    public int setFilterNew(String resPath, float intensity) {
        // Cached as the same path on both sides, with equal intensities at position 1.0 and the
        // resource intensity flag off. A null path is sent as an empty string.
        mCurFilter.setLeftResPath(resPath);
        mCurFilter.setRightResPath(resPath);
        mCurFilter.setIntensity(intensity);
        mCurFilter.setRightIntensity(intensity);
        mCurFilter.setUseFilterResIntensity(false);
        mCurFilter.setPosition(1.0f);

        resPath = TextUtils.isEmpty(resPath) ? "" : resPath;
        mRecordPresenter.setFilterNew(resPath, intensity);
        return 0;
    }

    @Override
    public int setFilter(String resPath, float intensity, boolean useFilterResIntensity) {
        // Only the left path is cached here, and the right path keeps its old value. An empty path
        // clears the filter.
        mCurFilter.setLeftResPath(resPath);
        mCurFilter.setIntensity(intensity);
        mCurFilter.setRightIntensity(intensity);
        mCurFilter.setUseFilterResIntensity(useFilterResIntensity);
        if (TextUtils.isEmpty(resPath)) {
            mRecordPresenter.setFilter("");
            return 0;
        }

        mRecordPresenter.setFilter(resPath);
        // Intensity is sent only when it is within 0 to 1 and the resource's own is not used. 1.5
        // is cached but not sent.
        if (intensity >= 0 && intensity <= 1 && !useFilterResIntensity) {
            mRecordPresenter.setFilterIntensity(intensity);
        }
        return 0;
    }

    @Override
    public void setFilter(String left, String right, float position) {
        // Marks the filter as using resource intensity; null paths are sent as empty strings.
        mCurFilter.setLeftResPath(left);
        mCurFilter.setRightResPath(right);
        mCurFilter.setPosition(position);
        mCurFilter.setUseFilterResIntensity(true);
        mRecordPresenter.setFilter(VETextUtils.emptyIfNull(left),
                VETextUtils.emptyIfNull(right),
                position);
    }

    @Override
    public void setFilterNew(String left, String right, float position, float leftIntensity, float rightIntensity) {
        // Sets the V3 flag, so onNativeInitCallBack replays through the V3 branch from now on.
        // None of the methods shown reset that flag.
        mCurFilter.setLeftResPath(left);
        mCurFilter.setRightResPath(right);
        mCurFilter.setPosition(position);
        mCurFilter.setIntensity(leftIntensity);
        mCurFilter.setRightIntensity(rightIntensity);
        mCurFilter.setUseFilterResIntensity(true);
        mCurFilter.setmUseEffectV3(true);
        mRecordPresenter.setFilterNew(
                VETextUtils.emptyIfNull(left),
                VETextUtils.emptyIfNull(right),
                position,
                leftIntensity,
                rightIntensity);
    }

    @Override
    public float getFilterIntensity(String resPath) {
        return mRecordPresenter.getFilterIntensity(resPath);
    }

    @Override
    public boolean getFaceClustingResult() {
        return mRecordPresenter.getFaceClustingResult();
    }

    @Override
    public void enableSceneRecognition(boolean enabled) {
        mRecordPresenter.enableSceneRecognition(enabled);
    }

    @Override
    public void enableSkeletonDetect(boolean enabled) {
        mRecordPresenter.enableSkeletonDetect(enabled);
    }

    @Override
    public void enableSmartBeauty(boolean enabled) {
        mRecordPresenter.enableSmartBeauty(enabled);
    }

    @Override
    public void enableFaceBeautifyDetect(final int flag) {
        mRecordPresenter.enableFaceBeautifyDetect(flag);
    }

    @Override
    public void enableStickerRecognition(boolean enabled) {
        mRecordPresenter.enableStickerRecognition(enabled);
    }

    @Override
    public int setBeautyFace(int type, String resPath) {
        // Cached before forwarding so onNativeInitCallBack can replay it; the reshape and makeup
        // setters below cache the same way.
        mCurBeauty.setType(type);
        mCurBeauty.setResPath(resPath);
        mRecordPresenter.setBeautyFace(type, resPath);
        return 0;
    }

    @Override
    public int setBeautyFaceIntensity(float smoothIntensity, float wholeIntensity) {
        mCurBeauty.setSmoothIntensity(smoothIntensity);
        mCurBeauty.setWhiteIntensity(wholeIntensity);
        mRecordPresenter.setBeautyFace(smoothIntensity, wholeIntensity);
        return 0;
    }

    @Override
    public int reqQueryFaceVerify() {
        return mRecordPresenter.reqQueryFaceVerify();
    }

    @Override
    public void setOnQueryFaceVerifyListener(OnQueryFaceVerifyListener listener) {
        mRecordPresenter.setOnQueryFaceVerifyListener(listener);
    }

    @Override
    public int setFaceReshape(String resPath, float eyeIntensity, float cheekIntensity) {
        // A null resource path is cached as null but sent as an empty string.
        mCurReShape.setResPath(resPath);
        mCurReShape.setEyeIntensity(eyeIntensity);
        mCurReShape.setCheekIntensity(cheekIntensity);
        mRecordPresenter.setReshape(VETextUtils.emptyIfNull(resPath), eyeIntensity, cheekIntensity);
        return 0;
    }

    @Override
    public int setReshapeIntensity(int type, float value) {
        // Per-type values go into the cached reshape state, which the dictionary replay in
        // onNativeInitCallBack reads.
        mCurReShape.setReshapeIntensity(type, value);
        mRecordPresenter.setIntensityByType(type, value);
        return 0;
    }

    @Override
    public int setReshapeResource(String resPath) {
        mCurReShape.setResPath(resPath);
        mRecordPresenter.setReshapeResource(resPath);
        return 0;
    }

    @Override
    public int setReshapeIntensityDict(Map<Integer, Float> intensityDict) {
        // Replaces the cached dictionary, and setReshapeParam replays it after native init.
        mCurReShape.setIntensityDict(intensityDict);
        mRecordPresenter.setReshapeIntensityDict(intensityDict);
        return 0;
    }

    @Override
    public int setReshapeParam(String resPath, Map<Integer, Float> intensityDict) {
        mCurReShape.setResPath(resPath);
        mCurReShape.setIntensityDict(intensityDict);
        mRecordPresenter.setReshapeParam(resPath, intensityDict);
        return 0;
    }

    @Override
    public int setFaceMakeUp(String resPath, float lipStickIntensity, float blusherIntensity) {
        mCurMakeup.setResPath(resPath);
        mCurMakeup.setLipStickIntensity(lipStickIntensity);
        mCurMakeup.setBlusherIntensity(blusherIntensity);
        mRecordPresenter.setFaceMakeUp(VETextUtils.emptyIfNull(resPath), lipStickIntensity, blusherIntensity);
        return 0;
    }


    @Override
    public int setFaceMakeUp(String resPath) {
        mCurMakeup.setResPath(resPath);
        mRecordPresenter.setFaceMakeUp(VETextUtils.emptyIfNull(resPath));
        return 0;
    }

    @Override
    public int setBeautyIntensity(int type, float value) {
        // The eight listed types update the matching cached field so replay restores them. Other
        // types are forwarded but not cached.
        switch (type) {
            case 1: // 美白
                mCurBeauty.setWhiteIntensity(value);
                break;
            case 2: // 磨皮
                mCurBeauty.setSmoothIntensity(value);
                break;
            case 4: // 大眼
                mCurReShape.setEyeIntensity(value);
                break;
            case 5: // 瘦脸
                mCurReShape.setCheekIntensity(value);
                break;
            case 19: // 法令纹
                mCurMakeup.setNasolabialIntensity(value);
                break;
            case 20: // 眼袋
                mCurMakeup.setPouchIntensity(value);
                break;
            case 17: // 口红
                mCurMakeup.setLipStickIntensity(value);
                break;
            case 18: // 腮红
                mCurMakeup.setBlusherIntensity(value);
                break;
            default:
                break;
        }
        mRecordPresenter.setBeautyIntensity(type, value);
        return 0;
    }

    @Override
    public boolean setSharedTextureStatus(boolean shared) {
        return mRecordPresenter.setSharedTextureStatus(shared);
    }

    @Override
    public void enableEffect(final boolean enable) {
        mRecordPresenter.enableEffect(enable);
    }

    @Override
    public int enableLandMarkGps(boolean enable) {
        return mRecordPresenter.enableLandMarkGps(enable);
    }

    @Override
    public void setCameraFirstFrameOptimize(boolean isOn) {
        mRecordPresenter.setCameraFirstFrameOptimize(isOn);
    }

    @Override
    public int switchEffect(String resPath) {
        return switchEffect(resPath, 0, 0, false);
    }

    @Override
    public int switchEffect(String resPath, int stickerId, int requestId, boolean isNeedReload) {
        // The null path becomes empty and the tag is empty.
        return switchEffectWithTag(VETextUtils.emptyIfNull(resPath), stickerId, requestId, false, "");
    }

    @Override
    public int switchEffectWithTag(String resPath, int stickerId, int requestId, boolean isNeedReload, String tag) {
        // The raw path, possibly null, is cached for replay, while the presenter always gets a
        // non-null path.
        mCurEffectRequest.setResPath(resPath);
        mCurEffectRequest.setRequestId(requestId);
        mCurEffectRequest.setStickerId(stickerId);
        mCurEffectRequest.setStickerTag(tag);
        mCurEffectRequest.setNeedReload(isNeedReload);
        return mRecordPresenter.setStickerPathWithTag(VETextUtils.emptyIfNull(resPath), stickerId, requestId, isNeedReload, tag);
    }

    @Override
    public int switchEffectWithTagSync(String resPath, int stickerId, int requestId, String tag, String[] sceneName, float[] sceneScore) {
        // Updates the cached request except its reload flag, which keeps its previous value.
        mCurEffectRequest.setResPath(resPath);
        mCurEffectRequest.setRequestId(requestId);
        mCurEffectRequest.setStickerId(stickerId);
        mCurEffectRequest.setStickerTag(tag);
        return mRecordPresenter.setStickerPathWithTagSync(VETextUtils.emptyIfNull(resPath), stickerId, requestId, tag, sceneName, sceneScore);
    }

    @Override
    public void setStickerRequestCallback(@Nullable IStickerRequestCallback stickerRequestCallback) {
        // Only stored here; startRecordPreview hands it to the presenter.
        mStickerRequestCallback = stickerRequestCallback;
    }

    @Override
    public int setSkinTone(String tone) {
        return mRecordPresenter.setSkinTone(VETextUtils.emptyIfNull(tone));
    }

    @Override
    public int setSkinToneIntensity(float intensity) {
        return mRecordPresenter.setSkinToneIntensity(intensity);
    }

    @Override
    public void regFaceInfoCallback(@NonNull final VERecorder.VEFaceInfoCallback callback) {
        // One presenter-level callback fans out to every listener and converts the native types
        // for each call. Face info upload is registered again on each call.
        super.regFaceInfoCallback(callback);
        if (mFaceListeners == null) {
            mFaceListeners = new CopyOnWriteArrayList<>();
        }
        mFaceListeners.add(callback);
        // Created once and reused by every later registration.
        if (mFaceInfoCallback == null) {
            mFaceInfoCallback = new FaceBeautyInvoker.FaceInfoCallback() {
                @Override
                public void onResult(FaceAttributeInfo faceAttributeInfo, FaceDetectInfo faceDetectInfo) {
                    for (VERecorder.VEFaceInfoCallback listener : mFaceListeners) {
                        listener.onResult(VEFaceAttributeInfo.convert(faceAttributeInfo), VEFaceDetectInfo.covert(faceDetectInfo));
                    }
                }
            };
        }
        mRecordPresenter.registerFaceInfoUpload(true, mFaceInfoCallback);
    }

    @Override
    public void unRegFaceInfoCallback() {
        // Clears every listener and stops the native upload.
        super.unRegFaceInfoCallback();
        if (mFaceListeners != null) {
            mFaceListeners.clear();
        }
        mRecordPresenter.unRegisterFaceInfoUpload();
    }

    @Override
    public void removeFaceInfoCallback(@NonNull final VERecorder.VEFaceInfoCallback callback) {
        super.removeFaceInfoCallback(callback);
        // The loop walks a copy-on-write snapshot, so removing inside it is allowed, and every
        // equal entry is removed. Once the list is empty, the native upload is unregistered.
        if (mFaceListeners != null) {
            for (VERecorder.VEFaceInfoCallback listener : mFaceListeners) {
                if (listener.equals(callback)) {
                    mFaceListeners.remove(listener);
                }
            }
            if (mFaceListeners.isEmpty()) {
                mRecordPresenter.unRegisterFaceInfoUpload();
            }
        }
    }

    @Override
    public void enableFaceExtInfo(int data) {
        mRecordPresenter.enableFaceExtInfo(data);
    }

    @Override
    public void enableWaterMark(boolean enable) {
        super.enableWaterMark(enable);
        mRecordPresenter.enableWaterMark(enable);
    }

    @Override
    public void setWaterMark(VEWatermarkParam param) {
        // The base class caches the param, so startRecord re-applies the watermark at each start.
        super.setWaterMark(param);
        if (param.waterMarkBitmap == null) {
            mRecordPresenter.setWaterMark(param.images, param.width, param.height, param.xOffset, param.yOffset,
                    param.position.ordinal(), param.interval,
                    param.rotation);
        } else {
            mRecordPresenter.setWaterMark(param.waterMarkBitmap, param.width, param.height, param.xOffset, param.yOffset,
                    param.position.ordinal(), param.interval,
                    param.rotation);
        }
    }

    @Override
    public void updateAlgorithmRuntimeParam(int level, float resizeRatio) {
        mRecordPresenter.updateAlgorithmRuntimeParam(level, resizeRatio);
    }

    @Override
    public void regEffectAlgorithmCallback(@NonNull final VERecorder.VEEffectAlgorithmCallback callback) {
        super.regEffectAlgorithmCallback(callback);
        // Each callback is wrapped fresh, and the presenter holds the newest one.
        FaceBeautyInvoker.EffectAlgorithmCallback effectAlgorithmcallback = new FaceBeautyInvoker.EffectAlgorithmCallback() {
            @Override
            public void onResult(int[] keys, long[] values, float duration) {
                SparseArray<Long> result = new SparseArray<>();
                // Builds a SparseArray keyed by keys[i] with values[i], so a repeated key keeps
                // the last value.
                for (int i = 0; i < keys.length; i++) {
                    result.put(keys[i], values[i]);
                }
                callback.onResult(result, duration);
            }
        };

        mRecordPresenter.registerEffectAlgorithmCallback(effectAlgorithmcallback);
    }

    @Override
    public void unregEffectAlgorithmCallback() {
        super.unregEffectAlgorithmCallback();
        mRecordPresenter.unRegisterEffectAlgorithmCallback();
    }

    @Override
    public void initFaceDetectExtParam(VEFaceDetectExtParam param) {
        mRecordPresenter.initFaceDetectExtParam(param.getDectectIntervalTime(), param.isImageMode(), param.isUseFastModel());
    }

    @Override
    public void initHandDetectExtParam(VEHandDetectExtParam param) {
        mRecordPresenter.initHandDetectExtParam(param.getHandLowPowerMode(), param.getMode().getValue(), param.getHandDetectMaxNum());
    }

    @Override
    public void initFaceBeautyDetectExtParam(VEFaceBeautyDetectExtParam param) {
        mRecordPresenter.initFaceBeautyDetectExtParam(param.isUseV3Model());
    }

    @Override
    public void initFaceBeautifyDetectExtParam(VEFaceBeautifyDetectExtParam param) {
        mRecordPresenter.initFaceBeautifyDetectExtParam(param.algoDebug, param.alogDespeckle, param.algoDespeckleReserve);
    }

    @Override
    public void initHDRNetDetectExtParam(VEHDRNetDetectExtParam param) {
        mRecordPresenter.initHDRNetDetectExtParam(param.isUseExternalModel(), param.getModelPath());
    }

    @Override
    public void addSticker(Bitmap bitmap, int index, int pad) {
        mRecordPresenter.setSticker(bitmap, index, pad);
    }

    @Override
    public void clearSticker() {
        mRecordPresenter.removeSticker();
    }

    @Override
    public void setPreviewRadioListener(VERecorder.VEPreviewRadioListener listener) {
        super.setPreviewRadioListener(listener);
        // The native type value is used as an index into VEPreviewRadio.values().
        FaceBeautyInvoker.OnPreviewRadioListener previewRadioListener = new FaceBeautyInvoker.OnPreviewRadioListener() {
            @Override
            public void onInfo(int type, int ext) {
                listener.onInfo(VEPreviewRadio.values()[type], ext);
            }
        };

        mRecordPresenter.setPreviewRadioListener(previewRadioListener);
    }

    @Override
    public void regSkeletonDetectCallback(@NonNull final VERecorder.VESkeletonDetectCallback callback) {
        super.regSkeletonDetectCallback(callback);
        // Each detection registration below wraps the public callback in the native interface and
        // converts the result types; the base class also keeps the public callback.
        FaceBeautyInvoker.OnSkeletonDetectCallback skeletonDetectCallback = new FaceBeautyInvoker.OnSkeletonDetectCallback() {
            @Override
            public void onResult(SkeletonInfo info) {
                callback.onResult(VESkeletonInfo.convert(info));
            }
        };

        mRecordPresenter.registerSkeletonDetectCallback(skeletonDetectCallback);
    }

    @Override
    public void unRegSkeletonDetectCallback() {
        super.unRegSkeletonDetectCallback();
        mRecordPresenter.unRegisterSkeletonDetectCallback();
    }

    @Override
    public void regSmartBeautyCallback(@NonNull final VERecorder.VESmartBeautyCallback callback) {
        super.regSmartBeautyCallback(callback);
        FaceBeautyInvoker.OnSmartBeautyCallback smartBeautyCallback = new FaceBeautyInvoker.OnSmartBeautyCallback() {
            @Override
            public void onResult(SmartBeautyInfo info) {
                callback.onResult(VESmartBeautyInfo.convert(info));
            }
        };

        mRecordPresenter.registerSmartBeautyCallback(smartBeautyCallback);
    }

    @Override
    public void unRegSmartBeautyCallback() {
        super.unRegSmartBeautyCallback();
        mRecordPresenter.unRegisterSmartBeautyCallback();
    }

    @Override
    public void regHandDetectCallback(int[] handDetectExtraInfoArray, @NonNull final VERecorder.VEHandDetectCallback callback) {
        super.regHandDetectCallback(handDetectExtraInfoArray, callback);
        FaceBeautyInvoker.OnHandDetectCallback handDetectCallback = new FaceBeautyInvoker.OnHandDetectCallback() {
            @Override
            public void onResult(int[] handInfoArray) {
                callback.onResult(handInfoArray);
            }
        };

        mRecordPresenter.registerHandDetectCallback(handDetectExtraInfoArray, handDetectCallback);
    }

    @Override
    public void regSceneDetectCallback(@NonNull final VERecorder.VESceneDetectCallback callback) {
        super.regSceneDetectCallback(callback);
        FaceBeautyInvoker.OnSceneDetectCallback sceneDetectCallback = new FaceBeautyInvoker.OnSceneDetectCallback() {

            @Override
            public void onResult(SceneDetectInfo info) {
                callback.onResult(info);
            }
        };

        mRecordPresenter.registerSceneDetectCallback(sceneDetectCallback);
    }

    @Override
    public void unregSceneDetectCallback() {
        super.unregSceneDetectCallback();
        mRecordPresenter.unRegisterSceneDetectCallback();
    }

    @Override
    public void registerCherEffectParamCallback(@NonNull final VERecorder.VECherEffectParamCallback callback) {
        super.registerCherEffectParamCallback(callback);
        FaceBeautyInvoker.OnCherEffectParmaCallback cherEffectParmaCallback = new FaceBeautyInvoker.OnCherEffectParmaCallback() {
            @Override
            public void onCherEffect(String[] tags, double[] floatParams, boolean[] boolParams) {
                callback.onCherEffect(tags, floatParams, boolParams);
            }
        };
        mRecordPresenter.registerCherEffectParamCallback(cherEffectParmaCallback);
    }

    @Override
    public void recoverCherEffect(VECherEffectParam param) {
        mRecordPresenter.recoverCherEffect(param.getMatrix(), param.getDuration(), param.getSegUseCher());
    }

    @Override
    public void unRegHandDetectCallback() {
        super.unRegHandDetectCallback();
        mRecordPresenter.unRegisterHandDetectCallback();
    }

    @Override
    public void sendEffectMsg(int scopeType, long val_1, long val_2, String val_3) {
        mRecordPresenter.sendEffectMsg(scopeType, val_1, val_2, val_3);
    }

    @Override
    public void setEffectMessageListener(MessageCenter.Listener listener) {
        mRecordPresenter.setEffectMessageListener(listener);
    }

    @Override
    public void setDetectListener(final VERecorder.DetectListener listener, int timeout) {
        super.setDetectListener(listener, timeout);
        // The wrapper checks the listener for null at call time, so a null listener silently
        // ignores events.
        mRecordPresenter.setFaceDetectListener(new FaceDetectListener() {
            @Override
            public void onResult(int event, int msg) {
                if (listener != null) {
                    listener.onResult(event, msg);
                }
            }
        });
    }

    /**
     * Slam-related
     */
    @Override
    public void setDeviceRotation(float[] rotation) {
        mRecordPresenter.setDeviceRotation(rotation);
    }

    @Override
    public void setDeviceRotation(float[] rotation, double timestamp) {
        mRecordPresenter.setDeviceRotation(rotation, timestamp);
    }

    @Override
    public void updateRotation(float r0, float r1, float r2) {
        mRecordPresenter.updateRotation(r0, r1, r2);
    }

    @Override
    public void setEffectSlamEnable(boolean enable) {
        mRecordPresenter.enableSlam(enable);
    }

    @Override
    public int slamDeviceConfig(boolean isTracking, boolean targetRotation, boolean isShowDebug, boolean isVRModel) {
        return mRecordPresenter.slamDeviceConfig(isTracking, targetRotation, isShowDebug, isVRModel);
    }

    @Override
    public int processTouchEvent(float x, float y) {
        return mRecordPresenter.processTouchEvent(x, y);
    }

    @Override
    public void onSlam(boolean isSlam) {
        // Iterates a snapshot and skips null entries.
        for (VERecorder.VESlamDetectListener listener : mVESlamDetectListeners.getImmutableList()) {
            if (listener != null) {
                listener.onSlam(isSlam);
            }
        }
    }

    @Override
    public int slamProcessIngestAcc(double timestamp, double x, double y, double z) {
        return mRecordPresenter.slamProcessIngestAcc(timestamp, x, y, z);
    }

    @Override
    public int slamProcessIngestGyr(double timestamp, double x, double y, double z) {
        return mRecordPresenter.slamProcessIngestGyr(timestamp, x, y, z);
    }

    @Override
    public int slamProcessIngestGra(double timestamp, double x, double y, double z) {
        return mRecordPresenter.slamProcessIngestGra(timestamp, x, y, z);
    }

    @Override
    public int slamProcessIngestOri(double[] rot, double timestamp) {
        return mRecordPresenter.slamProcessIngestOri(rot, timestamp);
    }

    @Override
    public int slamProcessTouchEventByType(int type, float x, float y, int id) {
        return mRecordPresenter.slamProcessTouchEventByType(type, x, y, id);
    }

    @Override
    public int slamProcessPanEvent(float x, float y, float vx, float vy, float vensitivity) {
        return mRecordPresenter.slamProcessPanEvent(x, y, vx, vy, vensitivity);
    }

    @Override
    public int slamProcessScaleEvent(float x, float y) {
        return mRecordPresenter.slamProcessScaleEvent(x, y);
    }

    @Override
    public int slamProcessRotationEvent(float x, float y) {
        return mRecordPresenter.slamProcessRotationEvent(x, y);
    }

    @Override
    public int slamProcessDoubleClickEvent(float x, float y) {
        return mRecordPresenter.slamProcessDoubleClickEvent(x, y);
    }

    @Override
    public int slamSetInputText(String pickerName, int opt, int index, String content) {
        return mRecordPresenter.slamSetInputText(pickerName, opt, index, content);
    }

    @Override
    public int slamNotifyHideKeyBoard(boolean isHide) {
        return mRecordPresenter.slamNotifyHideKeyBoard(isHide);
    }

    @Override
    public int slamSetLanguage(String language) {
        return mRecordPresenter.slamSetLanguage(language);
    }

    @Override
    public int slamGetTextLimitCount(final VERecorder.OnARTextCallback onARTextCallback) {
        return mRecordPresenter.slamGetTextLimitCount(new FaceBeautyInvoker.OnARTextCountCallback() {
            @Override
            public void onResult(int max) {
                if (onARTextCallback != null) {
                    onARTextCallback.onLimitCountResult(max);
                }
            }
        });
    }

    @Override
    public int slamGetTextParagraphContent(final VERecorder.OnARTextCallback onARTextCallback) {
        return mRecordPresenter.slamGetTextParagraphContent(new FaceBeautyInvoker.OnARTextContentCallback() {
            @Override
            public void onResult(String[] lines) {
                if (onARTextCallback != null) {
                    onARTextCallback.onContentResult(lines);
                }
            }
        });
    }

    @Override
    public int slamGetTextBitmap(final VERecorder.OnARTextBitmapCallback onARTextBitmapCallback) {
        // The presenter's return value is ignored and 0 is always returned. Without a client
        // callback the layout result is null.
        mRecordPresenter.slamGetTextBitmap(new FaceBeautyInvoker.OnARTextBitmapCallback() {
            @Override
            public BefTextLayoutResult onResult(String painter, BefTextLayout layout) {
                if (onARTextBitmapCallback != null) {
                    return onARTextBitmapCallback.onBefTextLayoutResult(painter, layout);
                }
                return null;
            }
        });
        return 0;
    }

    @Override
    public int setSlamFace(Bitmap faceBitmap) {
        return mRecordPresenter.setSlamFace(faceBitmap);
    }

    @Override
    public void chooseSlamFace(int faceIndex) {
        mRecordPresenter.chooseSlamFace(faceIndex);
    }

    @Override
    public int getSlamFaceCount() {
        return mRecordPresenter.getSlamFaceCount();
    }

    @Override
    public void addLandMarkDetectListener(@NonNull VELandMarkDetectListener listener) {
        mRecordPresenter.addLandMarkDetectListener(listener);
    }

    @Override
    public void removeLandMarkDetectListener(@NonNull VELandMarkDetectListener listener) {
        mRecordPresenter.removeLandMarkDetectListener(listener);
    }

    @Override
    public void clearLandMarkDetectListener() {
        mRecordPresenter.clearLandMarkDetectListener();
    }

    @Override
    public void pauseEffectAudio(boolean isPause) {
        mRecordPresenter.pauseEffectAudio(isPause);
    }

    @Override
    public void handleEffectAudio(boolean enable, long time) {
        mRecordPresenter.handleEffectAudio(enable, time);
    }

    @Override
    public void setRenderCacheTexture(String key, String path) {
        mRecordPresenter.setRenderCacheTexture(key, path);
    }

    @Override
    public void setRenderCacheString(String key, String json) {
        mRecordPresenter.setRenderCacheString(key, json);
    }

    @Override
    public void handleEffectAudioPlay(boolean isConnect) {
        // Binds the effect audio processor when connecting and unbinds it otherwise.
        if (isConnect) {
            mRecordPresenter.bindEffectAudioProcessor(mContext);
        } else {
            mRecordPresenter.unBindEffectAudioProcessor();
        }
    }

    @Override
    public void setForceAlgorithmExecuteCount(int count) {
        mRecordPresenter.setForceAlgorithmExecuteCount(count);
    }

    @Override
    public void setLargeMattingModelEnable(boolean isUseLargeModel) {
        mRecordPresenter.useLargeMattingModel(isUseLargeModel);
    }

    @Override
    public void setHandDetectLowpowerEnable(boolean isEnable) {
        mRecordPresenter.setHandDetectLowpower(isEnable);
    }

    @Override
    public void setAlgorithmChangeMsgEnable(int type, boolean isEnable) {
        mRecordPresenter.setAlgorithmChangeMsg(type, isEnable);
    }

    @Override
    public void setMusicNodes(String musicNodesPath) {
        mRecordPresenter.setMusicNodes(musicNodesPath);
    }

    @Override
    public void setDLEEnable(boolean isEnable) {
        mRecordPresenter.setDLEEnable(isEnable);
    }

    @Override
    public int shotScreen(String filepath, int picWidth, int picHeight, boolean mirror, boolean positiveWidth, Bitmap.CompressFormat format, VERecorder.IShotScreenCallback shotScreenCallback, boolean needPreviewAfterShotScreen) {
        return shotScreen(filepath, picWidth, picHeight, mirror, positiveWidth, format, shotScreenCallback);
    }

    @Override
    public int shotScreen(String filepath, int picWidth, int picHeight, final boolean needPreviewAfterShotScreen, boolean positiveWidth, Bitmap.CompressFormat format, final VERecorder.IShotScreenCallback shotScreenCallback) {
        // Wraps the client callback, which must not be null because it is called without a check.
        Common.IShotScreenCallback callback = new Common.IShotScreenCallback() {
            @Override
            public void onShotScreen(int result) {
                shotScreenCallback.onShotScreen(result);
                if (result == 0 && needPreviewAfterShotScreen) {
                }
            }
        };
        return mRecordPresenter.shotScreen(filepath, new int[]{picWidth, picHeight}, positiveWidth, format, callback);
    }

    @Override
    public int shotScreen(int picWidth, int picHeight, boolean needPreviewAfterShotScreen, boolean notChangeCameraSetting, final VERecorder.IBitmapShotScreenCallback shotScreenCallback) {
        MediaRecordPresenter.OnPictureCallback pictureCallback = new MediaRecordPresenter.OnPictureCallback() {
            @Override
            public void onResult(Bitmap bitmap, int status) {
                // On failure, or when requested, the preview restarts before the client hears the
                // result.
                if (status != 0 || needPreviewAfterShotScreen) {
                    //恢复预览，放在callback之前
                    mCameraCapture.startPreview();
                }
                if (null != shotScreenCallback) {
                    shotScreenCallback.onShotScreen(bitmap, status);
                }
            }
        };

        // Widths up to 720 come from the renderer's screenshot of the preview. Larger widths, such
        // as 1080, take a real camera picture and render it through the effects at the requested
        // size, which needs an attached camera.
        if (picWidth <= 720) {
            return mRecordPresenter.shotScreen(new int[]{picWidth, picHeight}, notChangeCameraSetting, pictureCallback);
        } else {
            if (mCameraCapture == null) {
                throw new IllegalStateException("No Camera capture to capture");
            }
            mCameraCapture.takePicture(picWidth, picHeight, new TECameraSettings.PictureCallback() {
                @Override
                public void onPictureTaken(TECameraFrame frame, TECameraBase camera) {
                    // A missing frame reports status -1000 with no bitmap.
                    if (frame == null) {
                        pictureCallback.onResult(null, -1000);
                        return;
                    }
                    ImageFrame cameraFrame = TEFrameUtils.TEImageFrame2ImageFrame(frame);
                    mRecordPresenter.renderPicture(cameraFrame, picWidth, picHeight, 0, new MediaRecordPresenter.OnPictureCallbackV2() {
                        @Override
                        public void onResult(int result, int filterResult) {
                            // Only negative filter results are reported from here; success arrives
                            // through onImage with status 0.
                            if (filterResult < 0) {
                                pictureCallback.onResult(null, filterResult);
                            }
                        }

                        @Override
                        public void onImage(Bitmap bitmap) {
                            pictureCallback.onResult(bitmap, 0);
                        }
                    });
                }

                @Override
                public void onTakenFail(Exception failedReason) {
                    pictureCallback.onResult(null, -1000);
                }
            });

            return 0;
        }
    }

    @Override
    public int shotScreen(int width, int height, boolean needBitmap, final VERecorder.IBitmapShotScreenCallback bitmapCallback, boolean needVEFrame, final VERecorder.IVEFrameShotScreenCallback veFrameCallback) {
        // Requires a camera even though the shot comes from the renderer.
        if (mCameraCapture == null) {
            throw new IllegalStateException("No Camera capture to capture");
        }
        MediaRecordPresenter.OnPictureCallback pictureCallback = new MediaRecordPresenter.OnPictureCallback() {
            @Override
            public void onResult(Bitmap bitmap, int status) {
                if (bitmapCallback != null) {
                    bitmapCallback.onShotScreen(bitmap, status);
                }
            }
        };
        MediaRecordPresenter.OnVEFrameCallback rgbCallback = null;
        // The ARGB pixel callback exists only when a bitmap and a frame are both wanted and a
        // frame callback was given. The presenter is told separately whether frames are wanted.
        if (needBitmap && needVEFrame && veFrameCallback != null) {
            rgbCallback = new MediaRecordPresenter.OnVEFrameCallback() {
                @Override
                public void onResult(int[] pixels, int width, int height, int status) {
                    VEFrame frame = VEFrame.createIntArrayFrame(pixels, width, height, 0, 0, VEFrame.ETEPixelFormat.TEPixFmt_ARGB8);
                    veFrameCallback.onShotScreen(frame, status);
                }
            };
        }
        return mRecordPresenter.shotHDScreen(mVEPreviewSettings.isSyncCapture(), new int[]{width, height}, needBitmap, pictureCallback, needBitmap && needVEFrame, rgbCallback);
    }

    @Override
    public void capture(int width, int height, final int rotation, final boolean needPreviewAfterCapture,
                        final boolean preventRenderAfterRender,
                        final VERecorder.ILightSoftCallback lightSoftCallback,
                        final VERecorder.IBitmapCaptureCallback callback) {
        if (mCameraCapture == null) {
            throw new IllegalStateException("No Camera capture to capture");
        }
        // The capture fills the bundle with its facing and whether it supports light-soft mode.
        final Bundle bundle = new Bundle();
        bundle.putInt("facing", 0);
        bundle.putBoolean("support_light_soft", false);
        mCameraCapture.queryFeatures(bundle);
        final int value = bundle.getInt("facing");
        // A front camera with light-soft support uses the torch during the shot. A front camera
        // without it asks the client's callback to raise the light instead.
        if (value == VECameraSettings.CAMERA_FACING_ID.FACING_FRONT.ordinal() && bundle.getBoolean("support_light_soft")) {
            switchFlashMode(VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_TORCH);
        } else if (value == VECameraSettings.CAMERA_FACING_ID.FACING_FRONT.ordinal() && lightSoftCallback != null) {
            lightSoftCallback.increaseLight();
        }
        final int finish_width = width;
        final int finish_height = height;
        mCameraCapture.takePicture(width, height, new TECameraSettings.PictureCallback() {
            @Override
            public void onPictureTaken(TECameraFrame frame, TECameraBase camera) {
                // The torch is turned off as soon as the picture arrives, before any rendering.
                if (value == VECameraSettings.CAMERA_FACING_ID.FACING_FRONT.ordinal() && bundle.getBoolean("support_light_soft")) {
                    switchFlashMode(VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_OFF);
                }
                // A missing frame reports -1 to the picture listener and status -1000 to the
                // callback, and restarts the preview if requested.
                if (frame == null) {
                    if (mTakePictureListener != null) {
                        mTakePictureListener.onResult(-1, finish_width, finish_height);
                    }
                    callback.onResult(0, -1000);
                    if (needPreviewAfterCapture) {
                        mCameraCapture.startPreview();
                    }
                    return;
                } else if (mTakePictureListener != null) {
                    mTakePictureListener.onResult(0, finish_width, finish_height);
                }
                // Two conversions: one frame is rendered through the effects and the raw VEFrame
                // goes to the client with the bitmap.
                final ImageFrame cameraFrame = TEFrameUtils.TEImageFrame2ImageFrame(frame);
                final VEFrame finalRawFrame = TEFrameUtils.TEImageFrame2VEFrame(frame);
                mRecordPresenter.renderPicture(cameraFrame, finish_width, finish_height, rotation, new MediaRecordPresenter.OnPictureCallbackV2() {
                    boolean failed = false;

                    @Override
                    public void onResult(int result, int filterResult) {
                        if (callback != null) {
                            callback.onResult(result, filterResult);
                        }
                        // A negative filter result always restarts the preview. On success it
                        // restarts only when requested, after applying the render-prevention flag.
                        if (filterResult < 0) {
                            failed = true;
                            mCameraCapture.startPreview();
                        } else if (needPreviewAfterCapture) {
                            mPreventTextureRender = preventRenderAfterRender;
                            mCameraCapture.startPreview();
                        }
                    }

                    @Override
                    public void onImage(Bitmap bitmap) {
                        if (callback != null) {
                            callback.onImage(bitmap, finalRawFrame);
                        }
                    }
                });
            }

            @Override
            public void onTakenFail(Exception failedReason) {
                // The failure path mirrors the missing-frame path.
                if (mTakePictureListener != null) {
                    mTakePictureListener.onResult(-1, finish_width, finish_height);
                }
                callback.onResult(0, -1000);
                if (needPreviewAfterCapture) {
                    mCameraCapture.startPreview();
                }
            }
        });
    }

    @Override
    public void capture(int rotation, boolean needPreviewAfterCapture,
                        boolean preventRenderAfterRender, @Nullable final VERecorder.ILightSoftCallback lightSoftCallback,
                        final VERecorder.IBitmapCaptureCallback callback) {
        if (mCameraCapture == null) {
            throw new IllegalStateException("No Camera capture to capture");
        }
        // Takes the picture at the camera's own size, then crops and scales it to match the
        // preview.
        mCameraCapture.takePicture(new TECameraSettings.PictureCallback() {
            @Override
            public void onPictureTaken(TECameraFrame frame, TECameraBase camera) {
                if (frame == null) {
                    if (mTakePictureListener != null) {
                        mTakePictureListener.onResult(-1, -1, -1);
                    }
                    callback.onResult(0, -1000);
                    if (needPreviewAfterCapture) {
                        mCameraCapture.startPreview();
                    }
                    return;
                }
                VESize frameSize = new VESize(frame.getSize().width, frame.getSize().height);
                /**
                 * 按照当前预览比例处理拍照比例
                 */
                if (mPreviewRadioMode == VEPreviewRadio.RADIO_1_1.ordinal() || mPreviewRadioMode == VEPreviewRadio.RADIO_ROUND.ordinal()) {
                    // 1:1 and round previews keep a square with the frame's height as its side.
                    frameSize.width = frameSize.height;
                } else {
                    // Otherwise the frame is cropped to the view's aspect by cross-multiplying. A
                    // 1920x1080 frame on a 1080x2160 view compares 2073600 with 2332800, so the
                    // height becomes 1920*1080/2160 = 960.
                    float widthFactor = frameSize.width * mRenderView.getWidth();
                    float heightFactor = frameSize.height * mRenderView.getHeight();
                    if (widthFactor < heightFactor) {
                        frameSize.height = (int) (frameSize.width * mRenderView.getWidth() * 1.0f / mRenderView.getHeight());
                    } else if (widthFactor > heightFactor) {
                        frameSize.width = (int) (frameSize.height * mRenderView.getHeight() * 1.0f / mRenderView.getWidth());
                    }
                }

                // At or above the maximum width, the frame is scaled down to the final width,
                // keeping its aspect. With maximum 1500 and final 1080, 1920x960 becomes 1080x540.
                if (frameSize.width >= mVEPreviewSettings.getCaptureRenderMaxWidth()) {
                    frameSize.height = (int) (mVEPreviewSettings.getCaptureRenderFinalWidth() * frameSize.height * 1.0 / frameSize.width);
                    frameSize.width = mVEPreviewSettings.getCaptureRenderFinalWidth();
                }

                // The listener and the renderer receive the height first, then the width.
                if (mTakePictureListener != null) {
                    mTakePictureListener.onResult(0, frameSize.height, frameSize.width);
                }
                final ImageFrame cameraFrame = TEFrameUtils.TEImageFrame2ImageFrame(frame);
                final VEFrame finalRawFrame = TEFrameUtils.TEImageFrame2VEFrame(frame);
                // Whether rendering runs synchronously comes from the preview settings.
                mRecordPresenter.renderPictureToBitmap(mVEPreviewSettings.isSyncCapture(), cameraFrame, frameSize.height, frameSize.width, rotation, new MediaRecordPresenter.OnPictureCallbackV2() {
                    boolean failed = false;

                    @Override
                    public void onResult(int result, int filterResult) {
                        if (callback != null) {
                            callback.onResult(result, filterResult);
                        }
                        if (filterResult < 0) {
                            failed = true;
                            mCameraCapture.startPreview();
                        } else if (needPreviewAfterCapture) {
                            mPreventTextureRender = preventRenderAfterRender;
                            mCameraCapture.startPreview();
                        }
                    }

                    @Override
                    public void onImage(Bitmap bitmap) {
                        if (callback != null) {
                            callback.onImage(bitmap, finalRawFrame);
                        }
                    }
                });

            }

            @Override
            public void onTakenFail(Exception failedReason) {
                if (mTakePictureListener != null) {
                    mTakePictureListener.onResult(-1, -1, -1);
                }
                callback.onResult(0, -1000);
                if (needPreviewAfterCapture) {
                    mCameraCapture.startPreview();
                }
            }
        });
    }

    @Override
    public void renderFrame(VEFrame veFrame, int width, int height, final VERecorder.VEFrameRenderCallback callBack) {
        // Renders an external frame through the effects with no rotation. The filter result goes
        // to onState and the bitmap to onResult.
        ImageFrame imageFrame = TEFrameUtils.VEFrame2ImageFrame(veFrame);
        mRecordPresenter.renderPicture(imageFrame, width, height, 0, new MediaRecordPresenter.OnPictureCallbackV2() {
            @Override
            public void onResult(int result, int filterResult) {
                if (callBack != null) {
                    callBack.onState(filterResult);
                }
            }

            @Override
            public void onImage(Bitmap bitmap) {
                if (callBack != null) {
                    callBack.onResult(bitmap);
                }
            }
        });
    }

    @Override
    public void setCaptureMirror(boolean mirror) {
        mRecordPresenter.setCaptureMirror(mirror);
    }

    @Override
    public void setCaptureMirror(int mirror) {
        mRecordPresenter.setCaptureMirror(mirror);
    }

    @Override
    public void setCaptureResize(boolean resize, int[] originSize, int[] targetSize) {
        mRecordPresenter.setCaptureResize(resize, originSize, targetSize);
    }

    @Override
    public void setImageExposure(float value) {
        mRecordPresenter.setImageExposure(value);
    }

    @Override
    public int setComposerResourcePath(String path) {
        // The composer calls below return the presenter's codes unchanged and cache nothing, so
        // onNativeInitCallBack does not replay them.
        return mRecordPresenter.setComposerResourcePath(path);
    }

    @Override
    public int setComposerNodes(String[] nodes, int len) {
        return mRecordPresenter.setComposerNodes(nodes, len);
    }

    @Override
    public int updateComposerNode(String node, String key, float value) {
        return mRecordPresenter.updateComposerNode(node, key, value);
    }

    @Override
    public int setAlgorithmPreConfig(int iOStype, int algorithmType) {
        return mRecordPresenter.setAlgorithmPreConfig(iOStype, algorithmType);
    }

    @Override
    public int setComposerMode(int mode, int fallbackState) {
        return mRecordPresenter.setComposerMode(mode, fallbackState);
    }

    @Override
    public int reloadComposerNodes(@NonNull String[] nodes, int len) {
        return mRecordPresenter.reloadComposerNodes(nodes, len);
    }

    @Override
    public int appendComposerNodes(@NonNull String[] nodes, int len) {
        return mRecordPresenter.appendComposerNodes(nodes, len);
    }

    @Override
    public int removeComposerNodes(@NonNull String[] nodes, int len) {
        return mRecordPresenter.removeComposerNodes(nodes, len);
    }

    @Override
    public int replaceComposerNodes(@NonNull String[] oldNodes, int oldLen,
                                    @NonNull String[] newNodes, int newLen) {
       return mRecordPresenter.replaceComposerNodes(oldNodes, oldLen, newNodes, newLen);
    }

    @Override
    public float getComposerNodeValue(@NonNull String node, String key) {
        return mRecordPresenter.getComposerNodeValue(node, key);
    }

    @Override
    public String getComposerNodePaths() {
        return mRecordPresenter.getComposerNodePaths();
    }

    @Override
    public int[] checkComposerNodeExclusion(String main, String sub) {
        return mRecordPresenter.checkComposerNodeExclusion(main, sub);
    }

    @Override
    public int[] checkComposerNodeExclusion(String main, String sub1, String sub2) {
        return mRecordPresenter.checkComposerNodeExclusion(main, sub1, sub2);
    }

    @Override
    public int setVEEffectParams(VEEffectParams veEffectParams) {
        return mRecordPresenter.setVEEffectParams(veEffectParams);
    }

    @Override
    public int animateImageToPreview(@NonNull String previewName, @NonNull String animate) {
        return mRecordPresenter.animateImageToPreview(previewName, animate);
    }

    @Override
    public void setDetectInterval(int frameCount) {
        mRecordPresenter.setDetectInterval(frameCount);
    }

    @Override
    public int setEffectMaxMemoryCache(int maxSize) {
        return mRecordPresenter.setEffectMaxMemoryCache(maxSize);
    }

    @Override
    public void setClientState(int state) {
        mRecordPresenter.setClientState(state);
    }

    @Override
    public void setCameraClose(boolean isClose) {
        mRecordPresenter.setCameraClose(isClose);
    }

    @Override
    public int initWavFile(int channel, int frequency, double totalSamples) {
        VELogUtil.d(TAG, "initWavFile...");
        // The audio recorder callbacks are relayed to the audio state listener; the start is
        // reported with 2 plus the channel and frequency, and 0 is always returned.
        if (mAudioRecorderStateListener != null) {
            mAudioRecorderStateListener.onStartRecord(2, channel, frequency);
        }
        return 0;
    }

    @Override
    public int addPCMData(byte[] data, int length) {
        VELogUtil.d(TAG, "addPCMData...");
        if (mAudioRecorderStateListener != null) {
            // Copies only the first length bytes, so the listener gets a new array of exactly that
            // size.
            mAudioRecorderStateListener.onPCMDataAvailable(Arrays.copyOf(data, length), length);
        }
        return 0;
    }

    @Override
    public int closeWavFile(boolean isBgm) {
        VELogUtil.d(TAG, "closeWavFile...");
        if (mAudioRecorderStateListener != null) {
            mAudioRecorderStateListener.onStopRecord(isBgm);
        }

        // The audio side of the 1021 handshake with stopRecord.
        isAudioRecordClosed = true;
        if (isVideoRecordClosed && mRecorderStateListener != null
                && mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
            ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onInfo(1021, 0, "Update segmentation time.");
        }

        return 0;
    }

    @Override
    public void lackPermission() {
        // A missing permission is reported as an open failure with code 0.
        if (mAudioRecorderStateListener != null) {
            mAudioRecorderStateListener.audioRecorderOpenFailed(0, "lackPermission");
        }
    }

    @Override
    public void recordStatus(boolean isState) {
        // The flag is not read; every call is reported as an audio record error.
        if (mAudioRecorderStateListener != null) {
            mAudioRecorderStateListener.onAudioRecordError();
        }
    }

    @Override
    public void setScanArea(float x, float y, float width, float height) {
        mRecordPresenter.setScanArea(x, y, width, height);
    }

    @Override
    public void enableScan(boolean enabled, long timeoutMs) {
        mRecordPresenter.enableScan(enabled, timeoutMs);
    }

    @Override
    public EnigmaResult getEnigmaResult() {
        return mRecordPresenter.getEnigmaResult();
    }

    @Override
    public boolean processTouchEvent(VETouchPointer touchPointer, int timeout) {
        return mRecordPresenter.processTouchEvent(touchPointer, timeout);
    }

    @Override
    public boolean isGestureRegistered(VEGestureEvent gestureEvent) {
        return mRecordPresenter.isGestureRegistered(gestureEvent);
    }

    @Override
    public boolean suspendGestureRecognizer(@NonNull VEGestureEvent gestureEvent, boolean suspend) {
        return mRecordPresenter.suspendGestureRecognizer(gestureEvent, suspend);
    }

    @Override
    public void setEnableDuetV2(boolean isEnable) {
        mRecordPresenter.setEnableDuetV2(isEnable);
    }

    @Override
    public VEVideoController getVideoController() {
        return mRecordPresenter.getVideoController();
    }

    @Override
    public void pauseRenderAsync(final VEListener.VECallListener listener) {
        // Uses executeSafeSubmit, so it still runs inline after shutdown; startRenderAsync works
        // the same way.
        executeSafeSubmit(new Runnable() {
            @Override
            public void run() {
                int ret = pauseRender();
                VELogUtil.i(TAG, "pauseRender ret=" + ret);
                if (listener != null) {
                    listener.onDone(ret);
                }
            }
        });
    }

    @Override
    public void startRenderAsync(final VEListener.VECallListener listener) {
        executeSafeSubmit(new Runnable() {
            @Override
            public void run() {
                int ret = startRender();
                VELogUtil.i(TAG, "startRender ret=" + ret);
                if (listener != null) {
                    listener.onDone(ret);
                }
            }
        });
    }

    @Override
    public int pauseRender() {
        return mRecordPresenter.pauseRender();
    }

    @Override
    public int startRender() {
        return mRecordPresenter.startRender();
    }

    private boolean isRenderReady() {
        return true;
    }

    @Override
    public void afterSurfaceDestroyed() {
    }

    /**
     * Body beauty and wide angle are not supported here: the setters do nothing and the queries
     * return false.
     */
    @Override
    public void enableBodyBeauty(boolean enable) {
    }

    @Override
    public boolean isSupportBodyBeauty() {
        return false;
    }

    @Override
    public boolean isSupportWideAngle(VECameraSettings.CAMERA_TYPE type) {
        return false;
    }

    @Override
    public void setBodyBeautyLevel(int level) {
    }

    /**
     * Created lazily by regFaceInfoCallback and shared by every face listener.
     */
    private FaceBeautyInvoker.FaceInfoCallback mFaceInfoCallback;

    /**
     * 传给底层的地标及传感器信息
     */
    private LandMarkFrame landMarkFrame = new LandMarkFrame();

    /**
     * Shared sensor singleton polled on each OES frame; landMarkFrame is reused rather than
     * reallocated per frame.
     */
    private VESensorInfoHolder sensorInfo = VESensorInfoHolder.getInstance();

    /**
     * Receives camera output from the pipeline and turns it into renderer calls.
     */
    TECapturePipeline.CaptureListener mCaptureListener = new TECapturePipeline.CaptureListener() {
        @Override
        public void onNewSurfaceTexture(SurfaceTexture st) {
            VELogUtil.d(TAG, "onNewSurfaceTexture...");
            // A new camera SurfaceTexture goes to both the renderer and the holder that
            // onOpenGLRunning latches.
            mRecordPresenter.setSurfaceTexture(st);
            mTextureHolder.setSurfaceTexture(st);
        }

        @Override
        public void onFrameSize(TEFrameSizei size) {
            // Gives the renderer the camera's preview size as the pipeline reports it.
            mRecordPresenter.setCamPreviewSize(size.width, size.height);
        }

        /**
         * 按帧类型分发：OES纹理、type为3的平面数据、NV21/JPEG缓冲
         *
         * @param frame
         */
        @Override
        public void onFrameCaptured(TECameraFrame frame) {
            // Frames are dropped while status is 0, because no internal recorder exists.
            if (mCurRecordStatus == 0) {
                VELogUtil.w(TAG, "Frame captured in idle status!");
                return;
            }
            // The size is stored for the ratio that onOpenGLRunning computes.
            if (mFrameSize.width != frame.getSize().width || mFrameSize.height != frame.getSize().height) {
                mFrameSize.width = frame.getSize().width;
                mFrameSize.height = frame.getSize().height;
            }

            // A facing or rotation change is written under mLock with mFaceChanged set, and
            // onOpenGLRunning consumes it.
            if (mFacing != frame.getFacing() || mRotation != frame.getRotation()) {
                synchronized (mLock) {
                    mFacing = frame.getFacing();
                    mRotation = frame.getRotation();
                    mFaceChanged = true;
                }
            }

            TECameraFrame.ETEPixelFormat format = frame.getPixelFormat();
            // OES frames are already a GPU texture. In sensor mode each frame carries location and
            // orientation info; otherwise landmarks are disabled.
            if (format == TECameraFrame.ETEPixelFormat.PIXEL_FORMAT_OpenGL_OES) {
                if (sensorInfo.isSensorMode()) {
                    landMarkFrame.setInfo(sensorInfo.getLatitude(),
                            sensorInfo.getLongitude(),
                            sensorInfo.getAccuracy(),
                            sensorInfo.getGpsTimestamp(),
                            sensorInfo.getRotationSensorTimestamp(),
                            sensorInfo.getTrueHeading(),
                            sensorInfo.getQuaternion(),
                            sensorInfo.getFov());
                    mRecordPresenter.enableLandMark(true);
                    mRecordPresenter.setLandMarkInfo(landMarkFrame);
                } else {
                    mRecordPresenter.enableLandMark(false);
                }
                mRecordPresenter.onDrawFrame(frame.getTextureID(), frame.getMVPMatrix());
            } else if (frame.getType() == 3) {
                // Plane frames use format -2. With SURFACE_FRAME output they are drawn together
                // with the surface texture, with other non-FRAME modes they are dropped, and with
                // FRAME mode or no settings they get a microsecond timestamp and are drawn alone.
                ImageFrame vframe = new ImageFrame(TEPlanUtils.convert(frame.getPlans()), -2,
                        frame.getSize().width, frame.getSize().height);
                if (mCameraSettings != null && mCameraSettings.getOutputMode() != VECameraSettings.CAMERA_OUTPUT_MODE.FRAME) {
                    if (mCameraSettings.getOutputMode() == VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE_FRAME) {
                        mRecordPresenter.onDrawFrame(vframe, mTextureHolder.getSurfaceTextureID());
                    }
                } else {
                    mRecordPresenter.onDrawFrameTime(frame.getTimeStampNS() / 1000);
                    mRecordPresenter.onDrawFrame(vframe);
                }
            } else if (format == TECameraFrame.ETEPixelFormat.PIXEL_FORMAT_NV21 || format == TECameraFrame
                    .ETEPixelFormat.PIXEL_FORMAT_JPEG) {
                // NV21 uses format -3 and JPEG uses 1, with the same routing as plane frames.
                int pixelFormat = format == TECameraFrame.ETEPixelFormat.PIXEL_FORMAT_NV21 ? -3 : 1;
                ImageFrame vframe = new ImageFrame(frame.getBufferData(), pixelFormat,
                        frame.getSize().width, frame.getSize().height);
                if (mCameraSettings != null && mCameraSettings.getOutputMode() != VECameraSettings.CAMERA_OUTPUT_MODE.FRAME) {
                    if (mCameraSettings.getOutputMode() == VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE_FRAME) {
                        mRecordPresenter.onDrawFrame(vframe, mTextureHolder.getSurfaceTextureID());
                    }
                } else {
                    mRecordPresenter.onDrawFrameTime(frame.getTimeStampNS() / 1000);
                    mRecordPresenter.onDrawFrame(vframe);
                }
            } else {
                // Any other pixel format is logged and dropped.
                VELogUtil.e(TAG, "Not support now!!");
            }
        }
    };

    /**
     * Lifecycle hooks the presenter calls around its GL environment.
     */
    private Common.IOnOpenGLCallback mOpenGLCallback = new Common.IOnOpenGLCallback() {
        @Override
        public void onOpenGLCreate() {
            VELogUtil.v(TAG, "onOpenGLCreate");
            // The holder is created first so its SurfaceTexture and texture ID exist when the
            // pipeline is built.
            mTextureHolder.onCreate();
            mRecordPresenter.setSurfaceTexture(mTextureHolder.getSurfaceTexture());
            // With no settings or SURFACE output, a texture pipeline is built. SURFACE_FRAME or
            // FRAME on a camera other than TYPE1 is downgraded to SURFACE and also gets a texture
            // pipeline.
            if (mCameraSettings != null && mCameraSettings.getOutputMode() != VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE) {
                if (mCameraSettings.getOutputMode() == VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE_FRAME
                        && mCameraSettings.getCameraType() != VECameraSettings.CAMERA_TYPE.TYPE1) {
                    mCameraSettings.setOutPutMode(VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE);
                    mCapturePipeline = new TETextureCapturePipeline(
                            new TEFrameSizei(mPreviewSize.width, mPreviewSize.height),
                            mCaptureListener,
                            true,
                            mTextureHolder.getSurfaceTextureID(),
                            mTextureHolder.getSurfaceTexture()
                    );
                } else if (mCameraSettings.getOutputMode() == VECameraSettings.CAMERA_OUTPUT_MODE.FRAME
                        && mCameraSettings.getCameraType() != VECameraSettings.CAMERA_TYPE.TYPE1) {
                    mCameraSettings.setOutPutMode(VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE);
                    mCapturePipeline = new TETextureCapturePipeline(
                            new TEFrameSizei(mPreviewSize.width, mPreviewSize.height),
                            mCaptureListener,
                            true,
                            mTextureHolder.getSurfaceTextureID(),
                            mTextureHolder.getSurfaceTexture()
                    );
                } else {
                    // Everything else gets a buffer pipeline, flagged 1 for SURFACE_FRAME and 0
                    // otherwise. Its image drawer uses 0 for TYPE1 and 1 for other camera types.
                    mCapturePipeline = new TEBufferCapturePipeline(
                            new TEFrameSizei(mPreviewSize.width, mPreviewSize.height),
                            mCaptureListener,
                            true,
                            mTextureHolder.getSurfaceTexture(),
                            mCameraSettings.getOutputMode() == VECameraSettings.CAMERA_OUTPUT_MODE.SURFACE_FRAME ? 1 : 0);
                    if (mCameraSettings.getCameraType() == VECameraSettings.CAMERA_TYPE.TYPE1) {
                        mRecordPresenter.initImageDrawer(0);
                    } else {
                        mRecordPresenter.initImageDrawer(1);
                    }
                }
            } else {
                mCapturePipeline = new TETextureCapturePipeline(
                        new TEFrameSizei(mPreviewSize.width, mPreviewSize.height),
                        mCaptureListener,
                        true,
                        mTextureHolder.getSurfaceTextureID(),
                        mTextureHolder.getSurfaceTexture()
                );
            }
            // Without a camera, info 1000 tells the client the render environment is ready so it
            // can attach one.
            mCapturePipelines.add(mCapturePipeline);
            if (mCameraCapture != null) {
                mCameraCapture.start(mCapturePipelines);
            } else if (mRecorderStateListener != null
                    && mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
                ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onInfo(1000, 0, "Render Env Created.");
            }
        }

        @Override
        public int onOpenGLRunning() {
            // A pending change is applied under mLock. The ratio is width/height for portrait
            // pipelines and height/width for landscape ones, so 1280x720 portrait gives about
            // 1.78. Output is mirrored when facing is 1.
            if (mFaceChanged) {
                synchronized (mLock) {
                    if (mFrameSize.width > 0 && mFrameSize.height > 0) {
                        float ratio;
                        if (!mCapturePipeline.isFrameLandscape()) {
                            ratio = mFrameSize.width / (float) mFrameSize.height;
                        } else {
                            ratio = mFrameSize.height / (float) mFrameSize.width;
                        }
                        mRecordPresenter.setPreviewSizeRatio(ratio, mFrameSize.width, mFrameSize.height);
                    }
                    boolean mirror = mFacing == 1;
                    mRecordPresenter.updateRotation(mRotation, mirror);
                    mFaceChanged = false;
                }
            }

            // Outside FRAME mode, the camera image is latched every frame, even when rendering is
            // prevented. Exceptions are logged, and the call still returns 0.
            if (mCameraSettings == null || mCameraSettings.getOutputMode() != VECameraSettings.CAMERA_OUTPUT_MODE.FRAME) {
                try {
                    mTextureHolder.updateTexImage();
                    if (mPreventTextureRender) {
                        return -1;
                    }
                    if (mTextureHolder.getSurfaceTexture() != null) {
                        mRecordPresenter.onDrawFrameTime(mTextureHolder.getSurfaceTimeStamp());
                    }
                } catch (Exception e) {
                    VELogUtil.e(TAG, "onOpenGLRunning error: " + e.getMessage());
                }
            } else {
                // In FRAME mode, latching happens only for TYPE1 cameras that set
                // forceRunUpdateTexImg.
                if (mCameraSettings.getCameraType() == VECameraSettings.CAMERA_TYPE.TYPE1) {
                    if (mCameraSettings.getExtParameters().getBoolean("forceRunUpdateTexImg", false)) {
                        try {
                            mTextureHolder.updateTexImage();
                        } catch (Exception e) {
                            VELogUtil.e(TAG, "onOpenGLRunning error: " + e.getMessage());
                        }
                    }
                }
                if (mPreventTextureRender) {
                    return -1;
                }
            }
            return 0;
        }

        @Override
        public void onOpenGLDestroy() {
            VELogUtil.v(TAG, "onOpenGLDestroy");
            // The holder is torn down and the pipeline removed so the next create adds a fresh
            // one; the client gets info 1001.
            mTextureHolder.onDestroy();
            mCapturePipelines.remove(mCapturePipeline);
            if (mRecorderStateListener instanceof VEListener.VERecorderStateExtListener) {
                ((VEListener.VERecorderStateExtListener) mRecorderStateListener).onInfo(1001, 0, "Render Env Destroyed.");
            }
        }

    };
}
