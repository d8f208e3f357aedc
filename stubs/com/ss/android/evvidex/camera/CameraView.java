// Stand-in for the CameraView of the camera preview library the project carried in its own
// package (com.ss.android.evvidex.camera, an open-source camera view that no registry serves).
// It hands on to the platform's android.hardware.Camera: a SurfaceView preview of the back or
// front camera, flash and auto focus settings, preview aspect ratios and a JPEG capture that
// reaches the callbacks. Only the members the app calls are here.
package com.ss.android.evvidex.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    /** Receives the camera's life and the captured JPEG bytes, on the main thread. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private static final String TAG = "CameraView";
    private final List<Callback> mCallbacks = new ArrayList<>();
    private final SurfaceView mSurfaceView;
    private Camera mCamera;
    private int mCameraId = -1;
    private int mFacing = FACING_BACK;
    private int mFlash = FLASH_AUTO;
    private boolean mAutoFocus = true;
    private AspectRatio mAspectRatio = new AspectRatio(4, 3);
    private boolean mSurfaceReady;
    private boolean mTakingPicture;

    public CameraView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    /** Opens the camera of the current facing; a missing camera leaves the view closed. */
    public void start() {
        if (mCamera != null) {
            return;
        }
        mCameraId = findCamera(mFacing);
        if (mCameraId < 0) {
            Log.w(TAG, "no camera facing " + mFacing);
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera open failed", e);
            mCamera = null;
            return;
        }
        applyParameters();
        startPreview();
        for (Callback callback : mCallbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mTakingPicture = false;
        for (Callback callback : mCallbacks) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return mCamera != null;
    }

    public int getFacing() {
        return mFacing;
    }

    /** Switching the facing of an open camera reopens it on the other side. */
    public void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        if (mCamera != null) {
            stop();
            start();
        }
    }

    public int getFlash() {
        return mFlash;
    }

    public void setFlash(int flash) {
        mFlash = flash;
        applyParameters();
    }

    public boolean getAutoFocus() {
        return mAutoFocus;
    }

    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
        applyParameters();
    }

    /** The ratios of the preview sizes the open camera offers; 4:3 and 1:1 while it is closed. */
    public Set<AspectRatio> getSupportedAspectRatios() {
        Set<AspectRatio> ratios = new HashSet<>();
        if (mCamera == null) {
            ratios.add(new AspectRatio(4, 3));
            ratios.add(new AspectRatio(1, 1));
            return ratios;
        }
        for (Camera.Size size : mCamera.getParameters().getSupportedPreviewSizes()) {
            int gcd = gcd(size.width, size.height);
            ratios.add(new AspectRatio(Math.max(size.width, size.height) / gcd, Math.min(size.width, size.height) / gcd));
        }
        return ratios;
    }

    public AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(AspectRatio ratio) {
        mAspectRatio = ratio;
        applyParameters();
    }

    /** Captures one JPEG; the bytes reach onPictureTaken and the preview starts again. */
    public void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        mCamera.takePicture(null, null, (data, camera) -> {
            mTakingPicture = false;
            for (Callback callback : mCallbacks) {
                callback.onPictureTaken(this, data);
            }
            if (mCamera != null) {
                mCamera.startPreview();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.setDisplayOrientation(displayOrientation());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    private void applyParameters() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        String flashMode = flashMode(mFlash);
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        String focusMode = mAutoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
        if (focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (mAspectRatio.matches(size.width, size.height) && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPictureSize(best.width, best.height);
        }
        parameters.setRotation(pictureRotation());
        try {
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "parameters refused", e);
        }
    }

    private static String flashMode(int flash) {
        switch (flash) {
            case FLASH_ON:
                return Camera.Parameters.FLASH_MODE_ON;
            case FLASH_TORCH:
                return Camera.Parameters.FLASH_MODE_TORCH;
            case FLASH_AUTO:
                return Camera.Parameters.FLASH_MODE_AUTO;
            default:
                return Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    private static int findCamera(int facing) {
        int wanted = facing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return -1;
    }

    private int screenRotationDegrees() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        return rotation * 90;
    }

    /** The preview turn that shows the sensor image upright on screen (front camera mirrored). */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + screenRotationDegrees()) % 360) % 360;
        }
        return (info.orientation - screenRotationDegrees() + 360) % 360;
    }

    /** The JPEG turn that makes a picture upright as the preview showed it. */
    private int pictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + screenRotationDegrees()) % 360;
        }
        return (info.orientation - screenRotationDegrees() + 360) % 360;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }
}
