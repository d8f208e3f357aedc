// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: told
// of camera and torch availability changes.
package com.huawei.camera.camerakit;

public abstract class CameraDeviceCallback {
    public void onCameraAvailable(String cameraId) {
    }

    public void onCameraUnavailable(String cameraId) {
    }

    public void onCameraAccessPrioritiesChanged(String cameraId) {
    }

    public void onTorchModeChanged(String cameraId, boolean enabled) {
    }

    public void onTorchModeUnavailable(String cameraId) {
    }
}
