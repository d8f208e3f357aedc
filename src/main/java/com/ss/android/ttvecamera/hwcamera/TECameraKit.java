/*
 * Drives a camera through the CameraKit library behind the TECameraBase interface and forwards
 * zoom, focus, flash and face-detection requests to the live Mode. open stores settings and
 * innerOpen asks CameraKit to create a mode; its onCreated callback stores the Mode and sets
 * OPENED. startCapture then adds preview, picture and video outputs and calls configure, and
 * onConfigured starts preview and sets RUNNING. A one-permit semaphore is taken before each
 * asynchronous create or configure and given back by the matching callback, so an overlapping
 * request waits up to five seconds. mSessionState, written by both callers and callbacks, gates
 * most operations; reset returns to IDLE.
 */
package com.ss.android.ttvecamera.hwcamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.camera.camerakit.ActionDataCallback;
import com.huawei.camera.camerakit.ActionStateCallback;
import com.huawei.camera.camerakit.CameraDeviceCallback;
import com.huawei.camera.camerakit.CameraInfo;
import com.huawei.camera.camerakit.CameraKit;
import com.huawei.camera.camerakit.Mode;
import com.huawei.camera.camerakit.ModeCharacteristics;
import com.huawei.camera.camerakit.ModeConfig;
import com.huawei.camera.camerakit.ModeStateCallback;
import com.ss.android.ttvecamera.TECameraBase;
import com.ss.android.ttvecamera.TECameraMonitor;
import com.ss.android.ttvecamera.TECameraSettings;
import com.ss.android.ttvecamera.TECameraUtils;
import com.ss.android.ttvecamera.TEFocusSettings;
import com.ss.android.ttvecamera.TEFrameSizei;
import com.ss.android.ttvecamera.TELogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves one camera client, but the CameraKit handle is static and shared by every
 * instance, so it is fetched once by create and reused by later instances.
 */
@TargetApi(Build.VERSION_CODES.O)
public class TECameraKit extends TECameraBase {
    public static final String TAG = "TECameraKit";
    /**
     * Filled once in create, together with sCameraKit.
     */
    protected static String mStrKitVersion;

    /**
     * Session lifecycle: IDLE until innerOpen starts, OPENING while the mode is being created,
     * OPENED after onCreated, RUNNING after onConfigured, ERROR after a failed create or open
     * attempt; innerOpen resets an ERROR session before trying again.
     */
    public static final int SESSION_STATE_IDLE = 0;
    public static final int SESSION_STATE_OPENING = 1;
    public static final int SESSION_STATE_OPENED = 2;
    public static final int SESSION_STATE_RUNNING = 3;
    public static final int SESSION_STATE_ERROR = 4;
    /**
     * volatile because the public methods and the Mode callbacks running on mHandler both read and
     * write it, often outside mCameraLock.
     */
    protected volatile int mSessionState = SESSION_STATE_IDLE;

    /**
     * Shared by all instances; null until create succeeds, and innerOpen refuses to run while it
     * is null.
     */
    private static CameraKit sCameraKit;
    private String[] mCameraLists = null;
    /**
     * Mode type requested from CameraKit; starts at 5, and innerOpen drops it to 1 when the camera
     * does not list 5 among its supported modes.
     */
    private int mModeType = 5;
    private Mode mCameraMode;
    /**
     * Extra JPEG reader attached as the video surface; rebuilt by each _prepareProvider call.
     */
    private ImageReader mVideoImageReader;
    /**
     * Capabilities of the current camera and mode; cleared by reset, and its presence is one of
     * the three conditions checked by isDeviceReady.
     */
    private ModeCharacteristics mModeCharacteristics;
    /**
     * Builder taken from the Mode in onCreated; startCapture adds surfaces to it before configure.
     */
    private ModeConfig.Builder mModeConfigBuilder;

    /**
     * Cached sensor orientation in degrees, refreshed from the characteristics when the device is
     * ready and otherwise reused by getFrameOrientation.
     */
    private int mSensorOrientation;
    /**
     * Converts between caller zoom steps and CameraKit zoom ratios: ratio = step * 0.10, so step
     * 10 means ratio 1.0.
     */
    private static final float ZOOM_STEP_META = 0.10f;

    /**
     * Milliseconds to wait for the permit before creating or configuring a mode.
     */
    private static final int OPEN_CAMERA_TIME_OUT = 5000;

    protected boolean mIsFirstOpenCamera = true;
    /**
     * One permit. innerOpen and startCapture take it with tryAcquire before createMode or
     * configure and do not release it on success; the Mode callbacks release it, so the permit
     * stays held for the whole asynchronous step.
     */
    private Semaphore mCameraLock = new Semaphore(1);

    /**
     * Starts with default settings of camera type 6, the value getCameraType reports;
     * open(TECameraSettings) later replaces them, while the parameter-list open edits them in
     * place.
     */
    public TECameraKit(Context context, TECameraBase.CameraEvents events, Handler handler) {
        super(context, events, handler);
        mCameraSettings = new TECameraSettings(context, 6);
    }

    /**
     * Builds the instance first, then on the first successful call fetches the kit version and the
     * shared CameraKit handle; any exception leaves the handle null and yields null, so callers
     * must check the result.
     */
    public static TECameraKit create(Context context, TECameraBase.CameraEvents events, Handler handler) {
        TELogUtils.i(TAG, "create...");
        TECameraKit camera = new TECameraKit(context, events, handler);
        if (sCameraKit == null) {
            try {
                mStrKitVersion = CameraKit.getKitVersion(context);
                sCameraKit = CameraKit.getInstance(context);
            } catch (Exception e) {
                TELogUtils.e(TAG, "Create TECameraKit Failed.", e);
                sCameraKit = null;
                return null;
            }
        }

        return sCameraKit != null ? camera : null;
    }

    /**
     * Adopts the caller's settings object, so later camera id, facing and size choices are written
     * back into it.
     */
    @Override
    public int open(TECameraSettings settings) {
        super.open(settings);
        mCameraSettings = settings;
        mFacing = settings.mFacing;
        return innerOpen();
    }

    /**
     * Overwrites facing, preview size, maximum fps and required level in the current settings
     * rather than replacing the object.
     */
    @Override
    public int open(int facing, int previewWidth, int previewHeight, int fps, int error, boolean ck) {
        TELogUtils.d(TAG, "Open camera facing = " + facing);
        mCameraSettings.mFacing = facing;
        mCameraSettings.mPreviewSize.width = previewWidth;
        mCameraSettings.mPreviewSize.height = previewHeight;
        mCameraSettings.mFPSRange.max = fps;
        mCameraSettings.mRequiredCameraLevel = error;
        return innerOpen();
    }

    /**
     * Two locked phases. First, under the lock, an ERROR session is reset and a camera id chosen;
     * a failure there reports onCameraOpened with the code and returns it. Second, the permit is
     * taken again with a timeout and createMode is issued, leaving the permit for onCreated or
     * onCreateFailed to release. Returns 0 once the request is issued, even when creating it
     * threw; that failure reaches the caller through onCameraOpened instead.
     */
    private int innerOpen() {
        if (sCameraKit == null) {
            TELogUtils.e(TAG, "CameraKit is null.");
            return -108;
        }
        // Registered on every open; close unregisters it.
        sCameraKit.registerCameraDeviceCallback(mCameraCallback, mHandler);
        try {
            mCameraLock.acquire();
            if (mSessionState == SESSION_STATE_ERROR) {
                // Clears a Mode and characteristics left behind by a failed attempt before
                // starting over.
                reset();
            }
            mSessionState = SESSION_STATE_OPENING;
            int errorCode = selectCamera();
            if (errorCode != 0) {
                mSessionState = SESSION_STATE_IDLE;
                if (mCameraEvents != null) {
                    mCameraEvents.onCameraOpened(2, errorCode, null);
                }
                return errorCode;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mCameraLock.release();
        }
        // isValidMode sets mModeType to 5 when it is supported; otherwise the type falls back to
        // 1.
        if (!isValidMode(mCameraSettings.mStrCameraID, 5)) {
            TELogUtils.w(TAG, "Does not support mode: " + 5);
            mModeType = 1;
        }
        // Mirrors the chosen mode type into the settings: type 5 maps to mode 0 and type 1 to mode
        // 1.
        if (mModeType == 5) {
            mCameraSettings.mMode = 0;
        } else if (mModeType == 1) {
            mCameraSettings.mMode = 1;
        }
        try {
            // Waits for any earlier create or configure to hand back the permit; after 5000 ms it
            // gives up with -401.
            if (!mCameraLock.tryAcquire(OPEN_CAMERA_TIME_OUT, TimeUnit.MILLISECONDS)) {
                TELogUtils.w(TAG, "innerOpen : Time out waiting to lock camera opening.");
                mCameraEvents.onCameraError(6, -401, "innerOpen : Time out waiting to lock camera opening.");
                return -401;
            }
            // A Mode from a previous open is released before a new one is requested.
            if (mCameraMode != null) {
                mCameraMode.release();
                mCameraMode = null;
            }
            // The Mode arrives later in mModeStateCallback on mHandler, which also releases the
            // permit taken above.
            sCameraKit.createMode(mCameraSettings.mStrCameraID, mModeType, mModeStateCallback, mHandler);
            // Characteristics are read right away, but isDeviceReady stays false until onCreated
            // stores the Mode.
            mModeCharacteristics = sCameraKit.getModeCharacteristics(mCameraSettings.mStrCameraID, mModeType);
            mSensorOrientation = mModeCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Recorded so getFrameOrientation picks up the facing that selectCamera may have
            // rewritten.
            mNewFacing = mCameraSettings.mFacing;
        } catch (Exception e) {
            e.printStackTrace();
            mSessionState = SESSION_STATE_ERROR;
            // This path ends the open attempt, so it gives back the permit taken above before
            // resetting to IDLE.
            mCameraLock.release();
            reset();
            if (mCameraEvents != null) {
                mCameraEvents.onCameraOpened(2, -401, null);
            }
        }
        return 0;
    }

    /**
     * Needs an OPENED or RUNNING session with a Mode and a provider manager. It derives the frame
     * rotation, lets _prepareProvider pick preview, picture and video sizes, adds the preview
     * surface, a JPEG capture output of the picture size and, unless facing is 1, the video reader
     * surface, then takes the permit and calls configure; onConfigured releases it and starts
     * preview. Any throw releases the permit, resets the session and reports onPreviewError.
     */
    @Override
    public void startCapture() {
        TELogUtils.i(TAG, "Camera startCapture...");
        try {
            mCameraLock.acquire();
            if (!isDeviceReady()) {
                TELogUtils.e(TAG, "Device is not ready.");
                return;
            }
            if (mProviderMgr == null) {
                TELogUtils.e(TAG, "ProviderManager is null.");
                return;
            }

            // IDLE, OPENING and ERROR sessions return here without reporting anything.
            if (mSessionState != SESSION_STATE_OPENED && mSessionState != SESSION_STATE_RUNNING) {
                TELogUtils.d(TAG, "Invalid state: " + mSessionState);
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mCameraLock.release();
        }
        // Stored in the settings; focusAtPoint later reads it to map touch points into the focus
        // area.
        mCameraSettings.mRotation = getFrameOrientation();
        TELogUtils.i(TAG, "Camera rotation = "  + mCameraSettings.mRotation);
        try {
            // A non-zero result, returned when there is no provider manager, abandons capture
            // without reporting an error.
            if (_prepareProvider() != 0) {
                return;
            }
            mModeConfigBuilder.addPreviewSurface(mProviderMgr.getPreviewSurface())
                    .addCaptureImage(mCameraSettings.mPictureSize.toSize(), ImageFormat.JPEG);
            if (mVideoImageReader != null && mCameraSettings.mFacing != 1) {
                TELogUtils.i(TAG, "Add video surface");
                mModeConfigBuilder.addVideoSurface(mVideoImageReader.getSurface());
            }
            // The permit stays held after configure until onConfigured or onConfigureFailed
            // releases it.
            if (!mCameraLock.tryAcquire(OPEN_CAMERA_TIME_OUT, TimeUnit.MILLISECONDS)) {
                TELogUtils.w(TAG, "innerOpen : Time out waiting to lock camera opening.");
                mCameraEvents.onCameraError(6, -401, "innerOpen : Time out waiting to lock camera opening.");
                return;
            }
            mCameraMode.configure();
            TELogUtils.i(TAG, "Configure...");
        } catch (Throwable e) {
            mCameraLock.release();
            e.printStackTrace();
            TELogUtils.e(TAG, "startCapture failed, " + e.getMessage() , e);
            reset();
            if (mCameraEvents != null) {
                mCameraEvents.onPreviewError(6, -401, null);
            }
        }
    }

    /**
     * Stops preview only when the session is RUNNING; an early return for a missing Mode still
     * passes through finally, where isDeviceReady is false, so the session ends IDLE.
     */
    @Override
    public void stopCapture() {
        TELogUtils.d(TAG, "stopCapture...");
        try {
            mCameraLock.acquire();
            if (!isDeviceReady()) {
                TELogUtils.e(TAG, "Device is not ready.");
                return;
            }
            if (mSessionState == SESSION_STATE_RUNNING) {
                mCameraMode.stopPreview();
            } else {
                TELogUtils.d(TAG, "Invalid state: " + mSessionState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCameraLock.release();
            // The state falls back to OPENED while the mode still exists, otherwise to IDLE, even
            // when stopPreview threw.
            mSessionState = isDeviceReady() ? SESSION_STATE_OPENED : SESSION_STATE_IDLE;
        }
    }

    /**
     * Ignored while OPENING, leaving the pending create to finish; otherwise it resets the
     * session, notifies onCameraClosed and unregisters the device callback.
     */
    @Override
    public void close() {
        TELogUtils.d(TAG, "close...");
        if (mSessionState == SESSION_STATE_OPENING) {
            TELogUtils.i(TAG, "Camera is opening or pending, ignore close operation.");
            return;
        }
        reset();
        mCameraEvents.onCameraClosed(this);
        if (sCameraKit != null) {
            sCameraKit.unregisterCameraDeviceCallback(mCameraCallback);
        }
    }

    @Override
    public int getCameraType() {
        return 6;
    }

    /**
     * Chooses a supported preview size, by target rect when one is given and by aspect ratio
     * otherwise, and stores it in the settings. When the choice equals the current preview size it
     * returns at once and leaves the picture size alone; otherwise the picture size moves to the
     * supported JPEG size closest to the new preview size, starting from the current picture size.
     * Returns null before the camera is opened or when no size fits.
     */
    @Override
    public TEFrameSizei getBestPreviewSize(float ratio, TEFrameSizei rect) {
        if (mSessionState == SESSION_STATE_IDLE || mSessionState == SESSION_STATE_OPENING) {
            TELogUtils.e(TAG, "Camera is not opened, ignore setWhileBalance operation.");
            return null;
        }
        if (!isDeviceReady()) {
            return null;
        }
        List<Size> previewSizes = mModeCharacteristics.getSupportedPreviewSizes(SurfaceTexture.class);
        List<Size> picSizes = mModeCharacteristics.getSupportedCaptureSizes(ImageFormat.JPEG);
        List<TEFrameSizei> frameList = new ArrayList<>();
        for (Size size : previewSizes) {
            frameList.add(new TEFrameSizei(size.getWidth(), size.getHeight()));
        }
        TEFrameSizei previewSize = null;
        if (rect != null) {
            previewSize = TECameraUtils.calcPreviewSize(frameList, rect);
        } else {
            previewSize = TECameraUtils.calcPreviewSizeByRadio(frameList, ratio);
        }
        if (previewSize == null) {
            return null;
        }
        if (previewSize.equals(mCameraSettings.mPreviewSize)) {
            return previewSize;
        }
        mCameraSettings.mPreviewSize = previewSize;

        // The same list is reused for the JPEG sizes, so it is emptied first.
        frameList.clear();
        for (Size size : picSizes) {
            frameList.add(new TEFrameSizei(size.getWidth(), size.getHeight()));
        }
        mCameraSettings.mPictureSize = TECameraUtils.getClosestSupportedSize(
                frameList, mCameraSettings.mPreviewSize, mCameraSettings.mPictureSize);
        return previewSize;
    }

    /**
     * White balance is reported as unsupported, and the white balance and exposure setters below
     * do nothing for this camera type.
     */
    @Override
    public boolean isSupportWhileBalance() {
        return false;
    }

    @Override
    public void setWhileBalance(boolean needWB, String mode) {
    }

    @Override
    public void setExposureCompensation(int expoIndex) {
    }

    /**
     * Combines sensor and display rotation. For facing 1 the sum is mirrored: sensor 270 and
     * display 90 give (270+90)%360 = 0, then (360-0+180)%360 = 180. Other facings subtract: sensor
     * 90 and display 0 give 90. When a provider manager exists whose type is not 1, the result is
     * inverted, so 90 becomes 270. The result is also kept in mCameraRotation.
     */
    @Override
    public int getFrameOrientation() {
        int displayRotation = TECameraUtils.getDeviceOrientation(mContext);
        // Adopts the facing recorded by the last innerOpen.
        mFacing = mNewFacing;
        if (isDeviceReady()) {
            mSensorOrientation = mModeCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        } else {
            TELogUtils.i(TAG, "mCameraCharacteristics is null,use settings rotation");
        }
        TELogUtils.i(TAG, "getFrameOrientation senserOrientation: " + mSensorOrientation);
        if (mFacing == 1) {
            mCameraRotation = (mSensorOrientation + displayRotation) % 360;
            mCameraRotation = (360 - mCameraRotation + 180) % 360;
        } else {
            mCameraRotation = (mSensorOrientation - displayRotation + 360) % 360;
        }
        if (mProviderMgr != null) {
            if (mProviderMgr.getProviderType() != 1){
                mCameraRotation = (360 - mCameraRotation) % 360;
            }
        }
        TELogUtils.i(TAG, "getFrameOrientation mCameraRotation: " + mCameraRotation);
        TELogUtils.i(TAG, "getFrameOrientation mCameraSettings.mFacing: " + mCameraSettings.mFacing);
        return mCameraRotation;
    }

    @Override
    public void zoomV2(float factor) {

    }

    /**
     * Reads the [min, max] zoom ratio range and converts the maximum into steps: a maximum of 10.0
     * gives mMaxZoom 100. The callback gets that single step value as its ratio list and reports
     * zoom as supported when the maximum is above 0.
     */
    @Override
    public void queryZoomAbility(TECameraSettings.ZoomCallback callback) {
        if (!isDeviceReady()) {
            String msg = "Query zoom ability failed, you must open camera first.";
            TELogUtils.e(TAG, msg);
            mCameraEvents.onCameraInfo(mCameraSettings.mCameraType,
                    -411, msg);
            return;
        }
        float[] zoomRange = mModeCharacteristics.getSupportedZoom();
        TELogUtils.d(TAG, "Zoom range: [" + zoomRange[0] + ", " + zoomRange[1] + "]");
        mMaxZoom = zoomRange[1] / ZOOM_STEP_META;
        if (callback != null) {
            List<Integer> zoomRatios = new ArrayList<>(1);
            zoomRatios.add((int) (zoomRange[1] / ZOOM_STEP_META));
            callback.onZoomSupport(mCameraSettings.mCameraType, zoomRange[1] > 0, false, zoomRange[1] / ZOOM_STEP_META, zoomRatios);
        }
    }

    @Override
    public float[] getFOV() {
        return new float[0];
    }

    @Override
    public void queryShaderZoomStep(TECameraSettings.ShaderZoomCallback shaderZoomCallback) {

    }

    /**
     * Converts a step into a ratio: step 15 becomes 1.5 and is applied, while step 5 becomes 0.5
     * and is dropped silently because ratios below 1 are skipped. Only a RUNNING session with a
     * Mode accepts it; otherwise onCameraError gets -420. The callback fires only when setZoom
     * returns 0.
     */
    @Override
    public void startZoom(float zoomStep, TECameraSettings.ZoomCallback callback) {
        float zoom = zoomStep * ZOOM_STEP_META;
        TELogUtils.d(TAG, "startZoom: " + zoom);
        if (zoom < 1) {
            return;
        }
        if (mSessionState != SESSION_STATE_RUNNING) {
            String msg = "Invalid state, state = " + mSessionState;
            mCameraEvents.onCameraError(mCameraSettings.mCameraType,
                    -420, msg);
            return;
        }
        if (!isDeviceReady()) {
            String msg = "Camera may be not opened yet.";
            mCameraEvents.onCameraError(mCameraSettings.mCameraType,
                    -420, msg);
            return;
        }
        int errorCode = mCameraMode.setZoom(zoom);
        if (errorCode != 0) {
            TELogUtils.e(TAG, "Start zoom failed, code = " + errorCode);
        } else {
            if (callback != null) {
                callback.onChange(mCameraSettings.mCameraType, zoom, true);
            }
        }
    }

    @Override
    public void stopZoom(TECameraSettings.ZoomCallback zoomCallback) {

    }

    /**
     * Wraps the raw touch values into TEFocusSettings and defers to the settings-based overload.
     */
    @Override
    public void focusAtPoint(int x, int y, float density, int frameWidth, int frameHeight) {
        TEFocusSettings focusSettings = new TEFocusSettings(x, y, frameWidth, frameHeight, density);
        focusAtPoint(focusSettings);
    }

    @Override
    public void cancelFocus() {

    }

    /**
     * Needs a Mode and characteristics; picks an auto focus type (2 before 3), maps the touch
     * point into the -1000..1000 area using the rotation stored by startCapture, and passes both
     * to setFocus. A failed setFocus is only logged.
     */
    @Override
    public void focusAtPoint(TEFocusSettings focusSettings) {
        TELogUtils.d(TAG, "setFocusAreas...");
        if (mSessionState == SESSION_STATE_OPENING) {
            TELogUtils.d(TAG, "Camera is opening, ignore setFocusAreas operation.");
            return;
        }
        if (!isDeviceReady()) {
            String msg = "Set focus failed, you must open camera first.";
            TELogUtils.e(TAG, msg);
            mCameraEvents.onCameraError(mCameraSettings.mCameraType,
                    -411, msg);
            return;
        }
        int[] supportedFocusTypes = mModeCharacteristics.getSupportedAutoFocus();
        if (supportedFocusTypes.length <= 0) {
            String msg = "Focus type is null";
            TELogUtils.w(TAG, "Do not support focus!");
            mCameraEvents.onCameraInfo(mCameraSettings.mCameraType, -412, msg);
            return;
        }
        // Any non-positive result, including -200 from _selectFocusType, means none of the
        // preferred types is listed.
        final int focusType = _selectFocusType(supportedFocusTypes, true);
        if (focusType <= 0) {
            TELogUtils.w(TAG, "No proper focus type");
            return;
        }
        Rect focusRect =
                _calculateFocusRect(focusSettings, mCameraSettings.mRotation, 0);

        int errorCode = mCameraMode.setFocus(focusType, focusRect);
        if (errorCode != 0) {
            TELogUtils.e(TAG, "Focus"
                    + " @" + focusRect.toShortString()
                    + " failed, code = "
                    + errorCode);
        }
    }

    @Override
    public void takePicture(TECameraSettings.PictureCallback callback) {

    }

    @Override
    public void takePicture(int focusTime, int cancelFocusTime, TECameraSettings.PictureCallback callback) {

    }

    @Override
    public void switchCameraMode(int mode) {

    }

    /**
     * Face detection is toggled through enableFaceDetection, and its status code is discarded
     * here.
     */
    @Override
    public void startCameraFaceDetect() {
        enableFaceDetection(true);
    }

    @Override
    public void stopCameraFaceDetect() {
        enableFaceDetection(false);
    }

    /**
     * Returns -108 without a Mode, -200 when the camera lists no face detection modes or lacks the
     * Camera2 SIMPLE mode, the setFaceDetection code when that fails, and 0 otherwise. The flag
     * turns detection on or off using the SIMPLE mode.
     */
    public int enableFaceDetection(boolean ck) {
        if (!isDeviceReady()) {
            String msg = "Enable face detection failed, you must open camera first.";
            TELogUtils.e(TAG, msg);
            return -108;
        }
        int[] supportedFaceDetection = mModeCharacteristics.getSupportedFaceDetection();
        if (supportedFaceDetection.length <= 0) {
            String msg = "Face detection mode is null";
            TELogUtils.e(TAG, msg);
            return -200;
        }
        if (!TECameraUtils.contains(supportedFaceDetection, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE)) {
            String msg = "Do not supported face detection";
            TELogUtils.e(TAG, msg);
            return -200;
        }
        int errorCode = mCameraMode.setFaceDetection(CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE, ck);
        if (errorCode != 0) {
            TELogUtils.e(TAG, "Enable face detection failed, code = " + errorCode);
            return errorCode;
        }
        return 0;
    }

    /**
     * After checking for a Mode and that any flash mode is listed, reads the per-camera feature
     * bundle for the key that fillFeatures sets from flash mode 3.
     */
    @Override
    public boolean isTorchSupported() {
        String msg = null;
        if (!isDeviceReady()) {
            msg = "Switch flash mode failed, you must open camera first.";
            TELogUtils.e(TAG, msg);
            mCameraEvents.onCameraError(mCameraSettings.mCameraType,
                    -418, msg);
            return false;
        }
        int[] supportedFlashMode = mModeCharacteristics.getSupportedFlashMode();
        if (supportedFlashMode.length <= 0) {
            msg = "Flash mode is null";
            mCameraEvents.onCameraInfo(mCameraSettings.mCameraType, -419, msg);
            return false;
        }
        return getFeatures().get(mCameraSettings.mStrCameraID).getBoolean("camera_torch_supported", false);
    }

    /**
     * On maps to flash request 2 and off to 0; _selectFlashMode turns these into CameraKit flash
     * modes 3 and 1.
     */
    @Override
    public void toggleTorch(boolean on) {
        switchFlashMode(on ? 2 : 0);
    }

    /**
     * Translates the request through _selectFlashMode and applies it; an unlisted request is
     * logged and dropped. Reports -418 through onCameraError without a Mode and -419 through
     * onCameraInfo when no flash modes are listed.
     */
    @Override
    public void switchFlashMode(int mode) {
        TELogUtils.d(TAG, "switchFlashMode: " + mode);
        if (mSessionState == SESSION_STATE_OPENING) {
            TELogUtils.d(TAG, "Camera is opening, ignore switchFlashMode operation.");
            return;
        }
        String msg = null;
        if (!isDeviceReady()) {
            msg = "Switch flash mode failed, you must open camera first.";
            TELogUtils.e(TAG, msg);
            mCameraEvents.onCameraError(mCameraSettings.mCameraType,
                    -418, msg);
            return;
        }
        int[] supportedFlashMode = mModeCharacteristics.getSupportedFlashMode();
        if (supportedFlashMode.length <= 0) {
            msg = "Flash mode is null";
            mCameraEvents.onCameraInfo(mCameraSettings.mCameraType, -419, msg);
            return;
        }
        final int realFlashMode = _selectFlashMode(mode, supportedFlashMode);
        if (realFlashMode < 0) {
            TELogUtils.e(TAG, "Find flash mode: " + mode + " failed.");
            return;
        }

        int errorCode = mCameraMode.setFlashMode(realFlashMode);

        if (errorCode != 0) {
            TELogUtils.e(TAG, "Switch flash failed, code = " + errorCode);
        }
    }

    /**
     * Adds torch support to the base feature bundle, true only when flash mode 3 is listed.
     * mModeCharacteristics is read directly, so it must already be set.
     */
    @Override
    public Bundle fillFeatures() {
        Bundle feature = super.fillFeatures();

        feature.putBoolean("camera_torch_supported",
                TECameraUtils.contains(
                        mModeCharacteristics.getSupportedFlashMode(),
                        3));
        return feature;
    }

    /**
     * Fills mCameraLists and picks the first camera whose facing type matches the request:
     * settings facing 0 looks for CameraKit facing type 1, any other facing looks for 0. Facing 2
     * returns right away and keeps whatever id the settings already hold. Returns -401, after
     * reporting onCameraError, when the kit lists no cameras.
     */
    private int selectCamera() {
        mCameraLists = sCameraKit.getCameraIdList();
        if (mCameraLists == null || mCameraLists.length <= 0) {
            TELogUtils.e(TAG, "Camera size is 0");
            mCameraEvents.onCameraError(mCameraSettings.mCameraType, -401, "selectCamera : Camera size is 0.");
            return -401;
        }
        TECameraMonitor.perfLong("te_record_camera_size", mCameraLists.length);
        if (mCameraSettings.mFacing == 2) {
            return 0;
        }
        final int nFacing = ((mCameraSettings.mFacing) == 0) ? 1 : 0;
        mCameraSettings.mStrCameraID = "";
        for(String id : mCameraLists) {
            CameraInfo cameraInfo = sCameraKit.getCameraInfo(id);
            if (cameraInfo != null && cameraInfo.getFacingType() == nFacing) {
                mCameraSettings.mStrCameraID = id;
                break;
            }
        }
        if (mCameraSettings.mStrCameraID == "") {
            TELogUtils.w(TAG, "Could not find available camera id");
            // Falls back to the first listed camera and rewrites the settings facing to agree with
            // it: type 1 sets facing 0 and type 0 sets facing 1, the reverse of the lookup above.
            mCameraSettings.mStrCameraID = mCameraLists[0];
            CameraInfo cameraInfo = sCameraKit.getCameraInfo(mCameraLists[0]);
            if(cameraInfo.getFacingType() == 1) {
                mCameraSettings.mFacing = 0;
            } else if(cameraInfo.getFacingType() == 0) {
                mCameraSettings.mFacing = 1;
            } else {
                TELogUtils.w(TAG, "Unknown facing.");
            }
        }
        return 0;
    }

    /**
     * Returns to IDLE, stops preview on and releases any Mode, and clears the characteristics and
     * builder, which makes isDeviceReady false. mVideoImageReader and the permit are left as they
     * are.
     */
    private void reset() {
        mSessionState = SESSION_STATE_IDLE;
        if (mCameraMode != null) {
            mCameraMode.stopPreview();
            mCameraMode.release();
            mCameraMode = null;
        }
        mModeCharacteristics = null;
        mModeConfigBuilder = null;
    }

    /**
     * True only when the shared kit, the Mode and its characteristics are all present; the Mode
     * appears in onCreated, so this stays false while OPENING.
     */
    private boolean isDeviceReady() {
        if (sCameraKit == null ||
                mCameraMode == null ||
                mModeCharacteristics == null) {
            return false;
        }
        return true;
    }

    /**
     * Device-level events are only logged; availability or torch changes do not alter the session
     * state.
     */
    private final CameraDeviceCallback mCameraCallback = new CameraDeviceCallback() {

        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            Log.d(TAG, "onCameraAvailable: " + cameraId);
        }

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            Log.d(TAG, "onCameraUnavailable: " + cameraId);
        }

        @Override
        public void onCameraAccessPrioritiesChanged(@NonNull String cameraId) {
            Log.d(TAG, "onCameraAccessPrioritiesChanged: " + cameraId);
        }

        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            Log.d(TAG, "onTorchModeChanged: " + cameraId + ",enable= " + enabled);
        }

        @Override
        public void onTorchModeUnavailable(String cameraId) {
            Log.d(TAG, "onTorchModeUnavailable: " + cameraId);
        }

    };

    /**
     * Hands the supported SurfaceTexture preview sizes to the provider manager, then takes the
     * preview size from the provider when it drives preview, or computes the closest supported one
     * itself. Reports the size through onCameraInfo code 50, snaps the picture size to the closest
     * supported JPEG size and rebuilds the video reader. Returns -100 without a provider manager,
     * else 0.
     */
    private int _prepareProvider() {
        if (mProviderMgr == null) {
            TELogUtils.e(TAG, "ProviderManager is null.");
            return -100;
        }

        List<Size> previewSizes = mModeCharacteristics.getSupportedPreviewSizes(SurfaceTexture.class);
        List<TEFrameSizei> frameList = new ArrayList<>();
        for (Size size : previewSizes) {
            frameList.add(new TEFrameSizei(size.getWidth(), size.getHeight()));
            TELogUtils.d(TAG, "Supported PreviewSize: " + size.toString());
        }
        mProviderMgr.initProvider(frameList, mCameraSettings.mPreviewSize);

        if (mProviderMgr.getProvider().isPreview()) {
            mCameraSettings.mPreviewSize = mProviderMgr.getPreviewSize();
        } else {
            TELogUtils.w(TAG, "This provider is not used for preview, " +
                    "calculate preview size separately.");
            mCameraSettings.mPreviewSize = TECameraUtils.calcPreviewSize(frameList, mCameraSettings.mPreviewSize);
        }
        TELogUtils.d(TAG, "PreviewSize: " + mCameraSettings.mPreviewSize);
        if (mCameraSettings.mPreviewSize != null) {
            mCameraEvents.onCameraInfo(50,
                    0, mCameraSettings.mPreviewSize.toString());
        }

        List<Size> officialPictureSizes =
                mModeCharacteristics.getSupportedCaptureSizes(ImageFormat.JPEG);
        List<TEFrameSizei> pictureSizes = TECameraUtils.convertSizes(officialPictureSizes);
        mCameraSettings.mPictureSize = TECameraUtils.getClosestSupportedSize(pictureSizes,
                mCameraSettings.mPictureSize);
        TELogUtils.d(TAG, "PictureSize: " + mCameraSettings.mPictureSize);

        prepareVideoImageReader();
        return 0;
    }

    /**
     * Receives the asynchronous results of createMode and configure; every callback except
     * onReleased hands back the permit that innerOpen or startCapture took.
     */
    private final ModeStateCallback mModeStateCallback = new ModeStateCallback() {
        // Stores the Mode and its config builder, wiring the data and state callbacks onto
        // mHandler before startCapture adds surfaces, then sets OPENED and reports success through
        // onCameraOpened.
        @Override
        public void onCreated(Mode mode) {
            TELogUtils.d(TAG, "mModeStateCallback onCreated: mode = " + mModeType);
            mCameraLock.release();

            mCameraMode = mode;
            mModeConfigBuilder = mCameraMode.getModeConfigBuilder();
            mModeConfigBuilder.setDataCallback(mActionDataCallback, mHandler);
            mModeConfigBuilder.setStateCallback(mActionStateCallback, mHandler);

            mSessionState = SESSION_STATE_OPENED;
            if (mCameraEvents != null) {
                mCameraEvents.onCameraOpened(2, 0, null);
            } else {
                TELogUtils.e(TAG, "mCameraEvents is null!");
            }
            mIsFirstOpenCamera = false;
        }

        @Override
        public void onCreateFailed(String cameraId, int modeType, int errorCode){
            super.onCreateFailed(cameraId, modeType, errorCode);
            TELogUtils.d(TAG, "mModeStateCallback onCreated failed");
            mCameraLock.release();
            // ERROR makes the next innerOpen reset before retrying.
            mSessionState = SESSION_STATE_ERROR;
            if (mCameraEvents != null) {
                mCameraEvents.onCameraOpened(2, errorCode, null);
            } else {
                TELogUtils.e(TAG, "mCameraEvents is null!");
            }
        }

        @Override
        public void onConfigured(Mode mode) {
            TELogUtils.d(TAG, "mModeStateCallback onConfigured");
            mCameraLock.release();
            mSessionState = SESSION_STATE_RUNNING;

            mCameraMode = mode;
            if (mCameraMode == null ) {
                TELogUtils.e(TAG, "mModeStateCallback failed.");
                return;
            }
            // Preview starts only after configure succeeds, and face detection is switched on each
            // time.
            mCameraMode.startPreview();
            enableFaceDetection(true);
        }

        @Override
        public void onConfigureFailed(Mode mode, int errorCode) {
            mCameraLock.release();
            super.onConfigureFailed(mode, errorCode);
        }

        @Override
        public void onReleased(Mode mode) {
            Log.d(TAG, "mModeStateCallback onModeReleased: ");
        }

        // Only logs and releases the permit; the session state is not changed here.
        @Override
        public void onFatalError(Mode mode, int errorCode) {
            super.onFatalError(mode, errorCode);
            TELogUtils.d(TAG, "mModeStateCallback onError: " + errorCode);
            mCameraLock.release();
        }
    };

    /**
     * Captured images and thumbnails are only logged.
     */
    private final ActionDataCallback mActionDataCallback = new ActionDataCallback() {
        @Override
        public void onThumbnailAvailable(Mode mode, int size, Size thumbSize, byte[] thumb) {
            TELogUtils.d(TAG, "onThumbnailAvailable: ");
        }

        @Override
        public void onImageAvailable(Mode mode, int state, Image image) {
            TELogUtils.d(TAG, "onImageAvailable: save img");
        }
    };

    /**
     * Preview, capture, focus and face-detection states are only logged; nothing here changes the
     * session.
     */
    private final ActionStateCallback mActionStateCallback = new ActionStateCallback() {
        @Override
        public void onPreview(Mode mode, int state , PreviewResult result) {
            switch (state) {
                case 1:
                    TELogUtils.d(TAG, "preview started！");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTakePicture(Mode mode, int state, TakePictureResult result) {
            {
                switch (state) {
                    case 1:
                        TELogUtils.d(TAG, "onState: STATE_CAPTURE_STARTED");
                        break;
                    case 5:
                        TELogUtils.d(TAG, "onState: STATE_CAPTURE_COMPLETED");
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFocus(Mode mode, int state, @Nullable FocusResult result) {
            super.onFocus(mode, state, result);
            TELogUtils.d(TAG, "Focus state: " + state);
        }

        @Override
        public void onFaceDetection(Mode mode, int state, @Nullable FaceDetectionResult result) {
            super.onFaceDetection(mode, state, result);
            TELogUtils.d(TAG,
                    "state: " + state + ", result: " + (result == null ? 0 : result.getFaces().length));
        }
    };

    /**
     * Maps a touch point into the -1000..1000 metering space and places a square there whose side
     * is density * 90 px rounded, doubled when enlarge is non-zero. Example: density 3 gives side
     * 270; x 540 on a 1080-wide frame gives centreX 0, so left = -135 and right = -135 + 270 =
     * 135. left and top are clamped to the range, while right and bottom go through the
     * one-argument clamp.
     */
    protected Rect _calculateFocusRect(TEFocusSettings settings, int rotation, int enlarge) {
        float x = settings.getX();
        float y = settings.getY();
        int focusDiameter = Float.valueOf(
                settings.getDisplayDensity() * 90.0f + 0.5f).intValue();
        if (enlarge != 0) {
            focusDiameter *= 2;
        }
        final int frameWidth = settings.getWidth();
        final int frameHeight = settings.getHeight();
        int centerX = (int) (x * 2000f / frameWidth) - 1000;
        int centerY = (int) (y * 2000f / frameHeight) - 1000;

        int left = TECameraUtils.clamp(centerX - focusDiameter / 2, -1000, 1000);
        int top = TECameraUtils.clamp(centerY - focusDiameter / 2, -1000, 1000);
        int right = TECameraUtils.clamp(left + focusDiameter);
        int bottom = TECameraUtils.clamp(focusDiameter + top);

        Rect focusRect = new Rect(left, top, right, bottom);
        TELogUtils.i(TAG, "Focus Rect: [left, top, right, bottom] = [" + focusRect.left
                + ", " + focusRect.top + ", " + focusRect.right + ", " + focusRect.bottom + "]");
        return focusRect;
    }

    /**
     * Records which of types 1, 2 and 3 are listed and ignores other values. For auto focus it
     * prefers 2, then 3; otherwise it needs 1. Returns -200 when the wanted types are absent.
     */
    protected int _selectFocusType(int[] availableFocusTypes, boolean isAutoFocus) {
        boolean ckAuto = false;
        boolean ckFixed = false;
        boolean ckContinuousPicture = false;
        for (int type : availableFocusTypes) {
            if (type == 2) {
                ckAuto = true;
            } else if (type == 1) {
                ckFixed = true;
            } else if (type == 3) {
                ckContinuousPicture = true;
            }
        }
        if (isAutoFocus) {
            if (ckAuto) {
                return 2;
            } else if (ckContinuousPicture) {
                return 3;
            }
        } else {
            if (ckFixed) {
                return 1;
            }
        }
        return -200;
    }

    /**
     * Packs listed CameraKit flash modes 0..3 into bits 0..3, then maps the request: 0 needs mode
     * 1, 1 needs 2, 2 needs 3, and 3 needs 0. Example: listed {0, 2} gives binary 101, so request
     * 1 returns 2 while request 0 returns -200.
     */
    protected int _selectFlashMode(int mode, int[] availableModes) {
        int flashmode = 0;
        for (int m : availableModes) {
            switch (m){
                case 0:
                    flashmode |= 1;
                    break;
                case 1:
                    flashmode |= 1 << 1;
                    break;
                case 2:
                    flashmode |= 1 << 2;
                    break;
                case 3:
                    flashmode |= 1 << 3;
                    break;
                default:
                    break;
            }
        }
        TELogUtils.d(TAG, "Supported flash mode: "
                + Integer.toBinaryString(flashmode));
        if (mode == 0) {
            if ((flashmode & (1 << 1)) > 0) {
                return 1;
            }
        } else if (mode == 1) {
            if ((flashmode & (1 << 2)) > 0) {
                return 2;
            }
        } else if (mode == 2) {
            if ((flashmode & (1 << 3)) > 0) {
                return 3;
            }
        } else if (mode == 3) {
            if ((flashmode & 1) > 0) {
                return 0;
            }
        }
        return -200;
    }

    /**
     * Closes any previous reader, then picks the video size closest to the current preview size
     * and creates a two-image JPEG ImageReader delivering to mHandler; its listener ignores
     * frames. Returns early without a new reader when no video size is listed or the closest one
     * is not valid.
     */
    private void prepareVideoImageReader() {
        if (mVideoImageReader != null) {
            mVideoImageReader.close();
        }
        List<Size> sizes = getSupportedVideoSize(30);
        if (sizes.size() <= 0) {
            TELogUtils.w(TAG, "No valid video size");
            return;
        }
        List<TEFrameSizei> videoSizes = TECameraUtils.convertSizes(sizes);
        TEFrameSizei videoSize = TECameraUtils.getClosestSupportedSize(
                videoSizes, mCameraSettings.mPreviewSize);
        if (!videoSize.isValid()) {
            TELogUtils.w(TAG, "Could find valid video size");
            return;
        }
        TELogUtils.w(TAG, "Video size: " + videoSize);
        ImageReader.OnImageAvailableListener mOnVideoImageAvailableListener =
                new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {}
                };
        mVideoImageReader = ImageReader.newInstance(videoSize.width, videoSize.height, ImageFormat.JPEG, 2);
        mVideoImageReader.setOnImageAvailableListener(mOnVideoImageAvailableListener, mHandler);
    }

    /**
     * Checks the camera's supported mode list and, only when modeType is listed, makes it the
     * current mModeType.
     */
    private boolean isValidMode(String strCameraID, int modeType) {
        TELogUtils.d(TAG, "isValidMode: " + modeType + "cameraId: " + strCameraID);
        if (!TECameraUtils.contains(sCameraKit.getSupportedModes(strCameraID), modeType)) {
            TELogUtils.d(TAG, "change to a invalid mode");
            return false;
        }
        mModeType = modeType;
        return true;
    }

    /**
     * Reads the MediaRecorder video size map from the characteristics; when it holds key 30 the
     * list stored under formatType is returned, otherwise an empty list.
     */
    private List<Size> getSupportedVideoSize(int formatType) {
        final Map<Integer, List<Size>> videoSizeMap =
                mModeCharacteristics.getSupportedVideoSizes(MediaRecorder.class);
        if (videoSizeMap != null && videoSizeMap.containsKey(30))
            return videoSizeMap.get(formatType);
        return new ArrayList<>(0);
    }

}
