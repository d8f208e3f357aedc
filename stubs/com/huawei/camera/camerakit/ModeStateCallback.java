// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: told
// how creating, configuring and releasing a camera mode went.
package com.huawei.camera.camerakit;

public abstract class ModeStateCallback {
    public void onCreated(Mode mode) {
    }

    public void onCreateFailed(String cameraId, int modeType, int errorCode) {
    }

    public void onConfigured(Mode mode) {
    }

    public void onConfigureFailed(Mode mode, int errorCode) {
    }

    public void onReleased(Mode mode) {
    }

    public void onFatalError(Mode mode, int errorCode) {
    }
}
