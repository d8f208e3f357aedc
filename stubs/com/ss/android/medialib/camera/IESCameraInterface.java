// Stand-in for the maker's media-lib camera interface (camera device SDK, served by no registry): the camera
// operations and callbacks the recorder uses, as IESOGXMCamera implements them. Camera types in
// callbacks: 1 Camera1, 2 Camera2, 3 vendor, 4 vendor Camera2.
package com.ss.android.medialib.camera;

import android.graphics.SurfaceTexture;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IESCameraInterface {
    /** The media lib's hardware level by Android's (index: LIMITED 0, FULL 1, LEGACY 2, LEVEL_3 3). */
    int[] CameraHWLevelAndroid2VE = {2, 3, 1, 4};

    @IntDef({0, 1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    @interface FlashMode {
    }

    interface CameraOpenListener {
        void onOpenSuccess(int cameraType);

        void onOpenFail(int cameraType, int code, String msg);
    }

    interface CameraPreviewListener {
        void onPreview();
    }

    interface ZoomListener {
        void onZoomSupport(int cameraType, boolean supportZoom, boolean supportSmooth, float maxZoom, List<Integer> ratios);

        void onChange(int cameraType, float zoomValue, boolean stopped);
    }

    interface ShaderZoomListener {
        void getShaderStep(float step);
    }

    interface CaptureListener {
        void onResult(ImageFrame frame);
    }

    interface FrameCallback {
        void onPreviewFrame(int cameraType, ImageFrame frame);
    }

    void init(CameraParams params);

    boolean open(int position, CameraOpenListener listener);

    boolean changeCamera(int position, CameraOpenListener listener);

    void close();

    void release();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void startPreview(SurfaceTexture surfaceTexture);

    void startPreview();

    void startPreviewWithCallback();

    void stopPreview();

    void setPreviewRatio(float value);

    int setOrientationDegrees(int orientationDegrees);

    int getOrientationDegrees();

    int[] initCameraParam();

    int[] getPreviewWH();

    int getImageFormat();

    List<int[]> getSupportedPreviewSizes();

    int getCameraPosition();

    boolean currentValid();

    boolean isCapturing();

    void setZoom(float scale);

    void startZoom(float scale);

    void stopZoom();

    float getMaxZoom();

    float getShaderStep();

    void setZoomListener(ZoomListener listener);

    void setShaderZoomListener(ShaderZoomListener listener);

    void setCameraPreviewListener(CameraPreviewListener listener);

    void setFrameCallback(FrameCallback callback);

    boolean isTorchSupported();

    void enableTorch(boolean enabled);

    boolean switchFlashMode(@FlashMode int mode);

    void cancelAutoFocus();

    boolean setFocusAreas(int originWidth, int originHeight, float windowWidth, float[] points, int degree);

    void setEnableAntiShake(boolean value);

    boolean isVideoStabilizationSupported();

    boolean setVideoStabilization(boolean enable);

    void takePicture(int width, int height, CaptureListener listener);
}
