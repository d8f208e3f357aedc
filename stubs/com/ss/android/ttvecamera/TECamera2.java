// Stand-in for the maker's Camera2-API camera (camera device SDK, served by no registry). There
// is no camera driver behind it here: open() reports to the owner that the camera could not be
// opened, and the other operations do nothing or answer "not supported".
package com.ss.android.ttvecamera;

import android.content.Context;
import android.os.Handler;

public class TECamera2 extends TECameraBase {
    /** Error code reported when a camera is asked to open. */
    public static final int ERROR_NO_CAMERA = -401;
    private final int cameraType;

    public TECamera2(int cameraType, Context context, CameraEvents events, Handler handler,
                     PictureSizeCallBack pictureSizeCallBack) {
        super(context, events, handler);
        this.cameraType = cameraType;
    }

    public static TECamera2 create(int cameraType, Context context, CameraEvents events, Handler handler,
                                   PictureSizeCallBack pictureSizeCallBack) {
        return new TECamera2(cameraType, context, events, handler, pictureSizeCallBack);
    }

    @Override
    public int open(TECameraSettings settings) {
        super.open(settings);
        return reportNoCamera();
    }

    @Override
    public int open(int facing, int previewWidth, int previewHeight, int fps, int error, boolean ck) {
        return reportNoCamera();
    }

    private int reportNoCamera() {
        final CameraEvents events = mCameraEvents;
        if (events != null) {
            Runnable report = () -> events.onCameraOpened(cameraType, ERROR_NO_CAMERA, null);
            if (mHandler != null) {
                mHandler.post(report);
            } else {
                report.run();
            }
        }
        return ERROR_NO_CAMERA;
    }

    @Override
    public void startCapture() {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void close() {
        if (mCameraEvents != null) {
            mCameraEvents.onCameraClosed(this);
        }
    }

    @Override
    public int getCameraType() {
        return cameraType;
    }

    @Override
    public TEFrameSizei getBestPreviewSize(float ratio, TEFrameSizei rect) {
        return null;
    }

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

    @Override
    public int getFrameOrientation() {
        return mCameraRotation;
    }

    @Override
    public void zoomV2(float factor) {
    }

    @Override
    public void queryZoomAbility(TECameraSettings.ZoomCallback callback) {
        if (callback != null) {
            callback.onZoomSupport(cameraType, false, false, 0f, null);
        }
    }

    @Override
    public float[] getFOV() {
        return new float[]{0f, 0f};
    }

    @Override
    public void queryShaderZoomStep(TECameraSettings.ShaderZoomCallback callback) {
    }

    @Override
    public void startZoom(float zoomStep, TECameraSettings.ZoomCallback callback) {
    }

    @Override
    public void stopZoom(TECameraSettings.ZoomCallback callback) {
    }

    @Override
    public void focusAtPoint(int x, int y, float density, int frameWidth, int frameHeight) {
    }

    @Override
    public void focusAtPoint(TEFocusSettings focusSettings) {
    }

    @Override
    public void cancelFocus() {
    }

    @Override
    public void takePicture(TECameraSettings.PictureCallback callback) {
        if (callback != null) {
            callback.onTakenFail(new IllegalStateException("camera not open"));
        }
    }

    @Override
    public void takePicture(int focusTime, int cancelFocusTime, TECameraSettings.PictureCallback callback) {
        takePicture(callback);
    }

    @Override
    public void switchCameraMode(int mode) {
    }

    @Override
    public void startCameraFaceDetect() {
    }

    @Override
    public void stopCameraFaceDetect() {
    }

    @Override
    public boolean isTorchSupported() {
        return false;
    }

    @Override
    public void toggleTorch(boolean on) {
    }

    @Override
    public void switchFlashMode(int mode) {
    }
}
