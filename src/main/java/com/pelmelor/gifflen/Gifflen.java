/*
 * Java binding to a native GIF encoder in the gifflen library: init opens the output with size,
 * colours, quality and delay, addFrame adds pixel frames, and close finishes.
 */
package com.pelmelor.gifflen;

public class Gifflen {
    public final static int DEFAULT_COLOR = 256;
    public final static int DEFAULT_QUALITY = 10;

    static {
        System.loadLibrary("gifflen");
    }

    public native int init(String importFilePath,int color,int quality,int width,int height,int delay);
    public native int addFrame(int pixels[]);
    public native void close();

    public void onEncodeFinish() {
    }

}
