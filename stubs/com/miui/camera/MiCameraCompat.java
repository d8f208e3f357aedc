// Stand-in for the Xiaomi camera kit (com.miui.camera), served only by Xiaomi's repository: anti-shake through the
// standard Camera2 video stabilization setting, where the camera offers it.
package com.miui.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

public final class MiCameraCompat {
    private MiCameraCompat() {
    }

    public static void applyAntiShake(CaptureRequest.Builder builder, CameraCharacteristics characteristics, boolean enable) {
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        boolean supported = false;
        if (modes != null) {
            for (int mode : modes) {
                if (mode == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON) supported = true;
            }
        }
        if (!supported) return;
        builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                enable ? CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON : CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
    }
}
