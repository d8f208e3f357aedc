// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: what a
// camera mode supports.
package com.huawei.camera.camerakit;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import java.util.List;
import java.util.Map;

public abstract class ModeCharacteristics {
    public abstract <T> T get(CameraCharacteristics.Key<T> key);

    public abstract List<Size> getSupportedPreviewSizes(Class<?> clazz);

    public abstract List<Size> getSupportedCaptureSizes(int format);

    /** Video sizes by frame rate. */
    public abstract Map<Integer, List<Size>> getSupportedVideoSizes(Class<?> clazz);

    public abstract float[] getSupportedZoom();

    public abstract int[] getSupportedAutoFocus();

    public abstract int[] getSupportedFaceDetection();

    public abstract int[] getSupportedFlashMode();
}
