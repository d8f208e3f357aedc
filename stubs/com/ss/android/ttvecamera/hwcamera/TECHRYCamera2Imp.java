// Stand-in for the maker's camera on one vendor's Camera2 extensions (camera device SDK, served
// by no registry): the plain Camera2 stand-in; no device here has the extensions.
package com.ss.android.ttvecamera.hwcamera;

import android.content.Context;
import android.os.Handler;

import com.ss.android.ttvecamera.TECamera2;

public class TECHRYCamera2Imp extends TECamera2 {
    public TECHRYCamera2Imp(int cameraType, Context context, CameraEvents events, Handler handler,
                            PictureSizeCallBack pictureSizeCallBack) {
        super(cameraType, context, events, handler, pictureSizeCallBack);
    }

    public static boolean isDevicesSupported(Context context) {
        return false;
    }
}
