// Stand-in for the maker's media-lib Camera1 camera (camera device SDK, served by no registry).
// There is no camera driver behind it here: open reports failure to the listener, and the other
// operations do nothing or answer "not supported".
package com.ss.android.medialib.camera;

import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.List;

public class Camera1 implements IESCameraInterface {
    /** Code reported when a camera is asked to open. */
    public static final int ERROR_NO_CAMERA = -1;
    private int orientation;
    private int position = -1;

    protected int cameraType() {
        return 1;
    }

    @Override
    public void init(CameraParams params) {
    }

    @Override
    public boolean open(int position, CameraOpenListener listener) {
        this.position = position;
        if (listener != null) {
            listener.onOpenFail(cameraType(), ERROR_NO_CAMERA, "no camera device in this build");
        }
        return false;
    }

    @Override
    public boolean changeCamera(int position, CameraOpenListener listener) {
        return open(position, listener);
    }

    @Override
    public void close() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void startPreview(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void startPreviewWithCallback() {
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void setPreviewRatio(float value) {
    }

    @Override
    public int setOrientationDegrees(int orientationDegrees) {
        orientation = orientationDegrees;
        return orientation;
    }

    @Override
    public int getOrientationDegrees() {
        return orientation;
    }

    @Override
    public int[] initCameraParam() {
        return new int[]{0, 0};
    }

    @Override
    public int[] getPreviewWH() {
        return new int[]{0, 0};
    }

    @Override
    public int getImageFormat() {
        return 0;
    }

    @Override
    public List<int[]> getSupportedPreviewSizes() {
        return new ArrayList<>();
    }

    @Override
    public int getCameraPosition() {
        return position;
    }

    @Override
    public boolean currentValid() {
        return false;
    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    @Override
    public void setZoom(float scale) {
    }

    @Override
    public void startZoom(float scale) {
    }

    @Override
    public void stopZoom() {
    }

    @Override
    public float getMaxZoom() {
        return 0;
    }

    @Override
    public float getShaderStep() {
        return 0;
    }

    @Override
    public void setZoomListener(ZoomListener listener) {
    }

    @Override
    public void setShaderZoomListener(ShaderZoomListener listener) {
    }

    @Override
    public void setCameraPreviewListener(CameraPreviewListener listener) {
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
    }

    @Override
    public boolean isTorchSupported() {
        return false;
    }

    @Override
    public void enableTorch(boolean enabled) {
    }

    @Override
    public boolean switchFlashMode(int mode) {
        return false;
    }

    @Override
    public void cancelAutoFocus() {
    }

    @Override
    public boolean setFocusAreas(int originWidth, int originHeight, float windowWidth, float[] points, int degree) {
        return false;
    }

    @Override
    public void setEnableAntiShake(boolean value) {
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return false;
    }

    @Override
    public boolean setVideoStabilization(boolean enable) {
        return false;
    }

    @Override
    public void takePicture(int width, int height, CaptureListener listener) {
        if (listener != null) {
            listener.onResult(null);
        }
    }
}
