// Stand-in for the maker's camera capture front (camera device SDK, served by no registry): runs
// a camera for a preview texture and tells its observer. No device is behind it here: start()
// tells the observer that the capture could not start.
package com.ss.android.ttvecamera;

import android.graphics.SurfaceTexture;

public class TECameraCapture {
    public interface CameraObserver {
        void onCaptureStarted(int cameraType, int ret);

        void onCaptureStopped(int ret);

        void onError(int error, String msg);

        void onInfo(int type, int ret, String msg);
    }

    private final CameraObserver observer;
    private int exposure;

    public TECameraCapture(CameraObserver observer) {
        this.observer = observer;
    }

    public int start(SurfaceTexture surfaceTexture, int textureId) {
        if (observer != null) {
            observer.onError(TECamera2.ERROR_NO_CAMERA, "no camera device in this build");
            observer.onCaptureStarted(0, TECamera2.ERROR_NO_CAMERA);
        }
        return TECamera2.ERROR_NO_CAMERA;
    }

    public int disConnect() {
        if (observer != null) {
            observer.onCaptureStopped(0);
        }
        return 0;
    }

    public int switchCamera(int facing) {
        return TECamera2.ERROR_NO_CAMERA;
    }

    public void focusAtPoint(int viewWidth, int viewHeight, float areaScale, int x, int y) {
    }

    public void cancelFocus() {
    }

    public void toggleTorch(boolean on) {
    }

    public boolean isSupportedExposureCompensation() {
        return false;
    }

    public TECameraSettings.ExposureCompensationInfo getCameraECInfo() {
        return new TECameraSettings.ExposureCompensationInfo();
    }

    public int getExposureCompensation() {
        return exposure;
    }

    public void setExposureCompensation(int index) {
    }

    public void upExposureCompensation() {
    }

    public void downExposureCompensation() {
    }
}
