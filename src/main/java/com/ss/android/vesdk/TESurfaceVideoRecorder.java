/*
 * Ties a native video recorder to an Android preview view and a camera capture object, and
 * forwards filter, beauty, music and recording calls to the recorder. Preview starts only when
 * three volatile flags are all true: the view's surface exists, the recorder's GL context is
 * ready, and camera capture has started. Surface callbacks, the GL create callback and a
 * successful capture start each call startPreview, which returns -1 until the last of the three
 * arrives, so they may come in any order. The GL callback creates the camera texture and its
 * SurfaceTexture, which is refreshed before each draw. Recording and background music state are
 * kept in mbRecording and mBGMTrackIndex.
 */
package com.ss.android.vesdk;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.ss.android.ttve.common.TECommonCallback;
import com.ss.android.ttve.common.TEEncodeParams;
import com.ss.android.ttve.common.TEPreviewParams;
import com.ss.android.ttve.common.TESizei;
import com.ss.android.ttve.common.TETextureUtils;
import com.ss.android.ttve.nativePort.NativeCallbacks;
import com.ss.android.ttve.nativePort.TEVideoRecorder;
import com.ss.android.ttvecamera.TECameraCapture;
import com.ss.android.ttvecamera.TECameraSettings;

public class TESurfaceVideoRecorder {
    private static final String TAG = "TESurfaceVideoRecorder";
    /**
     * Native recorder used by almost every method here; onDestroy calls its destroy.
     */
    private TEVideoRecorder mVideoRecorder = new TEVideoRecorder();
    protected TEPreviewParams mPreviewParams;
    protected Context mContext;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    protected SurfaceTexture mSurfaceTexture;
    /**
     * GL texture name that receives camera frames; 0 means no texture, and onOpenGLDestroy deletes
     * it and resets it to 0.
     */
    protected int mCameraTextureID = 0;
    private TECameraCapture mCameraCapture;
    /**
     * Written from the surface, GL and camera callbacks; startPreview reads all three together.
     */
    private volatile boolean mIsSurfaceCreated = false;
    private volatile boolean mIsGLReady = false;
    private volatile boolean mIsCameraOpened = false;
    /**
     * miFrameCount, mlCurTimeMS and mlLastTimeMS measure render FPS over every 30 drawn frames.
     */
    private int miFrameCount = 0;
    private long mlCurTimeMS = 0;
    private long mlLastTimeMS = 0;
    /**
     * Track index returned by addBackgroundMusic; -1 means no music is attached.
     */
    private int mBGMTrackIndex = -1;
    private boolean mbRecording = false;

    /**
     * @param context context
     * @param surfaceView surface view
     */
    public TESurfaceVideoRecorder(Context context, SurfaceView surfaceView) {
        mContext = context;
        mSurfaceView = surfaceView;
        // Surface creation and destruction from this holder set mIsSurfaceCreated and attach or
        // detach the recorder's surface.
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
        Handler handler = new Handler(Looper.getMainLooper());
    }

    /**
     * @param context context
     * @param textureView texture view
     */
    @Deprecated
    public TESurfaceVideoRecorder(Context context, TextureView textureView) {
        mContext = context;
        mTextureView = textureView;
        // With a TextureView, the listener wraps each available SurfaceTexture in a Surface and
        // then follows the same path as the SurfaceView.
        textureView.setSurfaceTextureListener(mTextureListener);
        Handler handler = new Handler(Looper.getMainLooper());
    }

    public void setOnErrorListener(TECommonCallback commonCallback) {
        mVideoRecorder.setErrorListener(commonCallback);
    }

    public void setOnInfoListener(TECommonCallback commonCallback) {
        mVideoRecorder.setInfoListener(commonCallback);
    }

    public int createScene(int maxWidth, int maxHeight) {
        return mVideoRecorder.createScene(null, null, maxWidth, maxHeight);
    }

    public int init(VECameraSettings cameraSettings, Surface surface, String hwLevel) {
        mVideoRecorder.setOpenGLListeners(mOpenGLCallback);
        // This replaces any error listener set earlier with setOnErrorListener, so a caller's
        // listener must be set after init.
        mVideoRecorder.setErrorListener(new TECommonCallback() {
            @Override
            public void onCallback(int errorType, int errorCode, float errorArg, String errorMsg) {
                VELogUtil.e(TAG, "onError " + errorType + ", " + errorCode + ", " + errorArg);
            }
        });
        // Enum settings reach the native params as ordinals; hwLevel is passed as a separate
        // string. A non-zero init code is returned before openCamera runs.
        mPreviewParams = new TEPreviewParams(cameraSettings.getPreviewSize().width,
                cameraSettings.getPreviewSize().height,
                cameraSettings.getFps(),
                cameraSettings.getCameraType().ordinal(),
                cameraSettings.getCameraFacing().ordinal(),
                cameraSettings.getHwLevel().ordinal(),
                hwLevel,
                surface);
        int initRet = mVideoRecorder.init(mPreviewParams);
        if (initRet != 0) {
            VELogUtil.e(TAG, "Video recorder init failed, ret = " + initRet);
            return initRet;
        }
        openCamera();
        return 0;
    }

    /**
     * Same flow as the settings-based init, but the caller's params object is kept and used as is.
     */
    public int init(TEPreviewParams params) {
        mPreviewParams = params;
        mVideoRecorder.setOpenGLListeners(mOpenGLCallback);
        mVideoRecorder.setErrorListener(new TECommonCallback() {
            @Override
            public void onCallback(int errorType, int errorCode, float errorArg, String errorMsg) {
                VELogUtil.e(TAG, "onError " + errorType + ", " + errorCode + ", " + errorArg + ", " + errorMsg);
            }
        });
        int initRet = mVideoRecorder.init(params);
        if (initRet != 0) {
            VELogUtil.e(TAG, "Video recorder init failed, ret = " + initRet);
            return initRet;
        }
        openCamera();
        return 0;
    }

    public void changeCamera() {
        // Only 0 maps to 1; any other value, such as 1 or 2, becomes 0. The stored value changes
        // before the switch, so getCameraFacing reports the requested side.
        if (mPreviewParams.cameraFacing == 0) {
            mPreviewParams.cameraFacing = 1;
        } else {
            mPreviewParams.cameraFacing = 0;
        }
        mCameraCapture.switchCamera(mPreviewParams.cameraFacing);
    }

    public int getCameraFacing() {
        return mPreviewParams.cameraFacing;
    }

    public void setCameraFocus(float x, float y) {
        // Tap coordinates are truncated to int and measured against the current size of the view
        // the recorder was built with.
        View view = mSurfaceView != null ? mSurfaceView : mTextureView;
        mCameraCapture.focusAtPoint(view.getWidth(), view.getHeight(), 0.15f, (int)x, (int)y);
    }

    public void cancelFocus() {
        mCameraCapture.cancelFocus();
    }

    public void toggleTorch(boolean on) {
        mCameraCapture.toggleTorch(on);
    }

    public boolean isSupportedExposureCompensation() {
        return mCameraCapture.isSupportedExposureCompensation();
    }

    public TECameraSettings.ExposureCompensationInfo getCameraECInfo() {
        return mCameraCapture.getCameraECInfo();
    }

    public int getExposureCompensation() {
        return mCameraCapture.getExposureCompensation();
    }

    public void setExposureCompensation(int evIndex) {
        mCameraCapture.setExposureCompensation(evIndex);
    }

    public void upExposureCompensation() {
        mCameraCapture.upExposureCompensation();
    }

    public void downExposureCompensation() {
        mCameraCapture.downExposureCompensation();
    }


    public int setPreviewScaleMode(int scaleMode) {
        return mVideoRecorder.setPreviewScaleMode(scaleMode);
    }

    public int setRecordBGM(String bgmFile, int start, int duration, int volume) {
        // Any current track is removed first; if that fails, its code is returned and the old
        // index is kept.
        int ret = deleteBGM();
        if (ret != 0) {
            return ret;
        }
        ret = mVideoRecorder.addBackgroundMusic(bgmFile, start, duration, volume);
        // A non-negative result is the new track index, for example 2, and the method then returns
        // 0; a negative result is returned unchanged as an error.
        if (ret >= 0) {
            mBGMTrackIndex = ret;
            ret = 0;
        }
        return ret;
    }

    public int deleteBGM() {
        // With no track attached this returns 0 at once; on a failed removal the index is kept so
        // that a later call can try again.
        int ret = 0;
        if (mBGMTrackIndex >= 0) {
            ret = mVideoRecorder.removeBackgroundMusic(mBGMTrackIndex);
            if (ret != 0) {
                VELogUtil.e(TAG, "removeBackgroundMusic failed, ret = " + ret);
                return ret;
            }
        }
        mBGMTrackIndex = -1;
        return ret;
    }

    public int startRecord(String videoPath, String bitRate, VESize size, float fps, boolean useHWEncoder) {
        // The VESize is copied into a TESizei. If recording is already on, the encoder is not
        // touched and -105 is returned.
        TEEncodeParams encodeParams = new TEEncodeParams(videoPath, bitRate, new TESizei(size.width, size.height), fps, useHWEncoder);
        // 启动录制
        if (!mbRecording) {
            int ret = mVideoRecorder.startRecord(encodeParams);
            // The flag is set whatever code the recorder returns, so further calls return -105
            // until stopRecord or surface destruction clears it.
            mbRecording = true;
            return ret;
        } else {
            VELogUtil.e(TAG, "wrong state! already started!");
            return -105;
        }
    }

    public int startRecord(TEEncodeParams encodeParams) {
        // 启动录制
        if (!mbRecording) {
            int ret = mVideoRecorder.startRecord(encodeParams);
            mbRecording = true;
            return ret;
        } else {
            VELogUtil.e(TAG, "wrong state! already started!");
            return -105;
        }
    }

    public int stopRecord() {
        // Always returns 0; the native stop runs only when the recording flag is set.
        int ret = 0;
        if (mbRecording) {
            mVideoRecorder.stopRecorder();
            mbRecording = false;
        }
        return ret;
    }

    public void seek(int ms) {
        mVideoRecorder.seek(ms);
    }

    public int tryRestore(String bgmPath, int start, int duration, int volume, int seekTime) {
        // Reattaches the music, then seeks to seekTime; a failing music step is returned before
        // any seek, otherwise the seek's code is returned.
        int ret = setRecordBGM(bgmPath, start, duration, volume);
        if (ret != 0) {
            return ret;
        }
        ret = mVideoRecorder.seek(seekTime);
        return ret;
    }

    public int getCurrentPosition() {
        return mVideoRecorder.getCurrentPosition();
    }

    public int switchFilter(String strFilterPath, String strResPath, float percent) {
        return mVideoRecorder.switchFilter(strFilterPath, strResPath, percent);
    }

    public int setFilter(String strFilterPath, float percent) {
        return mVideoRecorder.setFilter(strFilterPath, percent);
    }

    public int setFilterIntensity(float percent) {
        return mVideoRecorder.setFilterIntensity(percent);
    }

    public int switchEffect(String strEffectPath) {
        return mVideoRecorder.switchEffect(strEffectPath);
    }

    public int setFaceReshape(String strFaceReshapePath, float faceReshapeRatio, float largeEyeRatio) {
        return mVideoRecorder.setFaceReshape(strFaceReshapePath, faceReshapeRatio, largeEyeRatio);
    }

    public int setFaceMakeUp(String strFaceMakeUpPath, float noseStrength, float mouthStrength) {
        // A null or empty path clears makeup with zero strengths, whatever strengths were passed.
        if (TextUtils.isEmpty(strFaceMakeUpPath)) {
            return mVideoRecorder.setFaceMakeUp("", 0, 0);
        }
        return mVideoRecorder.setFaceMakeUp(strFaceMakeUpPath, noseStrength, mouthStrength);
    }

    public int setBeautyFace(int beautyItem, String strBeautyPath) {
        return mVideoRecorder.setBeautyFace(beautyItem, strBeautyPath);
    }

    public int setBeautyFaceIntensity(float intensity, float type) {
        return mVideoRecorder.setBeautyFaceIntensity(intensity, type);
    }

    public int setBeautyIntensity(int beautyType, float intensity) {
        return mVideoRecorder.setBeautyIntensity(beautyType, intensity);
    }

    /**
     * Passes the device rotation matrix to the recorder.
     *
     * @param matrix the rotation matrix
     * @return the recorder's result code
     */
    public int setDeviceRoation(float[] matrix) {
        return mVideoRecorder.setDeviceRoation(matrix);
    }

    /**
     * 视频截帧功能
     * @param outPath 保存视频帧的路径，包括文件名
     * @param normalizedRect 截图区域
     * @return the recorder's result code
     */
    public int shotScreen(String outPath, Rect normalizedRect) {
        return mVideoRecorder.shotScreen(outPath, normalizedRect);
    }

    public void onStop() {
        VELogUtil.i(TAG, "onStop...");
        // Only the camera connection is dropped; the surface and GL flags stay as they are.
        mCameraCapture.disConnect();
    }

    public void onResume() {
        VELogUtil.i(TAG, "onResume...");
        // A zero or negative source size means init never set valid params, so nothing is
        // reopened. Otherwise startPreview still returns -1 unless all three flags are set.
        if (mPreviewParams.srcWidth > 0 && mPreviewParams.srcHeight > 0) {
            openCamera();
            startPreview();
        } else {
            VELogUtil.d(TAG, "PreviewParams is not initialized!");
        }
    }

    public void onDestroy() {
        VELogUtil.i(TAG, "onDestroy...");
        mVideoRecorder.destroy();
    }

    private void openCamera() {
        // Accepts only positive sizes with width below height: 720x1280 passes, while 1280x720 or
        // 720x720 does not.
        if (mPreviewParams.srcWidth > 0 && mPreviewParams.srcHeight > 0
                && mPreviewParams.srcWidth < mPreviewParams.srcHeight) {    // We only support portrait orientation.
            int previewHeight = mPreviewParams.srcHeight;
            int previewWidth = mPreviewParams.srcWidth;
        }
    }

    /**
     * Synchronized because the surface, GL and camera callbacks all call it. When a prerequisite
     * is missing, it logs the first one in the order surface, GL, camera. Camera capture then
     * starts into mSurfaceTexture, and the native preview starts after it.
     */
    protected synchronized int startPreview() {
        if (!mIsGLReady || !mIsSurfaceCreated || !mIsCameraOpened) {
            if (!mIsSurfaceCreated) {
                VELogUtil.i(TAG, "Surface not created");
            } else if (!mIsGLReady) {
                VELogUtil.i(TAG, "Video recorder is not ready!");
            } else {
                VELogUtil.i(TAG, "Camera not open!");
            }
            return -1;
        }
        mCameraCapture.start(mSurfaceTexture, mCameraTextureID);
        mVideoRecorder.startPreview();
        return 0;
    }

    /**
     * Only creation and destruction act; redraw and size changes are just logged.
     */
    private SurfaceHolder.Callback2 mSurfaceCallback = new SurfaceHolder.Callback2() {
        @Override
        public void surfaceRedrawNeeded(SurfaceHolder holder) {
            VELogUtil.d(TAG, "surfaceRedrawNeeded...");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            onSurfaceCreated(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            VELogUtil.d(TAG, "surfaceChanged: pixel format = " + format + ", size [" + width + " , " + height + "]");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            onSurfaceDestroyed();
        }
    };

    private void onSurfaceCreated(Surface surface) {
        VELogUtil.i(TAG, "surfaceCreated...");
        // The flag is set before startPreview so its check can pass on this call.
        mIsSurfaceCreated = true;
        mVideoRecorder.setSurface(surface);
        startPreview();
    }

    private void onSurfaceDestroyed() {
        VELogUtil.i(TAG, "surfaceDestroyed...");
        // The flag is cleared first, so a startPreview arriving during teardown returns -1.
        mIsSurfaceCreated = false;
        int ret = mVideoRecorder.setSurface(null);
        // Recording and preview are stopped only after the surface detaches; if detaching fails,
        // recording state is left unchanged and only an error is logged.
        if (ret == 0) {
            if (mbRecording) {
                mVideoRecorder.stopRecorder();
                mbRecording = false;
            }
            mVideoRecorder.stopPreview();
        } else {
            VELogUtil.e(TAG, "set surface to null failed. ret " + ret);
        }
    }

    private final TextureView.SurfaceTextureListener mTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            VELogUtil.d(TAG, "onSurfaceTextureAvailable");
            // A new Surface wraps each SurfaceTexture the view makes available.
            Surface surfaceObj = new Surface(surface);
            onSurfaceCreated(surfaceObj);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            VELogUtil.d(TAG, "onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            VELogUtil.d(TAG, "onSurfaceTextureDestroyed");
            onSurfaceDestroyed();
            // Returning true tells TextureView that the SurfaceTexture may be released and that
            // nothing will render into it afterwards.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            VELogUtil.d(TAG, "onSurfaceTextureUpdated");
        }
    };

    private NativeCallbacks.IOpenGLCallback mOpenGLCallback = new NativeCallbacks.IOpenGLCallback() {
        @Override
        public int onOpenGLCreate(int ret) {
            VELogUtil.i(TAG, "onOpenGLCreate: ret = " + ret );
            // Runs in the recorder's GL callback. The texture and SurfaceTexture exist before
            // mIsGLReady is set, so startPreview never sees a ready flag without a texture.
            mCameraTextureID = TETextureUtils.genSurfaceTextureID();

            mSurfaceTexture = new SurfaceTexture(mCameraTextureID);
            mIsGLReady = true;
            startPreview();

            // Resets the FPS baseline so the first 30-frame interval is measured from GL creation.
            mlCurTimeMS = mlLastTimeMS = System.currentTimeMillis();
            return 0;
        }

        @Override
        public int onOpenGLDrawBefore(int textureID, double timestamp) {
            // -304 is returned when a frame comes before onOpenGLCreate has made the
            // SurfaceTexture.
            if (mSurfaceTexture == null) {
                VELogUtil.d(TAG, "Invalid SurfaceTexture");
                return -304;
            }

            try {
                // Latches the newest camera frame into the texture; a RuntimeException is logged
                // and the frame callback returns -1.
                mSurfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                VELogUtil.e(TAG, e.getMessage());
                return -1;
            }

            return 0;
        }

        @Override
        public int onOpenGLDrawAfter(int textureID, double timestamp) {
            miFrameCount++;
            if (miFrameCount == 30) {
                mlCurTimeMS = System.currentTimeMillis();
                // 30 frames take 30000 ms-frames divided by elapsed ms: 1000 ms gives 30 FPS, and
                // 1500 ms gives 20.
                float fFPS = 30000.0f / (mlCurTimeMS - mlLastTimeMS);
                VELogUtil.d(TAG, "Render FPS = " + fFPS);
                VELogUtil.d(TAG, "Timestamp = " + mVideoRecorder.getCurrentPosition());
                mlLastTimeMS = mlCurTimeMS;
                miFrameCount = 0;
            }
            return 0;
        }

        @Override
        public int onOpenGLDestroy(int ret) {
            VELogUtil.i(TAG, "onOpenGLDestroy: ret = " + ret);
            // Readiness is cleared before the texture is deleted and reset to 0 and the
            // SurfaceTexture is released.
            mIsGLReady = false;
            if (mCameraTextureID != 0) {
                GLES20.glDeleteTextures(1, new int[]{mCameraTextureID}, 0);
            }
            mCameraTextureID = 0;
            mSurfaceTexture.release();
            return 0;
        }

        @Override
        public int onPreviewSurface(int ret) {
            VELogUtil.d(TAG, "onPreviewSurface: ret = " + ret);
            // Only a result of 1 triggers a texture update; other values are just logged.
            if (ret == 1) {
                mSurfaceTexture.updateTexImage();
            }
            return 0;
        }
    };

    /**
     * The camera-opened flag changes only on a zero result: set on capture start, which also
     * attempts startPreview, and cleared on stop.
     */
    private TECameraCapture.CameraObserver mCameraObserver = new TECameraCapture.CameraObserver() {
        @Override
        public void onInfo(int type, int ret, String msg) {
        }

        @Override
        public void onError(int error, String msg) {
            VELogUtil.e(TAG, "onCameraError: code = " + error + ", msg = " + msg);
        }

        @Override
        public void onCaptureStarted(int cameraId, int ret) {
            VELogUtil.d(TAG, "onCaptureStarted: " + ret);
            if (ret == 0) {
                mIsCameraOpened = true;
                startPreview();
            }
        }

        @Override
        public void onCaptureStopped(int ret) {
            VELogUtil.d(TAG, "onCaptureStopped: " + ret);
            if (ret == 0) {
                mIsCameraOpened = false;
            }
        }
    };

    /**
     * Logs the native creation result and always returns 0.
     */
    private NativeCallbacks.INativeCreateCallback mNativeCreateCallback = new NativeCallbacks.INativeCreateCallback() {
        @Override
        public int onNativeCreate(int ret) {
            VELogUtil.d(TAG, "Native create ret = " + ret);
            return 0;
        }
    };

    public void clear() {
    }

    public boolean setBitrate(int bitrate) {
        // TODO setBitrate implementation
        return true;
    }
}
