// Stand-in for the maker's media-lib vendor camera (camera device SDK, served by no registry):
// no device here has the vendor's camera kit, so none of its features is supported.
package com.ss.android.medialib.camera;

import android.content.Context;

public class IESCHRYCamera extends Camera2 {
    /** A feature of the vendor camera kit. */
    public enum HwCameraFeature { WIDE_ANGLE, BODY_BEAUTY, SUPER_SLOW_MOTION, ANTI_SHAKE }

    private int cameraMode;
    private int nextCameraMode;
    private String outputPath;

    @Override
    protected int cameraType() {
        return 3;
    }

    public static boolean isDevicesSupported(Context context) {
        return false;
    }

    public static boolean isSupportWideAngle(Context context) {
        return false;
    }

    /** The listener (a CHRYFeatureListener) would hear the kit's features; without the kit it hears nothing. */
    public void setFeatureListener(Object listener) {
    }

    public void setCameraMode(int mode) {
        cameraMode = mode;
    }

    public void setNextCameraMode(int mode) {
        nextCameraMode = mode;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setSlowMotionListener(SlowMotionListener listener) {
    }

    public void takeSuperSlowMotion() throws Exception {
        throw new UnsupportedOperationException("super slow motion needs the vendor camera kit");
    }

    public boolean isSupportBodyBeauty() {
        return false;
    }

    public void enableBodyBeauty(boolean enable) {
    }

    public void setBodyBeautyLevel(int level) {
    }
}
