// Stand-in for the maker's camera SDK base (camera device SDK, served by no registry): what a
// camera implementation shares (context, settings, event sink, handler, facing, rotation, frame
// provider) and the operations each one supplies.
package com.ss.android.ttvecamera;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.ss.android.ttvecamera.provider.TECameraProviderManager;

import java.util.HashMap;
import java.util.Map;

public abstract class TECameraBase {
    /** What a camera tells its owner; type is the camera type, code 0 for success. */
    public interface CameraEvents {
        void onCameraOpened(int type, int code, TECameraBase camera);

        void onCameraClosed(TECameraBase camera);

        void onCameraError(int type, int code, String msg);

        void onCameraInfo(int type, int code, String msg);

        void onPreviewError(int type, int code, String msg);
    }

    /** Hands picture sizes to the owner; nothing here calls it. */
    public interface PictureSizeCallBack {
    }

    protected Context mContext;
    protected CameraEvents mCameraEvents;
    protected Handler mHandler;
    protected TECameraSettings mCameraSettings;
    protected TECameraProviderManager mProviderMgr;
    protected int mFacing;
    protected int mNewFacing;
    protected int mCameraRotation;
    protected float mMaxZoom;
    private final Map<String, Bundle> features = new HashMap<>();

    public TECameraBase(Context context, CameraEvents events, Handler handler) {
        this.mContext = context;
        this.mCameraEvents = events;
        this.mHandler = handler;
    }

    public int open(TECameraSettings settings) {
        mCameraSettings = settings;
        mNewFacing = settings.mFacing;
        return 0;
    }

    /** The features of the camera in use (keyed by camera id), filled on first ask. */
    public Map<String, Bundle> getFeatures() {
        String id = mCameraSettings == null ? "" : mCameraSettings.mStrCameraID;
        if (!features.containsKey(id)) {
            features.put(id, fillFeatures());
        }
        return features;
    }

    public Bundle fillFeatures() {
        Bundle feature = new Bundle();
        if (mCameraSettings != null) {
            feature.putInt("camera_type", mCameraSettings.mCameraType);
            feature.putInt("camera_facing", mCameraSettings.mFacing);
        }
        return feature;
    }

    public abstract int open(int facing, int previewWidth, int previewHeight, int fps, int error, boolean ck);

    public abstract void startCapture();

    public abstract void stopCapture();

    public abstract void close();

    public abstract int getCameraType();

    public abstract TEFrameSizei getBestPreviewSize(float ratio, TEFrameSizei rect);

    public abstract boolean isSupportWhileBalance();

    public abstract void setWhileBalance(boolean needWB, String mode);

    public abstract void setExposureCompensation(int expoIndex);

    public abstract int getFrameOrientation();

    public abstract void zoomV2(float factor);

    public abstract void queryZoomAbility(TECameraSettings.ZoomCallback callback);

    public abstract float[] getFOV();

    public abstract void queryShaderZoomStep(TECameraSettings.ShaderZoomCallback callback);

    public abstract void startZoom(float zoomStep, TECameraSettings.ZoomCallback callback);

    public abstract void stopZoom(TECameraSettings.ZoomCallback callback);

    public abstract void focusAtPoint(int x, int y, float density, int frameWidth, int frameHeight);

    public abstract void focusAtPoint(TEFocusSettings focusSettings);

    public abstract void cancelFocus();

    public abstract void takePicture(TECameraSettings.PictureCallback callback);

    public abstract void takePicture(int focusTime, int cancelFocusTime, TECameraSettings.PictureCallback callback);

    public abstract void switchCameraMode(int mode);

    public abstract void startCameraFaceDetect();

    public abstract void stopCameraFaceDetect();

    public abstract boolean isTorchSupported();

    public abstract void toggleTorch(boolean on);

    public abstract void switchFlashMode(int mode);
}
