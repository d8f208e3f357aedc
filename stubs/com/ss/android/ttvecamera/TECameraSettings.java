// Stand-in for the maker's camera SDK settings (camera SDK, served by no registry): what camera
// to open and how, as the camera classes read and write it.
package com.ss.android.ttvecamera;

import android.content.Context;

import java.util.List;

public class TECameraSettings {
    public interface ZoomCallback {
        void onZoomSupport(int cameraType, boolean supportZoom, boolean supportSmooth, float maxZoom, List<Integer> ratios);

        void onChange(int cameraType, float zoomValue, boolean stopped);
    }

    public interface ShaderZoomCallback {
        void getShaderStep(float step);
    }

    public interface PictureCallback {
        void onPictureTaken(TECameraFrame frame, TECameraBase camera);

        void onTakenFail(Exception e);
    }

    /** Exposure compensation range and step of the open camera. */
    public static class ExposureCompensationInfo {
        public int min, max, exposure;
        public float step;
    }

    public static class FrameRateRange {
        public int min = 7;
        public int max = 30;
    }

    public Context mContext;
    public int mCameraType;
    public int mFacing;
    public String mStrCameraID = "";
    public int mMode;
    public int mRotation;
    public int mRequiredCameraLevel;
    public FrameRateRange mFPSRange = new FrameRateRange();
    public TEFrameSizei mPreviewSize = new TEFrameSizei(1280, 720);
    public TEFrameSizei mPictureSize = new TEFrameSizei(1280, 720);

    public TECameraSettings(Context context, int cameraType) {
        this.mContext = context;
        this.mCameraType = cameraType;
    }
}
