// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: what
// the vendor camera tells of one camera.
package com.huawei.camera.camerakit;

public abstract class CameraInfo {
    public abstract int getFacingType();
}
