// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: the
// entry point of the device's vendor camera. It is a device feature this build has none of: getInstance answers
// null (no CameraKit on this device) and no kit version is known, so the app uses its other camera paths.
package com.huawei.camera.camerakit;

import android.content.Context;
import android.os.Handler;

public abstract class CameraKit {
    public static String getKitVersion(Context context) {
        return null;
    }

    public static CameraKit getInstance(Context context) {
        return null;
    }

    public abstract void registerCameraDeviceCallback(CameraDeviceCallback callback, Handler handler);

    public abstract void unregisterCameraDeviceCallback(CameraDeviceCallback callback);

    public abstract String[] getCameraIdList();

    public abstract CameraInfo getCameraInfo(String cameraId);

    public abstract int[] getSupportedModes(String cameraId);

    public abstract void createMode(String cameraId, int modeType, ModeStateCallback callback, Handler handler);

    public abstract ModeCharacteristics getModeCharacteristics(String cameraId, int modeType);
}
