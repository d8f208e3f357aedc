// Stand-in for the maker's media-lib camera frame (camera device SDK, served by no registry): a
// frame's camera planes, its format and size.
package com.ss.android.medialib.camera;

public class ImageFrame {
    private final Plane plane;
    private final int format, width, height;

    public ImageFrame(Plane plane, int format, int width, int height) {
        this.plane = plane;
        this.format = format;
        this.width = width;
        this.height = height;
    }
}
