// Stand-in for the maker's camera SDK frame (camera SDK, served by no registry): one captured
// frame, its size and pixel format.
package com.ss.android.ttvecamera;

public class TECameraFrame {
    public enum ETEPixelFormat { PIXEL_FORMAT_Count, PIXEL_FORMAT_NV21, PIXEL_FORMAT_NV12, PIXEL_FORMAT_YUV420, PIXEL_FORMAT_JPEG, PIXEL_FORMAT_OpenGL_OES, PIXEL_FORMAT_RGBA8888 }

    private final int width, height;
    private final ETEPixelFormat format;
    private final byte[] data;

    public TECameraFrame(byte[] data, int width, int height, ETEPixelFormat format) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ETEPixelFormat getFormat() {
        return format;
    }

    public byte[] getData() {
        return data;
    }
}
