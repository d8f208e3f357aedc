/*
 * Bundles a bitmap with its orientation and, for video sources, the frame it was taken from;
 * create fills every field in one call.
 */
package cn.lorriren.domain.people.entity;

import android.graphics.Bitmap;

public class BitmapInfo {
    /**
     * Sentinel for videoFrame when the bitmap is not a video frame; it has the same value as
     * Face.NO_VIDEO_FRAME.
     */
    public static final int INVALID_VIDEO_FRAME = -1;

    public boolean isVideoFrame;
    public long videoFrame;
    public int orient;
    public Bitmap bitmap;

    public static BitmapInfo create(boolean isVideoFrame, long videoFrame, int orient, Bitmap bitmap) {
        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.bitmap = bitmap;
        bitmapInfo.isVideoFrame = isVideoFrame;
        bitmapInfo.videoFrame = videoFrame;
        bitmapInfo.orient = orient;
        return bitmapInfo;
    }
}
