// Stand-in for the maker's editing-SDK native video recorder (video editing SDK with a native engine,
// served by no registry). There is no native engine here: every operation that needs it answers
// ERROR_NO_ENGINE, and the error listener is told once, when init is asked for.
package com.ss.android.ttve.nativePort;

import android.graphics.Rect;
import android.view.Surface;

import com.ss.android.ttve.common.TECommonCallback;
import com.ss.android.ttve.common.TEEncodeParams;
import com.ss.android.ttve.common.TEPreviewParams;

public class TEVideoRecorder {
    public static final int ERROR_NO_ENGINE = -1;
    private TECommonCallback errorListener, infoListener;
    private NativeCallbacks.IOpenGLCallback openGLCallback;

    public void setErrorListener(TECommonCallback listener) {
        errorListener = listener;
    }

    public void setInfoListener(TECommonCallback listener) {
        infoListener = listener;
    }

    public void setOpenGLListeners(NativeCallbacks.IOpenGLCallback callback) {
        openGLCallback = callback;
    }

    public int createScene(String resourcePath, String modelPath, int maxWidth, int maxHeight) {
        return ERROR_NO_ENGINE;
    }

    public int init(TEPreviewParams params) {
        if (errorListener != null) {
            errorListener.onCallback(0, ERROR_NO_ENGINE, 0f, "no native recording engine in this build");
        }
        return ERROR_NO_ENGINE;
    }

    public int setSurface(Surface surface) {
        return surface == null ? 0 : ERROR_NO_ENGINE;
    }

    public int startPreview() {
        return ERROR_NO_ENGINE;
    }

    public int stopPreview() {
        return 0;
    }

    public int setPreviewScaleMode(int mode) {
        return ERROR_NO_ENGINE;
    }

    public int addBackgroundMusic(String path, int start, int duration, int volume) {
        return ERROR_NO_ENGINE;
    }

    public int removeBackgroundMusic(int track) {
        return ERROR_NO_ENGINE;
    }

    public int startRecord(TEEncodeParams params) {
        return ERROR_NO_ENGINE;
    }

    public int stopRecorder() {
        return 0;
    }

    public int seek(int ms) {
        return ERROR_NO_ENGINE;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int switchFilter(String filterPath, String resPath, float percent) {
        return ERROR_NO_ENGINE;
    }

    public int setFilter(String filterPath, float percent) {
        return ERROR_NO_ENGINE;
    }

    public int setFilterIntensity(float percent) {
        return ERROR_NO_ENGINE;
    }

    public int switchEffect(String effectPath) {
        return ERROR_NO_ENGINE;
    }

    public int setFaceReshape(String path, float faceReshapeRatio, float largeEyeRatio) {
        return ERROR_NO_ENGINE;
    }

    public int setFaceMakeUp(String path, float noseStrength, float mouthStrength) {
        return ERROR_NO_ENGINE;
    }

    public int setBeautyFace(int beautyItem, String path) {
        return ERROR_NO_ENGINE;
    }

    public int setBeautyFaceIntensity(float intensity, float type) {
        return ERROR_NO_ENGINE;
    }

    public int setBeautyIntensity(int beautyType, float intensity) {
        return ERROR_NO_ENGINE;
    }

    public int setDeviceRoation(float[] matrix) {
        return ERROR_NO_ENGINE;
    }

    public int shotScreen(String outPath, Rect normalizedRect) {
        return ERROR_NO_ENGINE;
    }

    public void destroy() {
        errorListener = infoListener = null;
        openGLCallback = null;
    }
}
