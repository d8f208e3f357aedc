/*
 * Builds a camera from a CameraType code, falling back to Camera1 whenever the requested type
 * cannot be used.
 */
package com.ss.android.medialib.camera;

import android.os.Build;

public class CameraFactory {

    public interface CameraType {
        int CAMERA_1 = 1;
        int CAMERA_2 = 2;
        int CAMERA_HW = 3;
    }

    public static IESCameraInterface createCamera(int type) {
        switch (type) {
            case CameraType.CAMERA_1: {
                return new Camera1();
            }
            case CameraType.CAMERA_2: {
                // Camera2 is chosen only on API 21 or later and when the lowercased device model
                // is in the allow list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        (Cam2EnableConfig.CAM2_ENABLE_LIST.contains(Build.MODEL.toLowerCase()))) {
                    return new Camera2();
                } else {
                    return new Camera1();
                }
            }
            case CameraType.CAMERA_HW: {
                return CHRYCameraCompat.createCamera();
            }
        }
        // Unknown codes, such as 0, also get Camera1.
        return new Camera1();
    }
}
