// Stand-in for the Huawei CameraKit (com.huawei.camera.camerakit), served only by Huawei's repository: told
// the state of preview, capture, focus and face detection, with their results.
package com.huawei.camera.camerakit;

import android.hardware.camera2.params.Face;

public abstract class ActionStateCallback {
    public static class PreviewResult {
    }

    public static class TakePictureResult {
    }

    public static class FocusResult {
    }

    public static class FaceDetectionResult {
        private final Face[] faces;

        public FaceDetectionResult(Face[] faces) {
            this.faces = faces;
        }

        public Face[] getFaces() {
            return faces;
        }
    }

    public void onPreview(Mode mode, int state, PreviewResult result) {
    }

    public void onTakePicture(Mode mode, int state, TakePictureResult result) {
    }

    public void onFocus(Mode mode, int state, FocusResult result) {
    }

    public void onFaceDetection(Mode mode, int state, FaceDetectionResult result) {
    }
}
