/*
 * Static helpers that pass CHRY-only camera features to an IESCameraInterface when it is an
 * IESCHRYCamera. Most helpers check the runtime type first, so a null or non-CHRY camera falls
 * through to a no-op, -1 or false. createCamera supplies the instance these helpers expect. The
 * static capability checks need only a Context.
 */
package com.ss.android.medialib.camera;

import android.content.Context;

/**
 * 华为CHRY定制的特性，目前只兼容CHRY。CHRY专用兼容类
 */
public class CHRYCameraCompat {
    public static IESCameraInterface createCamera() {
        return new IESCHRYCamera();
    }

    public static boolean isDeviceSupported(Context context) {
        return IESCHRYCamera.isDevicesSupported(context);
    }

    public static void setFeatureListener(IESCameraInterface camera, CHRYFeatureListener listener) {
        // instanceof is also false for null, so a null or non-CHRY camera makes each of these
        // setters a silent no-op.
        if (camera instanceof IESCHRYCamera) {
            ((IESCHRYCamera) camera).setFeatureListener(listener);
        }
    }

    public static void setCameraMode(IESCameraInterface camera, int mode) {
        if (camera instanceof IESCHRYCamera) {
            ((IESCHRYCamera) camera).setCameraMode(mode);
        }
    }

    public static void setNextCameraMode(IESCameraInterface camera, int mode) {
        if (camera instanceof IESCHRYCamera) {
            ((IESCHRYCamera) camera).setNextCameraMode(mode);
        }
    }

    public static void setOutputPath(IESCameraInterface camera, String path) {
        if (camera instanceof IESCHRYCamera) {
            ((IESCHRYCamera) camera).setOutputPath(path);
        }
    }

    public static void setSlowMotionListener(
            IESCameraInterface camera,
            SlowMotionListener listener) {
        if (camera instanceof IESCHRYCamera) {
            ((IESCHRYCamera) camera).setSlowMotionListener(listener);
        }
    }

    /**
     * Exceptions from the CHRY camera reach the caller; for a non-CHRY camera the method returns
     * without capturing anything.
     */
    public static void takeSuperSlowMotion(IESCameraInterface camera) throws Exception {
        if (camera instanceof IESCHRYCamera) {
            ((IESCHRYCamera) camera).takeSuperSlowMotion();
        }
    }

    public static int getCameraMode(IESCameraInterface camera) {
        if (camera instanceof IESCHRYCamera) {
            return ((IESCHRYCamera) camera).getCameraMode();
        }
        // -1 marks a null or non-CHRY camera; real mode values come only from IESCHRYCamera.
        return -1;
    }

    public static boolean isSupportWideAngle(Context context) {
        return IESCHRYCamera.isSupportWideAngle(context);
    }

    public static boolean isSupportBodyBeauty(IESCameraInterface camera) {
        if (camera instanceof IESCHRYCamera) {
            return ((IESCHRYCamera) camera).isSupportBodyBeauty();
        }
        return false;
    }

    /**
     * The result only reports whether the call was forwarded, not whether the camera applied it.
     * False means the camera is not a CHRY camera.
     */
    public static boolean enableBodyBeauty(IESCameraInterface camera,
                                           boolean enable) {
        if (camera instanceof IESCHRYCamera) {
            ((IESCHRYCamera) camera).enableBodyBeauty(enable);
            return true;
        }
        return false;
    }

    /**
     * As with enableBodyBeauty, true only means the level was handed to a CHRY camera.
     */
    public static boolean setBodyBeautyLevel(IESCameraInterface camera,
                                             int level) {
        if (camera instanceof IESCHRYCamera) {
            ((IESCHRYCamera) camera).setBodyBeautyLevel(level);
            return true;
        }
        return false;
    }

    public static boolean isCHRYCamera(IESCameraInterface camera) {
        return (camera instanceof IESCHRYCamera);
    }

    /**
     * Requires a CHRY camera: with no type check, any other implementation throws
     * ClassCastException, and null throws NullPointerException.
     */
    public static void setEnableAntiShake(IESCameraInterface camera, boolean enable) {
        ((IESCHRYCamera) camera).setEnableAntiShake(enable);
    }

    /**
     * Same unchecked cast. Body beauty is enabled before the level is set, as with separate calls
     * to enableBodyBeauty and setBodyBeautyLevel.
     */
    public static void setBodyBeauty(IESCameraInterface camera, boolean enable, int level) {
        ((IESCHRYCamera) camera).enableBodyBeauty(enable);
        ((IESCHRYCamera) camera).setBodyBeautyLevel(level);
    }
}
