/*
 * Static entry point for the com.miui.camera based camera path. It builds a TEOGXMCameraImp, which
 * the caller receives as a TECamera2, and forwards stabilization and hidden-camera-id requests to
 * the com.miui.camera library. The int constants are camera and session type values for callers.
 */
package com.ss.android.ttvecamera;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.miui.camera.MiCamera2;
import com.miui.camera.MiCameraCompat;
import com.ss.android.ttvecamera.hardware.TECameraOGXMProxy;
import com.ss.android.ttvecamera.hardware.micamera.TEOGXMCameraImp;

public class TEOGXMCameraCompat {

    public static final int CAMERA_TYPE_REAR_MAIN = 0;
    public static final int CAMERA_TYPE_FRONT_MAIN = 1;
    public static final int CAMERA_TYPE_ULTRA_WIDE = 21;
    private static final String TAG = "TEOGXMCameraImp";
    public static final int SESSION_TYPE_VIDEO = 32772;

    /**
     * Each call constructs a new camera object; nothing is cached here.
     */
    public static TECamera2 createCamera(int id, final Context context,
                                         TECameraBase.CameraEvents cameraEvents,
                                         final Handler handler,
                                         TECameraBase.PictureSizeCallBack pictureSizeCallBack) {
        return new TEOGXMCameraImp(id, context, cameraEvents, handler, pictureSizeCallBack);
    }

    /**
     * The argument order differs from MiCameraCompat.applyAntiShake, which takes the builder
     * first; the stabilization flag is passed through unchanged.
     */
    public static void applyAntiShake(@NonNull CameraCharacteristics characteristics, @NonNull CaptureRequest.Builder requestBuilder, boolean isStabilization) {
        MiCameraCompat.applyAntiShake(requestBuilder, characteristics, isStabilization);
    }

    /**
     * type is expected to be one of the TECameraOGXMProxy.MiCameraHideType values, and the id
     * string comes straight from MiCamera2.
     */
    public static String getHideCameraId(@TECameraOGXMProxy.MiCameraHideType int type) {
        return MiCamera2.getHideCameraId(type);
    }
}
