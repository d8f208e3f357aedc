// Stand-in for the Xiaomi camera kit (com.miui.camera), served only by Xiaomi's repository: the vendor's extra
// ("hidden") cameras and session options are a device feature this build has none of. Ids are the plain Camera2
// ids of the number given; opening and session creation go to the standard Camera2 API, the vendor operating
// mode is not applied, and there is nothing vendor-specific to prepare before a session closes.
package com.miui.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import java.util.List;

public final class MiCamera2 {
    private MiCamera2() {
    }

    public static String getHideCameraId(int type) {
        return String.valueOf(type);
    }

    @SuppressWarnings("MissingPermission")
    public static void openCamera(int position, CameraDevice.StateCallback callback, Handler handler, CameraManager manager)
            throws CameraAccessException {
        manager.openCamera(getHideCameraId(position), callback, handler);
    }

    public static void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler,
                                            CameraDevice device, int operatingMode) throws CameraAccessException {
        device.createCaptureSession(outputs, callback, handler);
    }

    public static void prepareCloseVideoSession(CameraCaptureSession session, CaptureRequest.Builder builder) {
    }
}
