/*
 * Drives a camera through the camera2 API with the MiCamera2 helpers: it opens a device by
 * position, chooses a preview size and frame-rate range, runs a repeating preview into a
 * SurfaceTexture or a YUV ImageReader, and serves zoom, tap focus, flash and still pictures. Calls
 * must go init, then open, then startPreview once onOpened has moved the session state to PENDING;
 * startPreview builds a capture session whose onConfigured callback sends the repeating request
 * and marks the state RUNNING. Device, session, request builder and characteristics are shared
 * fields that reset clears on close, on release and on every failure. Still pictures run through a
 * small state machine fed by capture results, and the session may be rebuilt first so that an
 * ImageReader of the requested size is attached.
 */
package com.ss.android.medialib.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.miui.camera.MiCamera2;
import com.miui.camera.MiCameraCompat;
import com.ss.android.ttve.monitor.TEMonitor;
import com.ss.android.vesdk.VELogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation marks API 23 as the level this class assumes;
 * MediaCodec.createPersistentInputSurface and MediaRecorder.setInputSurface, used for anti-shake
 * recording below, first appear at that level.
 */
@TargetApi(23)
public class IESOGXMCamera implements IESCameraInterface {

    private static final String TAG = "IESOGXMCamera";
    private CameraManager mCameraManager;
    /**
     * Set by init and read by open, startPreview, setOrientationDegrees and setupPictureParams, so
     * init must succeed before any of them runs.
     */
    private CameraParams mCameraParams;
    private CameraDevice mCameraDevice;
    /**
     * Created in init on the caller's looper; device, session and ImageReader callbacks are all
     * delivered on it.
     */
    private Handler mCameraHandler;
    /**
     * Invalid-position and exception failures from open are posted through this handler, so
     * listeners see those on the main looper.
     */
    private Handler mMainHandler;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private SurfaceTexture mSurfaceTexture;
    private CameraCharacteristics mCameraCharacteristics;
    /**
     * Sizes the sensor offers for SurfaceTexture output, filled by open and listed by
     * getSupportedPreviewSizes.
     */
    private Size mOutputSizes[];
    /**
     * Surface targeted by the preview request: either a wrapper of the SurfaceTexture or the
     * preview ImageReader's surface; reset releases it.
     */
    private Surface mPreviewSurface;
    /**
     * Still-picture reader made by setupPictureParams; its surface is the only target of
     * captureStillPicture.
     */
    private ImageReader mImageReader;
    private CameraOpenListener mCameraOpenListener;
    /**
     * Record-template builder for the current session; torch, flash, zoom and focus changes all
     * mutate it and resend it as the repeating request.
     */
    private CaptureRequest.Builder mCaptureRequestBuilder;
    private CameraCaptureSession mCameraCaptureSession;
    /**
     * Last request built from the builder; _calculateRect reads its crop region, so focus math
     * follows the current zoom.
     */
    private CaptureRequest mCaptureRequest;
    /**
     * Preview width and height chosen in open; they keep their previous values, zero on first use,
     * when no match is found.
     */
    private int sWidth;
    private int sHeight;
    /**
     * Size asked for by the latest takePicture; startPreview compares it with the configured
     * picture size to decide which still reader to attach.
     */
    private Size mTargetPicSize;

    /**
     * Position passed to open, before position 2 is remapped; setOrientationDegrees treats
     * position 1 differently from the others.
     */
    private int currentCameraPosition = -1;
    /**
     * Required hardware level copied from CameraParams in init and compared during the first open.
     */
    private int mCameraHWLevel = 1;
    /**
     * Device level cached by isHardwareLevelSupported; 0 means not yet computed and forces the
     * characteristics lookup.
     */
    private int mDeviceHardwareSupportedLevel = 0;
    /**
     * setFocusAreas returns early while this is set; the focus callback clears it when focusing
     * ends or a focus capture fails.
     */
    private volatile boolean mManualFocusEngaged = false;
    /**
     * Session life cycle: open sets OPENING, onOpened sets PENDING, updatePreview sets RUNNING,
     * failures set ERROR and reset returns to IDLE. startPreview accepts only PENDING or RUNNING,
     * and the focus calls need RUNNING.
     */
    private final static int SESSION_STATE_IDLE = 0;
    private final static int SESSION_STATE_OPENING = 1;
    private final static int SESSION_STATE_PENDING = 2;
    private final static int SESSION_STATE_RUNNING = 3;
    private final static int SESSION_STATE_ERROR = 4;
    /**
     * Volatile, so writes made in camera callbacks become visible to any thread calling into this
     * object.
     */
    private volatile int mSessionState = SESSION_STATE_IDLE;
    /**
     * Chosen AE target range in the scaled units of mFpsUnitFactor, e.g. [15000, 30000] for a
     * device reporting [15, 30]; updatePreview divides it back.
     */
    int[] mFpsRange = new int[2];
    /**
     * 1 when the device already reports fps times 1000, otherwise 1000; see getFpsUnitFactor.
     */
    int mFpsUnitFactor = 1;

    /**
     * Still-capture states driven by mCaptureCallback: PREVIEW is idle, WAITING_LOCK follows
     * lockFocus, WAITING_PRECAPTURE follows runPrecaptureSequence, WAITING_NON_PRECAPTURE lasts
     * until AE leaves precapture, and PICTURE_TAKEN is set once a capture has been issued.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;

    /**
     * True only while takePicture runs, so a startPreview called from inside it attaches a still
     * reader of mTargetPicSize.
     */
    private boolean mTakingPicture = false;
    /**
     * Sensor orientation in degrees read in open; used for rotation and for swapping preview axes
     * in _calculateRect.
     */
    private int mCameraRotate;
    /**
     * Cleared in onOpened, so the hardware-level check in open runs only until the first
     * successful open.
     */
    private boolean mIsFirstOpenCamera = true;
    /**
     * Last mode accepted by switchFlashMode; takePicture captures at once for 0 and 2 and locks
     * focus first for the others.
     */
    private int mFlashMode = 0;
    /**
     * Number of results seen for the current tap-to-focus request; set back to 0 when focusing
     * ends.
     */
    private int mFocusTryCount = 0;
    /**
     * Read at the next startPreview; changing it does not alter a session that is already running.
     */
    private boolean mEnableAntiShake = false;

    /**
     * One-shot hook set by takePicture; the session callback in startPreview forwards to it after
     * the repeating preview is sent, and it clears itself.
     */
    CameraCaptureSession.StateCallback mPictureStateCallback;
    /**
     * YUV reader used in place of the SurfaceTexture when mOutputType is 2.
     */
    private ImageReader mPreviewImageReader;

    /**
     * Last value computed by setOrientationDegrees, returned by getOrientationDegrees.
     */
    private int mCameraRotation;

    private ShaderZoomListener shaderZoomListener;
    private ZoomListener zoomListener;
    IESCameraInterface.CameraPreviewListener mCameraPreviewListener;
    private FrameCallback mFrameCallback;

    /**
     * Device callbacks, delivered on mCameraHandler after MiCamera2.openCamera.
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            VELogUtil.i(TAG, "StateCallback::onOpened...");
            // PENDING lets startPreview proceed; the state becomes RUNNING only after
            // updatePreview.
            mSessionState = SESSION_STATE_PENDING;
            mCameraDevice = camera;
            // The same first argument 4 goes with every open result this class reports.
            if (mCameraOpenListener != null)
                mCameraOpenListener.onOpenSuccess(4);
            mIsFirstOpenCamera = false;
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            VELogUtil.e(TAG, "StateCallback::onDisconnected...");
            // close tears the device down unless the state is still OPENING.
            close();
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            VELogUtil.e(TAG, "StateCallback::onError...");
            mSessionState = SESSION_STATE_ERROR;
            // The listener is told once and dropped before reset, which would clear it anyway.
            if (mCameraOpenListener != null) {
                mCameraOpenListener.onOpenFail(4, getCameraErrorCode(error), "StateCallback::onError");
                mCameraOpenListener = null;
            }
            reset();
        }
    };

    /**
     * Callback for the normal repeating preview; it only logs partial AE, AF and AWB states and
     * capture failures.
     */
    private CameraCaptureSession.CaptureCallback mSessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            VELogUtil.d(TAG, String.format("onCaptureProgressed: state[AE, AF, AWB] = [%d, %d, %d]",
                    partialResult.get(CaptureResult.CONTROL_AE_STATE),
                    partialResult.get(CaptureResult.CONTROL_AF_STATE),
                    partialResult.get(CaptureResult.CONTROL_AWB_STATE)));
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            VELogUtil.e(TAG, "Manual AF failure: " + failure);
        }
    };

    private int mState = STATE_PREVIEW;
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {

        // Runs for both partial and total results, so a transition can fire on whichever arrives
        // first. Branches that capture move to STATE_PICTURE_TAKEN so later results do not
        // capture again.
        private void process(CaptureResult result) {
            // mState changes only here and in lockFocus, runPrecaptureSequence and unlockFocus.
            switch (mState) {
                case STATE_PREVIEW: {
                    break;
                }
                case STATE_WAITING_LOCK: {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    // A missing or inactive AF state means focus will not lock, so the picture is
                    // taken without waiting.
                    if (afState == null || afState == CaptureRequest.CONTROL_AF_STATE_INACTIVE) {
                        mState = STATE_PICTURE_TAKEN;
                        captureStillPicture();
                    } else if (CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                            || CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState
                    ) {
                        // Focus is locked, in focus or not: capture if AE has converged, otherwise
                        // run the AE precapture first. Scanning AF states fall through and wait
                        // for a later result.
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState == null || aeState == CaptureRequest.CONTROL_AE_STATE_CONVERGED) {
                            mState = STATE_PICTURE_TAKEN;
                            captureStillPicture();
                        } else {
                            runPrecaptureSequence();
                        }
                    }
                    break;
                }
                case STATE_WAITING_PRECAPTURE: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // The precapture counts as started once AE reports PRECAPTURE or
                    // FLASH_REQUIRED, or reports nothing; any other state waits.
                    if (aeState == null
                            || aeState == CaptureRequest.CONTROL_AE_STATE_PRECAPTURE) {
                        mState = STATE_WAITING_NON_PRECAPTURE;
                    } else if (aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        mState = STATE_WAITING_NON_PRECAPTURE;
                    }
                    break;
                }
                case STATE_WAITING_NON_PRECAPTURE: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Capture as soon as AE leaves PRECAPTURE, whatever state it reached.
                    if (aeState == null || aeState != CaptureRequest.CONTROL_AE_STATE_PRECAPTURE) {
                        mState = STATE_PICTURE_TAKEN;
                        captureStillPicture();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            process(result);
        }
    };

    /**
     * Only the main-thread handler is made here; the camera handler and manager come from init.
     */
    public IESOGXMCamera() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(CameraParams params) {
        // Nothing is set up for invalid params, so init must succeed before open is called.
        if (params == null || !params.isValid()) {
            VELogUtil.e(TAG, "Invalid CameraParams");
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one; every camera callback then runs on that thread.
        mCameraHandler = new Handler();
        mCameraHWLevel = params.mCameraHardwareSupportLevel;
        // The manager is kept across repeated init calls, while params are replaced each time.
        if (mCameraManager == null)
            mCameraManager = (CameraManager) params.mContext.getSystemService(Context.CAMERA_SERVICE);
        mCameraParams = params;
    }

    /**
     * Tears down the session, the preview surface and the device, swallowing any error, then
     * clears every shared reference and returns to IDLE. It is synchronized, like the private
     * startPreview, so the two never run at once on this object.
     */
    private synchronized void reset() {
        try {
            closePreviewSession();

            if (mPreviewSurface != null) {
                mPreviewSurface.release();
                mPreviewSurface = null;
            }

            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
        } catch (Throwable throwable) {
        }

        // The open listener is dropped too, so no later device callback reports to it.
        mCameraOpenListener = null;
        mSessionState = SESSION_STATE_IDLE;
        // Cleared again outside the try, so a throw from close still leaves no stale device
        // reference.
        mCameraDevice = null;
        mCaptureRequestBuilder = null;
        mCameraCaptureSession = null;
        mCameraCharacteristics = null;
        mCaptureRequest = null;
    }

    /**
     * Starts an asynchronous open: true means the request was issued, and success arrives later
     * through onOpened on mCameraHandler. Along the way it fixes the preview size, fps range and
     * sensor rotation for this camera and creates the recorder surface.
     */
    @Override
    public boolean open(int position, CameraOpenListener openListener) {
        VELogUtil.d(TAG, "open...");
        // A previous failure is cleared first so fields from the broken device are not reused.
        if (mSessionState == SESSION_STATE_ERROR) {
            reset();
        }

        mCameraOpenListener = openListener;
        try {
            mSessionState = SESSION_STATE_OPENING;
            currentCameraPosition = position;
            mCameraManager.getCameraIdList();
            if (position == 2) {
                // Position 2 is opened through the hidden camera id 21
                position = 21;
            } else if (position < 0 || position > 2) {
                // Positions outside 0 to 2 fail with code -2, posted to the main thread, and the
                // state returns to IDLE.
                final int invalidPosition = position;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraOpenListener != null)
                            mCameraOpenListener.onOpenFail(4, -2, "Invalid position = " + invalidPosition);
                    }
                });
                mSessionState = SESSION_STATE_IDLE;
                return false;
            }
            String cameraID = MiCamera2.getHideCameraId(position);

            mCameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraID);
            if (mCameraCharacteristics == null) return false;

            // The level check runs only before the first successful open; its failure reports code
            // -4 directly on the calling thread.
            if (mIsFirstOpenCamera) {
                if (!isHardwareLevelSupported(mCameraCharacteristics, mCameraHWLevel)) {
                    if (mCameraOpenListener != null) {
                        mCameraOpenListener.onOpenFail(4, -4
                                , "Camera hardware level not supported, deviceLevel = " + mDeviceHardwareSupportedLevel
                                        + ", require = " + mCameraHWLevel);
                    }
                    mSessionState = SESSION_STATE_IDLE;
                    return false;
                }
            }

            // The sensor orientation drives setOrientationDegrees and the axis swap in
            // _calculateRect.
            mCameraRotate = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            StreamConfigurationMap configAll = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Output sizes for SurfaceTexture are the preview candidates and are also kept for
            // getSupportedPreviewSizes.
            mOutputSizes = configAll.getOutputSizes(SurfaceTexture.class);

            List<Point> supportedList = new ArrayList<>();
            Point bestPreview;
            for (Size size : mOutputSizes) {
                supportedList.add(new Point(size.getWidth(), size.getHeight()));
            }
            // With picture optimisation on, the JPEG sizes and the requested picture size also
            // take part in choosing the preview size.
            if (mCameraParams.isEnableTakePictrueOpt()) {
                Size[] sizes = configAll.getOutputSizes(ImageFormat.JPEG);
                List<Point> picList = new ArrayList<>();
                for (Size size : sizes) {
                    picList.add(new Point(size.getWidth(), size.getHeight()));
                }
                bestPreview = CameraUtils.getBestPreviewByPictureMatchSize(supportedList, mCameraParams.mWidth, mCameraParams.mHeight
                        , picList, mCameraParams.mPicWidth, mCameraParams.mPicHeight);
            } else {
                bestPreview = CameraUtils.getBestPreviewMatchSize(supportedList, mCameraParams.mWidth, mCameraParams.mHeight);
            }

            // A null match keeps the previous sWidth and sHeight, which are zero on the first
            // open.
            if (bestPreview != null) {
                sWidth = bestPreview.x;
                sHeight = bestPreview.y;
            }

            // Needs mCameraCharacteristics, which was read above.
            setFPSRange();

            // The outcome arrives later through mStateCallback on mCameraHandler.
            MiCamera2.openCamera(position, mStateCallback, mCameraHandler, mCameraManager);
            TEMonitor.perfLong("iesve_record_camera_type", 2L);
            // A new persistent input surface is made on each successful open request and released
            // by close or release.
            initRecorderSurface();
        } catch (final Throwable e) {
            // reset clears mCameraOpenListener, so the failure is posted to the openListener
            // argument captured here, with code -1.
            e.printStackTrace();
            mSessionState = SESSION_STATE_ERROR;
            reset();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (openListener != null) {
                        openListener.onOpenFail(4, -1, e.getLocalizedMessage());
                    }
                }
            });
            return false;
        }

        return true;
    }

    /**
     * Scales every advertised range and the requested min and max by mFpsUnitFactor, then lets
     * CameraUtils.getClosestFpsRange pick one. Example: ranges [15, 30] and [30, 30] with factor
     * 1000 become [15000, 30000] and [30000, 30000], and a request for 30 to 30 becomes [30000,
     * 30000].
     */
    private void setFPSRange() {
        Range<Integer>[] fpsRanges;
        // Missing characteristics or ranges leave mFpsRange and mFpsUnitFactor as they were.
        if (mCameraCharacteristics == null ||
                (fpsRanges = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)) == null)
            return;

        mFpsUnitFactor = getFpsUnitFactor(fpsRanges);
        List<int[]> availableFpsRanges = new ArrayList<>(fpsRanges.length);
        for (Range<Integer> fpsRange : fpsRanges) {
            int[] range = new int[]{
                    fpsRange.getLower() * mFpsUnitFactor,
                    fpsRange.getUpper() * mFpsUnitFactor
            };
            availableFpsRanges.add(range);
            VELogUtil.d(TAG, "Fps Range: [" + range[0] + ", " + range[1] + "]");
        }
        int[] minRange = new int[] {
                mCameraParams.mFpsRangeMin * mFpsUnitFactor,
                mCameraParams.mFpsRangeMax * mFpsUnitFactor
        };
        mFpsRange = CameraUtils.getClosestFpsRange(minRange, availableFpsRanges);
        VELogUtil.i(TAG, "Set Fps Range: [" + mFpsRange[0] + ", " + mFpsRange[1] + "]");
    }

    /**
     * Only the first range's upper bound is inspected: an upper bound of 30 gives 1000, one of
     * 30000 gives 1, and an empty array gives 1.
     */
    public int getFpsUnitFactor(Range<Integer>[] range) {
        if (range.length <= 0) return 1;
        // 假设所有的fps单位相同
        return range[0].getUpper() >= 1000 ? 1 : 1000;
    }


    /**
     * Does nothing until a session exists; the flash setting stays in the shared builder, so later
     * repeating requests built from it keep the torch state.
     */
    @Override
    public void enableTorch(boolean enabled) {
        if (mCaptureRequestBuilder != null && mCameraCaptureSession != null) {
            try {
                mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE, enabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
                mCameraCaptureSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps mode 0 to AE on with flash off, 1 to always flash, 2 to AE on with torch, 3 to auto
     * flash and 4 to auto flash with red-eye reduction; any other value returns false and leaves
     * mFlashMode unchanged.
     */
    @Override
    public boolean switchFlashMode(@FlashMode int mode) {
        if (mCaptureRequestBuilder == null || mCameraCaptureSession == null)
            return false;

        try {
            switch (mode) {
                case 0:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    break;
                case 1:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    break;
                case 2:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    mCaptureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    break;
                case 3:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    break;
                case 4:
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                    break;
                default:
                    return false;
            }

            mFlashMode = mode;
            // The repeating request is resent with mCaptureCallback, so its results also reach the
            // still-capture state machine.
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequestBuilder.build(), mCaptureCallback, mCameraHandler);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ignored while OPENING, a state in which onOpened has not yet delivered a device; otherwise
     * everything is torn down and the recorder surface is released.
     */
    @Override
    public void close() {
        VELogUtil.d(TAG, "close...");

        if (mSessionState == SESSION_STATE_OPENING) {
            VELogUtil.w(TAG, "Camera is opening or pending, ignore close operation.");
            return;
        }

        mSessionState = SESSION_STATE_IDLE;
        reset();
        mCaptureListener = null;
        releaseRecorderSurface();
    }

    /**
     * Same teardown as close but without the OPENING guard.
     */
    @Override
    public void release() {
        mSessionState = SESSION_STATE_IDLE;
        reset();
        mCaptureListener = null;
        releaseRecorderSurface();
    }

    /**
     * Persistent codec input surface shared by the temporary MediaRecorder and the capture session
     * when anti-shake is on.
     */
    private Surface mRecorderSurface;
    private ImageReader mVideoImageReader;
    private MediaRecorder mTempMediaRecorder;

    /**
     * Creates the persistent surface that setUpTempMediaRecorder and the anti-shake session use.
     */
    private void initRecorderSurface() {
        mRecorderSurface = MediaCodec.createPersistentInputSurface();
        VELogUtil.d(TAG, "initRecorderSurface: jdoe");
    }

    private void releaseRecorderSurface() {
        if (mRecorderSurface != null) {
            mRecorderSurface.release();
            mRecorderSurface = null;
        }
    }


    /**
     * Configures a MediaRecorder to encode the preview-sized frames drawn into mRecorderSurface as
     * 30 fps H.264 at 10 Mbit/s, with AAC audio from the microphone. MediaRecorder needs its
     * sources set before the output format, the format before the encoders, and setInputSurface
     * before prepare, which is the order used here.
     */
    private void setUpTempMediaRecorder() {
        try {
            mTempMediaRecorder = new MediaRecorder();
            mTempMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mTempMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mTempMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mTempMediaRecorder.setOutputFile("/storage/emulated/0/xiaomi_camera.mp4");
            mTempMediaRecorder.setVideoEncodingBitRate(10000000);
            mTempMediaRecorder.setVideoFrameRate(30);
            mTempMediaRecorder.setVideoSize(sWidth, sHeight);
            mTempMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mTempMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mTempMediaRecorder.setInputSurface(mRecorderSurface);

            int mSensorOrientation = 0;

            mTempMediaRecorder.setOrientationHint(mSensorOrientation);
            mTempMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from closePreviewSession each time a session is torn down.
     */
    private void releaseTempMediaRecorder() {
        if (mTempMediaRecorder != null) mTempMediaRecorder.release();
    }

    /**
     * Replaces the anti-shake JPEG reader with one at the preview size holding up to two images;
     * its listener runs on mCameraHandler.
     */
    private void prepareVideoImageReader() {
        if (mVideoImageReader != null)
            mVideoImageReader.close();

        ImageReader.OnImageAvailableListener listener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
            }
        };

        mVideoImageReader = ImageReader.newInstance(sWidth, sHeight, ImageFormat.JPEG, 2);
        mVideoImageReader.setOnImageAvailableListener(listener, mCameraHandler);
    }

    private void closeVideoImageReader() {
        if (mVideoImageReader != null)
            mVideoImageReader.close();
    }

    /**
     * The texture's buffer size is set to the chosen preview size before it is wrapped, so the
     * camera output and the texture agree; a null texture is ignored.
     */
    @Override
    public void startPreview(@NonNull SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) return;
        surfaceTexture.setDefaultBufferSize(sWidth, sHeight);

        Surface surface = new Surface(surfaceTexture);
        startPreview(surface, surfaceTexture);
    }

    /**
     * Builds a new capture session for the current device: closes the old one, collects the
     * preview surface, an optional still reader and the anti-shake surfaces, then asks MiCamera2
     * to create the session. The repeating request is sent later from onConfigured, so this
     * returns before any preview frames flow.
     */
    private synchronized void startPreview(Surface surface, SurfaceTexture surfaceTexture) {
        VELogUtil.d(TAG, "startPreview...");
        if (mCameraDevice == null || surface == null)
            return;

        // Only a device that has opened (PENDING) or is previewing (RUNNING) may get a new
        // session.
        if (mSessionState != SESSION_STATE_PENDING && mSessionState != SESSION_STATE_RUNNING) {
            VELogUtil.w(TAG, "Invalid state: " + mSessionState);
            return;
        }

        try {
            // The old session and its readers must go first, because closePreviewSession also
            // closes mImageReader and mPreviewImageReader, which are rebuilt below.
            closePreviewSession();

            mSurfaceTexture = surfaceTexture;
            // Each session gets a fresh record-template builder, so zoom, flash or focus values
            // set on the old builder are not carried over.
            mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            List<Surface> surfaceList = new ArrayList<>();
            if (mPreviewSurface != null) mCaptureRequestBuilder.removeTarget(mPreviewSurface);
            // Output type 2 sends frames to a YUV ImageReader instead of the texture; if no reader
            // was made, the texture surface is kept.
            if (mCameraParams.mOutputType == 2) {
                setupPreviewReader();
                if (mPreviewImageReader != null)
                    surface = mPreviewImageReader.getSurface();
            }
            mPreviewSurface = surface;
            surfaceList.add(mPreviewSurface);
            mCaptureRequestBuilder.addTarget(mPreviewSurface);
            // A still reader at the configured picture size is attached when picture optimisation
            // is on and no different size was requested; otherwise, inside takePicture, one is
            // attached at the requested size. Example: configured 4000x3000 and takePicture(1920,
            // 1080) skip the first branch and take the second.
            if (mCameraParams.isEnableTakePictrueOpt() &&
                    (mTargetPicSize == null
                    || (mTargetPicSize.getWidth() == mCameraParams.mPicWidth
                            && mTargetPicSize.getHeight() == mCameraParams.mPicHeight))) {
                setupPictureParams(mCameraParams.mPicWidth, mCameraParams.mPicHeight);
                surfaceList.add(mImageReader.getSurface());
            } else if (mTargetPicSize != null && mTakingPicture) {
                setupPictureParams(mTargetPicSize.getWidth(), mTargetPicSize.getHeight());
                surfaceList.add(mImageReader.getSurface());
            }

            // Anti-shake adds the recorder surface and a JPEG reader to the session and switches
            // the session's operating mode.
            if (mEnableAntiShake) {
                setUpTempMediaRecorder();
                surfaceList.add(mRecorderSurface);
                prepareVideoImageReader();
                surfaceList.add(mVideoImageReader.getSurface());
            }

            int operatingMode = mEnableAntiShake ? 32772 : 0;
            MiCamera2.createCaptureSession(surfaceList, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    VELogUtil.d(TAG, "onConfigured...");
                    // The session is stored before updatePreview sends the repeating request
                    // through it, and the picture hook runs only after that.
                    mCameraCaptureSession = session;
                    updatePreview();

                    if (mPictureStateCallback != null)
                        mPictureStateCallback.onConfigured(session);
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    VELogUtil.e(TAG, "onConfigureFailed...");
                    // A failed configuration tears the device down and tells a pending takePicture
                    // through its hook.
                    mSessionState = SESSION_STATE_ERROR;
                    reset();
                    if (mPictureStateCallback != null)
                        mPictureStateCallback.onConfigureFailed(session);
                }
            }, mCameraHandler, mCameraDevice, operatingMode);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches restart the preview on the stored texture, which must come from
     * setSurfaceTexture or an earlier startPreview(SurfaceTexture).
     */
    @Override
    public void startPreview() {
        if (mCameraParams.mOutputType == 1)
            startPreview(mSurfaceTexture);
        else
            startPreviewWithCallback();
    }

    /**
     * Only the requested width changes, e.g. height 720 and ratio 16/9 give 1280; the preview size
     * is chosen again only at the next open.
     */
    @Override
    public void setPreviewRatio(float value) {
        mCameraParams.mWidth = (int) (mCameraParams.mHeight * value);
    }

    @Override
    public void startPreviewWithCallback() {
        startPreview(mSurfaceTexture);
    }

    /**
     * Closes the session and readers but keeps the device and the RUNNING state, so startPreview
     * can run again without reopening.
     */
    @Override
    public void stopPreview() {
        closePreviewSession();
    }

    /**
     * MiCamera2.prepareCloseVideoSession gets the session and builder before the session closes;
     * after that every reader and the temporary recorder are closed too.
     */
    private void closePreviewSession() {
        if (mCameraCaptureSession != null) {
            if (mCaptureRequestBuilder != null)
                MiCamera2.prepareCloseVideoSession(mCameraCaptureSession, mCaptureRequestBuilder);

            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }

        closeVideoImageReader();

        releaseTempMediaRecorder();

        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }

        if (mPreviewImageReader != null) {
            mPreviewImageReader.close();
            mPreviewImageReader = null;
        }
    }

    /**
     * Finishes session setup: it fixes auto control, 50 Hz antibanding and the fps range, applies
     * anti-shake, and starts the repeating request with mSessionCaptureCallback. Only once the
     * request is accepted does the state become RUNNING and the preview listener fire.
     */
    private void updatePreview() {
        VELogUtil.d(TAG, "updatePreview");
        if (mCameraDevice == null || mCaptureRequestBuilder == null) return;

        try {
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, CaptureRequest.CONTROL_AE_ANTIBANDING_MODE_50HZ);
            // The stored range is divided back into device units, e.g. [15000, 30000] with factor
            // 1000 becomes [15, 30].
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                    new Range<>(mFpsRange[0]/mFpsUnitFactor, mFpsRange[1]/mFpsUnitFactor));
            MiCameraCompat.applyAntiShake(mCaptureRequestBuilder, mCameraCharacteristics, mEnableAntiShake);
            VELogUtil.i(TAG, "EnableAntiShake: " + mEnableAntiShake);
            mCaptureRequest = mCaptureRequestBuilder.build();
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, mSessionCaptureCallback, mCameraHandler);
            mSessionState = SESSION_STATE_RUNNING;

            if (mCameraPreviewListener != null) {
                mCameraPreviewListener.onPreview();
            }

            VELogUtil.i(TAG, "send capture request...");
        } catch (CameraAccessException e) {
            // Any access failure ends the device, and open must be called again.
            e.printStackTrace();
            mSessionState = SESSION_STATE_ERROR;
            reset();
        }
    }

    /**
     * Refused while an open is in flight; otherwise closes and reopens at the new position. True
     * only means the switch was started, and the outcome of the open reaches the listener.
     */
    @Override
    public boolean changeCamera(int cameraPosition, CameraOpenListener listener) {
        VELogUtil.d(TAG, "changeCamera...");
        if (mSessionState == SESSION_STATE_OPENING || mSessionState == SESSION_STATE_PENDING) {
            VELogUtil.w(TAG, "Camera is opening or pending, ignore changeCamera operation.");
            return false;
        }

        close();
        open(cameraPosition, listener);
        IESCameraManager.misPrintMVP = true;
        return true;
    }

    /**
     * Position 1 adds the sensor and display angles and mirrors the sum, while other positions
     * subtract. Example: sensor 270 and display 90 at position 1 give (360 - 0 + 180) % 360 = 180;
     * sensor 90 and display 90 at another position give 0. Output type 2 then negates the result,
     * turning 90 into 270.
     */
    @Override
    public int setOrientationDegrees(int orientationDegrees) {
        int result;
        if (currentCameraPosition == 1) {
            result = (360 - ((mCameraRotate + orientationDegrees) % 360) + 180) % 360;
        } else {
            result = (mCameraRotate - orientationDegrees + 360) % 360;
        }
        if (mCameraParams.mOutputType == 2)
            result = (360 - result) % 360;
        mCameraRotation = result;
        VELogUtil.i(TAG, "currentCameraPosition: " + currentCameraPosition);
        VELogUtil.i(TAG, "mCameraRotation: " + mCameraRotation);
        return result;
    }

    @Override
    public int getOrientationDegrees() {
        return mCameraRotation;
    }

    /**
     * Returns the chosen preview size, not a picture size, as a new two-element array; both values
     * are zero until open has found a size.
     */
    @Override
    public int[] initCameraParam() {
        int[] picSize = new int[2];
        picSize[0] = sWidth;
        picSize[1] = sHeight;
        return picSize;
    }

    /**
     * Same values as initCameraParam, in a new array.
     */
    @Override
    public int[] getPreviewWH() {
        int[] previewSize = new int[2];
        previewSize[0] = sWidth;
        previewSize[1] = sHeight;
        return previewSize;

    }

    /**
     * Matches the YUV_420_888 format of the preview and still readers.
     */
    @Override
    public int getImageFormat() {
        return ImageFormat.YUV_420_888;
    }

    /**
     * Crops the sensor active array around its centre by the factor clamped to 1..100, and does
     * nothing until a session exists. Example: a 4000x3000 array at scale 2 gives a 2000x1500 crop
     * and the rect (1000, 750, 3000, 2250).
     */
    @Override
    public void setZoom(float scale) {
        float logicalZoom = Math.min(Math.max(1, scale), 100);
        if (mCameraCharacteristics == null
                || mCaptureRequestBuilder == null
                || mCameraCaptureSession == null)
            return;

        Rect sensorRect = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        double cropWidth = (double) (sensorRect.width() / logicalZoom);
        double cropHeight = (double) (sensorRect.height() / logicalZoom);

        int cropW = (int)((sensorRect.width() - cropWidth) / 2);
        int cropH = (int)((sensorRect.height() - cropHeight) / 2);
        VELogUtil.d(TAG, "cropW: " + cropW + ", cropH: " + cropH + ", width: " + sensorRect.width() + ", height: " + sensorRect.height());
        Rect cropRect = new Rect(cropW, cropH, sensorRect.width() - cropW, sensorRect.height() - cropH);

        try {
            mCaptureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRect);
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Reports half the device's maximum digital zoom, times 100, to the zoom listener, marked
     * supported only when positive; without characteristics that value is -0.5. Example: a maximum
     * of 8 reports 400. The returned maximum is always 99, matching the clamp in startZoom.
     */
    @Override
    public float getMaxZoom() {
        float maxZoom = (mCameraCharacteristics == null ? -1f
                : mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)) / 2f;

        if (zoomListener != null) {
            List<Integer> zoomRatios = new ArrayList<>(1);
            zoomRatios.add((int) (maxZoom * 100));
            zoomListener.onZoomSupport(2, maxZoom > 0, false, 99f, zoomRatios);
        }

        return 99f;
    }

    @Override
    public void stopZoom() {

    }

    /**
     * Fixed step of 0.03, also handed to the shader zoom listener.
     */
    @Override
    public float getShaderStep() {
        if (shaderZoomListener != null) {
            float step = 0.03f;
            shaderZoomListener.getShaderStep(step);
        }
        return 0.03f;
    }

    /**
     * Maps a level clamped to 0..99 onto an exponential crop: every 10 steps multiply the crop by
     * 0.1^0.1, about 0.794, so the crop is 0.1^(level/100) of the array. Example: a 4000-wide
     * array at level 50 gives a crop of about 1265 and cropW of about 1367; level 99 leaves about
     * 10 percent, roughly 9.8x.
     */
    @Override
    public void startZoom(float scale) {
        if (mCameraCharacteristics == null
                || mCaptureRequestBuilder == null
                || mCameraCaptureSession == null)
            return;

        Rect sensorRect = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        float logicalZoom = scale > 99f ? 99f : scale;
        logicalZoom = logicalZoom < 0 ? 0 : logicalZoom;
        double assumedZoom = Math.pow(0.1f, 0.1f);
        double cropWidth = sensorRect.width() * Math.pow(assumedZoom, logicalZoom / 10f);
        double cropHeight = sensorRect.height() * Math.pow(assumedZoom, logicalZoom / 10f);

        int cropW = (int)((sensorRect.width() - cropWidth) / 2);
        int cropH = (int)((sensorRect.height() - cropHeight) / 2);
        VELogUtil.d(TAG, "cropW: " + cropW + ", cropH: " + cropH + ", width: " + sensorRect.width() + ", height: " + sensorRect.height() + "zoom: " + logicalZoom);
        Rect cropRect = new Rect(cropW, cropH, sensorRect.width() - cropW, sensorRect.height() - cropH);

        try {
            mCaptureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRect);
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequestBuilder.build(), null, null);
            // The listener hears the clamped level, not the crop ratio, and only after the request
            // was accepted.
            if (zoomListener != null) {
                zoomListener.onChange(2, logicalZoom, true);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Checks camera id "0" whatever camera is open; an access error gives false.
     */
    @Override
    public boolean isTorchSupported() {
        boolean result = false;

        try {
            result = mCameraManager.getCameraCharacteristics("0").get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        } catch (CameraAccessException e) {
        }

        return result;
    }

    /**
     * Acts only in RUNNING and only when AF regions are supported: it cancels any AF trigger and
     * returns the repeating request to continuous video AF.
     */
    @Override
    public void cancelAutoFocus() {
        if (mSessionState != SESSION_STATE_RUNNING) {
            VELogUtil.w(TAG, "Ignore cancelAutoFocus operation, invalid state = " + mSessionState);
            return;
        }

        if(isMeteringAreaAFSupported()){
            if (mCaptureRequestBuilder != null && mCameraDevice != null) {
                // 重置AF状态
                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                // 设置AF方式
                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                mCaptureRequest = mCaptureRequestBuilder.build();
                try {
                    mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, null, mCameraHandler);
                } catch (CameraAccessException e) {
                    VELogUtil.e(TAG,"setRepeatingRequest failed, errMsg: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean currentValid() {
        return mCameraDevice != null;
    }

    /**
     * Maps a view tap to sensor AF and AE regions and runs a triggered AF and AE sequence as a
     * tagged repeating request; a local callback watches its results and restores continuous AF
     * once both settle or after five results. Returns false when AF regions are unsupported, even
     * if the AE region was applied.
     */
    @Override
    public boolean setFocusAreas(int originWidth, int originHeight, float windowWidth, float[] points, int degree) {
        VELogUtil.d(TAG, "setFocusAreas...");
        if (mSessionState != SESSION_STATE_RUNNING) {
            VELogUtil.w(TAG, "Ignore setFocusAreas operation, invalid state = " + mSessionState);
            return false;
        }

        if (mCaptureRequestBuilder == null || mCameraDevice == null || mCameraCaptureSession == null) {
            VELogUtil.e(TAG, "Set focus failed, you must open camera first.");
            return false;
        }

        if (mManualFocusEngaged) {
            VELogUtil.w(TAG, "Manual focus already engaged");
            return true;
        }

        // mState leaves PREVIEW while a still capture runs, and tap focus is refused until it
        // returns.
        if (mState != STATE_PREVIEW) {
            VELogUtil.w(TAG, "capturing now");
            return false;
        }

        // The AF rect spans 10 percent of the crop region across and the AE rect 20 percent; see
        // _calculateRect.
        final Rect afSensorRect = _calculateRect(originWidth, originHeight, points, degree, 0);
        final Rect aeSensorRect = _calculateRect(originWidth, originHeight, points, degree, 1);

        final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
                super.onCaptureProgressed(session, request, partialResult);
            }

            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                // Only results of the tagged focus request count; the same string literal is set
                // as the tag when the request is built, so the identity check matches it.
                if (null == request || request.getTag() != "FOCUS_TAG") {
                    VELogUtil.w(TAG, "Not focus request!");
                    return;
                }

                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                boolean isAfFinish = false;
                boolean isAeFinish = false;
                if (afState != null) {
                    VELogUtil.d(TAG, "afState = " + afState);
                    // Locked, passive or inactive AF all count as finished.
                    if (CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                            || CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState
                            || CaptureRequest.CONTROL_AF_STATE_PASSIVE_FOCUSED == afState
                            || CaptureRequest.CONTROL_AF_STATE_PASSIVE_UNFOCUSED == afState
                            || afState == CameraMetadata.CONTROL_AF_STATE_INACTIVE) {
                        isAfFinish = true;
                    }
                } else {
                    VELogUtil.w(TAG, "afState is null");
                }

                if (aeState != null) {
                    VELogUtil.d(TAG, "aeState = " + aeState);
                    // Converged, locked or flash-required AE counts as finished.
                    if (CaptureRequest.CONTROL_AE_STATE_CONVERGED == aeState
                            || CaptureRequest.CONTROL_AE_STATE_LOCKED == aeState
                            || CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED == aeState) {
                        isAeFinish = true;
                    }

                } else {
                    VELogUtil.w(TAG, "aeState is null");
                }

                if (mCaptureRequestBuilder != null) {
                    // Each tagged result is counted: while AF or AE is unsettled, results 1 to 4
                    // only log, and the 5th ends the sequence whatever the state.
                    mFocusTryCount++;
                    if (mFocusTryCount < 5 && (!isAfFinish || !isAeFinish)) {
                        VELogUtil.i(TAG, "Focus not finished, do " + mFocusTryCount + " capture.");
                    } else {
                        // Ending clears the flag and counter, cancels the triggers and returns to
                        // continuous video AF with the normal session callback.
                        mManualFocusEngaged = false;
                        mFocusTryCount = 0;
                        try {
                            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);
                            }

                            mCaptureRequest = mCaptureRequestBuilder.build();
                            mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, mSessionCaptureCallback, mCameraHandler);
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
                VELogUtil.e(TAG, "Manual AF failure: " + failure);
                // A failed focus capture clears only the engaged flag.
                mManualFocusEngaged = false;
            }
        };

        try {
            mCameraCaptureSession.stopRepeating();
            // The AE region is set before the AF check, cancelling any pending precapture trigger,
            // so it also applies on devices without AF regions.
            if (isMeteringAreaAESupported()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);
                }

                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{
                        new MeteringRectangle(aeSensorRect, MeteringRectangle.METERING_WEIGHT_MAX - 1)
                });
            }

            // Without AF regions the AE-only request is sent with the focus callback and the call
            // reports false.
            if (!isMeteringAreaAFSupported()) {
                if (isMeteringAreaAESupported()) {
                    mCaptureRequest = mCaptureRequestBuilder.build();
                    mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, captureCallback, mCameraHandler);
                } else {
                    VELogUtil.w(TAG, "do not support MeteringAreaAE!");
                }

                VELogUtil.w(TAG, "do not support MeteringAreaAF!");
                return false;
            }

            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,CameraCharacteristics.CONTROL_AF_MODE_OFF);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS,new MeteringRectangle[] { new MeteringRectangle(afSensorRect, MeteringRectangle.METERING_WEIGHT_MAX - 1) });

            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,CameraCharacteristics.CONTROL_AF_MODE_AUTO);

            // AF and AE precapture are started together, and both triggers stay in the builder
            // until the callback cancels them.
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraCharacteristics.CONTROL_AF_TRIGGER_START);
            mCaptureRequestBuilder.setTag("FOCUS_TAG");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            }
            mCaptureRequest = mCaptureRequestBuilder.build();
            mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, captureCallback, mCameraHandler);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            VELogUtil.e(TAG,"setRepeatingRequest failed, " + e.getMessage());
            // Any failure here ends the device through reset.
            mSessionState = SESSION_STATE_ERROR;
            reset();
            return false;
        }
    }

    /**
     * Empty until open has read the sensor's output sizes; null entries are skipped.
     */
    @Override
    public List<int[]> getSupportedPreviewSizes() {
        List<int[]> list = new ArrayList<>();
        if(mOutputSizes == null){
            return list;
        }
        for(Size size : mOutputSizes){
            if(size != null){
                list.add(new int[]{size.getWidth(), size.getHeight()});
            }
        }
        return list;
    }

    /**
     * Uses the open camera's characteristics, or camera "0" when none are loaded; an access error
     * gives false.
     */
    private boolean isMeteringAreaAFSupported() {
        boolean isSupported = false;
        if (mCameraCharacteristics != null) {
            if (mCameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1) {
                isSupported = true;
            }
        } else {
            try {
                CameraCharacteristics characteristics =
                        mCameraManager.getCameraCharacteristics("0");
                if (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1) {
                    isSupported = true;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return isSupported;
    }

    /**
     * Same lookup as isMeteringAreaAFSupported, for AE regions.
     */
    private boolean isMeteringAreaAESupported() {
        boolean isSupported = false;
        if (mCameraCharacteristics != null) {
            if (mCameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) >= 1) {
                isSupported = true;
            }
        } else {
            try {
                CameraCharacteristics characteristics =
                        mCameraManager.getCameraCharacteristics("0");
                if (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) >= 1) {
                    isSupported = true;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return isSupported;
    }

    @Override
    public int getCameraPosition() {
        return currentCameraPosition;
    }

    @Override
    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    @Override
    public void setShaderZoomListener(ShaderZoomListener listener) {
        shaderZoomListener = listener;
    }

    /**
     * Picks a picture size from the JPEG sizes through CameraUtils.getBestPictureMatchSize, guided
     * by the preview size and the requested size, and stores it in CameraParams even when it is
     * null. A YUV reader holding one image is then made at that size.
     */
    private void setupPictureParams(int width, int height) {
        StreamConfigurationMap map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size pictureSizes[] = map.getOutputSizes(ImageFormat.JPEG);
        List<Point> picList = new ArrayList<>();
        for (Size size : pictureSizes) {
            picList.add(new Point(size.getWidth(), size.getHeight()));
        }
        Point picPoint = CameraUtils.getBestPictureMatchSize(picList, new Point(sWidth, sHeight), width, height);
        mCameraParams.setCameraPictureSize(picPoint);
        if (picPoint == null)
            return;

        mImageReader = ImageReader.newInstance(picPoint.x, picPoint.y, ImageFormat.YUV_420_888, 1);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // With maxImages 1, this image must be closed before the reader can hand out
                // another.
                final Image image = reader.acquireNextImage();

                if (image == null) {
                    return;
                }

                int width = image.getWidth();
                int height = image.getHeight();
                ImageFrame frame = new ImageFrame(new Plane(image.getPlanes()), -2, width, height);

                if (mCaptureListener != null)
                    mCaptureListener.onResult(frame);

                // The image is closed as soon as onResult returns.
                image.close();
            }
        }, mCameraHandler);
    }

    /**
     * YUV reader at the preview size holding one image; acquireLatestImage drops older frames, so
     * the frame callback sees only the newest one.
     */
    private void setupPreviewReader() {
        mPreviewImageReader = ImageReader.newInstance(sWidth, sHeight, ImageFormat.YUV_420_888, 1);
        mPreviewImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                try {
                    Image image = reader.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    int width = image.getWidth();
                    int height = image.getHeight();
                    ImageFrame frame = new ImageFrame(new Plane(image.getPlanes()), -2, width, height);

                    if (mFrameCallback != null)
                        mFrameCallback.onPreviewFrame(2, frame);
                    image.close();
                } catch (Exception e) {
                }
            }
        }, mCameraHandler);
    }

    private void setFlashMode(CaptureRequest.Builder builder) {
        mFlashMode = 1;
        switch (mFlashMode) {
            case 0:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case 1:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                break;
            case 2:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case 3:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
            default:
                break;
        }
    }

    private CaptureListener mCaptureListener;

    /**
     * Sends one still-template capture into mImageReader with continuous-picture AF, after
     * stopping the repeating preview. It needs a session built with a still reader attached, and
     * the frame itself arrives through that reader's listener. On failure the listener gets null;
     * either way unlockFocus then closes the session, so preview stays stopped until startPreview
     * runs again.
     */
    private void captureStillPicture() {
        try {
            CaptureRequest.Builder captureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureRequestBuilder.addTarget(mImageReader.getSurface());

            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mCameraCaptureSession.stopRepeating();
            CameraCaptureSession.CaptureCallback callback
                    = new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session,
                                            @NonNull CaptureRequest request,
                                            @NonNull CaptureFailure failure) {
                    if (mCaptureListener != null)
                        mCaptureListener.onResult(null);
                    unlockFocus();
                }

                @Override
                public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession session, int sequenceId, long frameNumber) {
                    super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
                    unlockFocus();
                }
            };
            mCameraCaptureSession.capture(captureRequestBuilder.build(), callback, mCameraHandler);

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts AE precapture with a single capture from the preview builder; process then waits for
     * AE to enter and leave PRECAPTURE.
     */
    private void runPrecaptureSequence() {
        try {
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            mState = STATE_WAITING_PRECAPTURE;
            mCameraCaptureSession.capture(mCaptureRequestBuilder.build(), mCaptureCallback,
                    mCameraHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an AF trigger with a single capture; process receives its results in WAITING_LOCK.
     */
    private void lockFocus() {
        try {
            mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);
            mState = STATE_WAITING_LOCK;
            mCameraCaptureSession.capture(mCaptureRequestBuilder.build(), mCaptureCallback,
                    mCameraHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the state machine to PREVIEW and closes the session, which ends the preview as well.
     */
    private void unlockFocus() {
        mState = STATE_PREVIEW;
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
    }

    /**
     * Stored for the no-argument startPreview; nothing is restarted here.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    @Override
    public void setCameraPreviewListener(CameraPreviewListener listener) {
        mCameraPreviewListener = listener;
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
        this.mFrameCallback = callback;
    }

    @Override
    public void setEnableAntiShake(boolean value) {
        mEnableAntiShake = value;
    }

    /**
     * Captures a still of width x height and reports it through listener, with null on failure.
     * When the requested size differs from the configured picture size, or picture optimisation is
     * off, the session is rebuilt with a matching reader and capture waits for onConfigured;
     * otherwise it captures on the current session.
     */
    @Override
    public void takePicture(int width, int height, CaptureListener listener) {
        mCaptureListener = listener;
        mTargetPicSize = new Size(width, height);
        // Without a device, session and characteristics the listener gets null at once.
        if (mCameraDevice == null || mCameraCaptureSession == null || mCameraCharacteristics == null) {
            if (listener != null)
                listener.onResult(null);
            return;
        }
        try {
            // Set only for the synchronous part of this call, which is when startPreview builds
            // its surface list and reads the flag.
            mTakingPicture = true;

            if (!mCameraParams.isEnableTakePictrueOpt() || mCameraParams.mPicWidth != width || mCameraParams.mPicHeight != height) {
                mPictureStateCallback = new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(@NonNull CameraCaptureSession session) {
                        mPictureStateCallback = null;
                        try {
                            // Flash modes 0 and 2 capture at once; the others go through AF lock
                            // and, if needed, AE precapture.
                            if (mFlashMode != 0 && mFlashMode != 2)
                                lockFocus();
                            else
                                captureStillPicture();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            if (listener != null)
                                listener.onResult(null);
                        }
                    }

                    @Override
                    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        mPictureStateCallback = null;
                        if (listener != null)
                            listener.onResult(null);
                    }
                };
                startPreview(mSurfaceTexture);
            } else {
                if (mFlashMode == 0 || mFlashMode == 2)
                    captureStillPicture();
                else
                    lockFocus();
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (listener != null) {
                listener.onResult(null);
            }
        } finally {
            mTakingPicture = false;
        }
    }

    /**
     * Trusts the cached level when it is set; otherwise reads the device level, accepts only
     * LIMITED through LEVEL_3 (EXTERNAL is rejected, and LEGACY too before Android 5.1),
     * translates it through CameraHWLevelAndroid2VE, caches and reports it, then compares it with
     * the required level.
     */
    private boolean isHardwareLevelSupported(CameraCharacteristics c, int requiredLevel) {
        if (mDeviceHardwareSupportedLevel != 0 && mDeviceHardwareSupportedLevel >= requiredLevel)
            return true;

        int deviceLevel = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (deviceLevel >= CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED && deviceLevel <= CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 && deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                return false;
            }

            mDeviceHardwareSupportedLevel = CameraHWLevelAndroid2VE[deviceLevel];
            TEMonitor.perfLong("iesve_record_camera_hw_level", mDeviceHardwareSupportedLevel);
            if (mDeviceHardwareSupportedLevel >= requiredLevel) {
                VELogUtil.i(TAG, "Camera hardware level supported, deviceLevel = " + mDeviceHardwareSupportedLevel
                                        + ", require = " + mCameraHWLevel);
                return true;
            }
            VELogUtil.e(TAG, "Camera hardware level not supported, deviceLevel = " + mDeviceHardwareSupportedLevel
                    + ", require = " + mCameraHWLevel);
            return false;
        } else {
            VELogUtil.e(TAG, "Invalid hardware level = " + deviceLevel);
            return false;
        }
    }

    /**
     * 0 until the level check in the first open has run.
     */
    public int getDeviceHardwareSupportedLevel() {
        return mDeviceHardwareSupportedLevel;
    }

    /**
     * Converts a tap in a view of originWidth x originHeight into a sensor rectangle around the
     * matching point of the current crop region: plus or minus 5 percent of the crop size for type
     * 0 (AF) and 10 percent otherwise (AE). Needs mCaptureRequest from a running session.
     */
    private Rect _calculateRect(int originWidth, int originHeight, float[] position, int degree, int type) {

        Rect areaRect = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        VELogUtil.d(TAG, "SENSOR_INFO_ACTIVE_ARRAY_SIZE: [left, top, right, bottom] = ["
                + areaRect.left + ", " + areaRect.top + ", " + areaRect.right + ", " + areaRect.bottom + "]");
        // The size of the camera sensor
        Size captureSize = mCameraCharacteristics
                .get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);

        VELogUtil.i("onAreaTouchEvent", "mCameraCharacteristics:[width, height]: ["
                + captureSize.getWidth() + ", " + captureSize.getHeight() + "]");
        float previewX = position[0];
        float previewY = position[1];
        float yuvX = 0;
        float yuvY = 0;

        // The preview size is swapped when the sensor is mounted sideways
        int previewWidth = sWidth;
        int previewHeight = sHeight;
        if (90 == mCameraRotate || 270 == mCameraRotate) {
            previewWidth = sHeight;
            previewHeight = sWidth;
        }

        float offsetX = 0;
        float offsetY = 0;
        float ratio = 1;
        // The preview is scaled to cover the view: the fitting axis sets the ratio and the other
        // axis gets a centring offset. Example: a preview of 720x1280 after the swap in a
        // 1080x2400 view gives ratio 1.875 and offsetX 135, so a tap at (540, 1200) maps to (360,
        // 640).
        if (previewHeight * originWidth >= previewWidth * originHeight) {
            ratio = originWidth * 1f / previewWidth;
            offsetY = (previewHeight * ratio - originHeight) / 2;
        } else {
            ratio = originHeight * 1f / previewHeight;
            offsetX = (previewWidth * ratio - originWidth) / 2;
        }

        previewX = (previewX + offsetX) / ratio;
        previewY = (previewY + offsetY) / ratio;

        // The display angle turns preview coordinates into buffer coordinates; at 90 degrees,
        // (360, 640) becomes (640, 720 - 360) = (640, 360) for a 1280x720 buffer.
        if (90 == degree) {
            yuvX = previewY;
            yuvY = sHeight - previewX;
        } else if (270 == degree) {
            yuvX = sWidth - previewY;
            yuvY = previewX;
        } else {
            yuvX = previewX;
            yuvY = previewY;
        }

        // The crop region follows zoom; without one the whole active array is used.
        Rect mCropRegion = mCaptureRequest.get(CaptureRequest.SCALER_CROP_REGION);
        if (mCropRegion == null) {
            VELogUtil.w(TAG, "can't get crop region");
            mCropRegion = areaRect;
        }
        int cropWidth = mCropRegion.width();
        int cropHeight = mCropRegion.height();

        float vx, vy;
        float scaleFactor;
        float offx = 0, offy = 0;
        // The buffer is fitted into the crop region the same way. Example: a 4000x3000 crop and a
        // 1280x720 buffer give scale 3.125 and offy 375, so (640, 360) lands at (2000, 1500) on
        // the sensor.
        if (sHeight * cropWidth > sWidth * cropHeight) {
            scaleFactor = cropHeight * 1f / sHeight;
            offx = (cropWidth - sWidth * scaleFactor) / 2;
        } else {
            scaleFactor = cropWidth * 1f / sWidth;
            offy = (cropHeight - sHeight * scaleFactor) / 2;
        }

        vx = yuvX * scaleFactor + offx + mCropRegion.left;
        vy = yuvY * scaleFactor + offy + mCropRegion.top;

        Rect rect = new Rect();
        // Bounds are clamped between zero and the crop size. Example: at (2000, 1500) the AF rect
        // is (1800, 1350, 2200, 1650) and the AE rect is (1600, 1200, 2400, 1800).
        if (type == 0)
        {
            rect.left = CameraUtils.clamp((int) (vx - mCropRegion.width() * 0.05), 0, mCropRegion.width());
            rect.right = CameraUtils.clamp((int) (vx + mCropRegion.width() * 0.05), 0, mCropRegion.width());
            rect.top = CameraUtils.clamp((int) (vy - mCropRegion.height() * 0.05), 0, mCropRegion.height());
            rect.bottom = CameraUtils.clamp((int) (vy + mCropRegion.height() * 0.05), 0, mCropRegion.height());
        } else {
            rect.left = CameraUtils.clamp((int) (vx - mCropRegion.width() * 0.1), 0, mCropRegion.width());
            rect.right = CameraUtils.clamp((int) (vx + mCropRegion.width() * 0.1), 0, mCropRegion.width());
            rect.top = CameraUtils.clamp((int) (vy - mCropRegion.height() * 0.1), 0, mCropRegion.height());
            rect.bottom = CameraUtils.clamp((int) (vy + mCropRegion.height() * 0.1), 0, mCropRegion.height());
        }

        VELogUtil.d(TAG, "Focus Rect: [left, top, right, bottom] = ["
                + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom + "]");

        return rect;
    }

    private void checkIsOnCameraThread() {
        if (Thread.currentThread() != mCameraHandler.getLooper().getThread()) {
            throw new IllegalStateException("Wrong thread");
        }
    }

    /**
     * This class applies stabilisation only through setEnableAntiShake and the next startPreview.
     */
    @Override
    public boolean isVideoStabilizationSupported() {
        return false;
    }

    @Override
    public boolean setVideoStabilization(boolean enable) {
        return false;
    }

    /**
     * The context is not used; the answer depends only on whether MiCamera2 reports an id other
     * than "0" for 21.
     */
    public static boolean isSupportWideAngle(Context context) {
        return isSupportWideAngle(MiCamera2.getHideCameraId(21));
    }

    /**
     * Any id other than "0", null included, counts as wide angle.
     */
    public static boolean isSupportWideAngle(String cameraId) {
        return !"0".equals(cameraId);
    }

    private static String getWideAngleId(Context context) {
        String cameraId = "0";
        String curId;
        float focalLength = Float.MAX_VALUE;
        float tempFocalLength;
        Integer facing;
        CameraCharacteristics characteristics;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                curId = id;
                characteristics = manager.getCameraCharacteristics(curId);
                facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) continue;

                tempFocalLength = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)[0];
                if (tempFocalLength < focalLength) {
                    focalLength = tempFocalLength;
                    cameraId = curId;
                }
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return cameraId;
    }

    /**
     * The five documented device errors pass through unchanged; anything else becomes -1, the same
     * code open uses for an exception.
     */
    private int getCameraErrorCode(int error) {
        switch (error) {
            case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
            case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
            case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
            case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
            case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                return error;
            default:
                return -1;
        }
    }

    @Override
    public boolean isCapturing() {
        return false;
    }
}
