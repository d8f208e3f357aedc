// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: told
// of captured thumbnails and images.
package com.huawei.camera.camerakit;

import android.media.Image;
import android.util.Size;

public abstract class ActionDataCallback {
    public void onThumbnailAvailable(Mode mode, int size, Size thumbSize, byte[] thumb) {
    }

    public void onImageAvailable(Mode mode, int state, Image image) {
    }
}
