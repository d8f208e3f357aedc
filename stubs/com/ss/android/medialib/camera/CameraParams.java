// Stand-in for the maker's media-lib camera parameters (camera device SDK, served by no registry): the wanted
// preview, picture and frame-rate values, and the context to reach the camera service from.
package com.ss.android.medialib.camera;

import android.content.Context;
import android.graphics.Point;

public class CameraParams {
    public Context mContext;
    public int mWidth = 720, mHeight = 1280;
    public int mPicWidth, mPicHeight;
    public int mOutputType;
    public int mFpsRangeMin = 7, mFpsRangeMax = 30;
    public int mCameraHardwareSupportLevel;
    private boolean enableTakePictureOpt;

    public boolean isValid() {
        return mContext != null && mWidth > 0 && mHeight > 0;
    }

    public boolean isEnableTakePictrueOpt() {
        return enableTakePictureOpt && mPicWidth > 0 && mPicHeight > 0;
    }

    /** The picture size the camera settled on (null: none). */
    public void setCameraPictureSize(Point size) {
        if (size != null) {
            mPicWidth = size.x;
            mPicHeight = size.y;
        }
    }
}
