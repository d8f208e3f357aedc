// Stand-in for the maker's camera on another vendor's Camera2 extensions (camera device SDK,
// served by no registry): the plain Camera2 stand-in.
package com.ss.android.ttvecamera.hardware.micamera;

import android.content.Context;
import android.os.Handler;

import com.ss.android.ttvecamera.TECamera2;

public class TEOGXMCameraImp extends TECamera2 {
    public TEOGXMCameraImp(int cameraType, Context context, CameraEvents events, Handler handler,
                           PictureSizeCallBack pictureSizeCallBack) {
        super(cameraType, context, events, handler, pictureSizeCallBack);
    }
}
