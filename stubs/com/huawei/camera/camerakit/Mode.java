// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: an
// open camera mode (preview, zoom, focus, flash, face detection); setters answer an error code, 0 for success.
package com.huawei.camera.camerakit;

import android.graphics.Rect;

public abstract class Mode {
    public abstract ModeConfig.Builder getModeConfigBuilder();

    public abstract void configure();

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void release();

    public abstract int setZoom(float zoom);

    public abstract int setFocus(int focusType, Rect focusRect);

    public abstract int setFaceDetection(int type, boolean enable);

    public abstract int setFlashMode(int flashMode);
}
