// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: the
// outputs and callbacks a camera mode is configured with.
package com.huawei.camera.camerakit;

import android.os.Handler;
import android.util.Size;
import android.view.Surface;

public abstract class ModeConfig {
    public abstract static class Builder {
        public abstract Builder addPreviewSurface(Surface surface);

        public abstract Builder addCaptureImage(Size size, int format);

        public abstract Builder addVideoSurface(Surface surface);

        public abstract Builder setDataCallback(ActionDataCallback callback, Handler handler);

        public abstract Builder setStateCallback(ActionStateCallback callback, Handler handler);
    }
}
