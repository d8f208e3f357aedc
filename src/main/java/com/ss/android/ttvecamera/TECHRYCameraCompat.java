/*
 * Static factories that pick a camera implementation: one builds a TECHRYCamera2Imp directly from
 * the given camera API value, and another tries TECameraKit first, falling back to TECamera2 when
 * the kit cannot be created. No state is kept between calls.
 */
package com.ss.android.ttvecamera;

import android.content.Context;
import android.os.Handler;

import com.ss.android.ttvecamera.hwcamera.TECHRYCamera2Imp;
import com.ss.android.ttvecamera.hwcamera.TECameraKit;

public class TECHRYCameraCompat {

  private static final String TAG = "TECHRYCameraCompat";

  /**
   * Always returns a new TECHRYCamera2Imp without checking device support, so callers can consult
   * isDevicesSupported first.
   */
  public static TECamera2 createCamera(int cameraApi, Context context,
      TECameraBase.CameraEvents events,
      Handler handler, final TECameraBase.PictureSizeCallBack pictureSizeCallBack) {
      return new TECHRYCamera2Imp(cameraApi, context, events, handler, pictureSizeCallBack);
  }

  public static boolean isDevicesSupported(Context context) {
      return TECHRYCamera2Imp.isDevicesSupported(context);
  }

  /**
   * Create TECameraBase instance.
   *
   * @param settings TECameraSettings
   * @param events Camera device events.
   * @param handler Handler that dispatch camera device events.
   * @param pictureSizeCallBack Picture size callback.
   * @return TECameraBase instance.
   */
  public static TECameraBase createCameraInstance(TECameraSettings settings,
      TECameraBase.CameraEvents events, Handler handler,
      final TECameraBase.PictureSizeCallBack pictureSizeCallBack) {
    TECameraKit kit = TECameraKit.create(settings.mContext, events, handler);
    // A null kit is the only sign that CameraKit is unavailable. It triggers the Camera2 fallback
    // below, which takes the camera type from settings.
    if (kit != null) {
      return kit;
    } else {
      TELogUtils.w(TAG, "Not support CameraKit, fallback to Camera2");
      return TECamera2.create(settings.mCameraType, settings.mContext, events, handler,
          pictureSizeCallBack);
    }
  }
}
