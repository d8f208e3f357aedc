// Stand-in for the maker's media-lib Camera2 camera (camera device SDK, served by no registry):
// like the Camera1 stand-in, with no device behind it.
package com.ss.android.medialib.camera;

public class Camera2 extends Camera1 {
    @Override
    protected int cameraType() {
        return 2;
    }
}
