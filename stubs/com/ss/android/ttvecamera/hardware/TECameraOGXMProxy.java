// Stand-in for the maker's vendor-camera proxy (camera device SDK, served by no registry): the
// kinds of hidden camera it can ask the vendor library for.
package com.ss.android.ttvecamera.hardware;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TECameraOGXMProxy {
    public static final int HIDE_TYPE_ULTRA_WIDE = 21;

    @IntDef({HIDE_TYPE_ULTRA_WIDE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiCameraHideType {
    }
}
