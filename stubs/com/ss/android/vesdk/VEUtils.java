// Stand-in for the maker's VESDK utilities (video editing SDK, served by no registry). Android's
// MediaMetadataRetriever does the work: file info from the container, frames at given times.
package com.ss.android.vesdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.nio.ByteBuffer;

public class VEUtils {
    public static class VEVideoFileInfo {
        /** ms */
        public int duration;
        public int width;
        public int height;
        public int rotation;
        public int bitrate;
    }

    /** Null when the file can't be read. */
    public static VEVideoFileInfo getVideoFileInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VEVideoFileInfo info = new VEVideoFileInfo();
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.bitrate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Hands the frame at each time (ms) to the listener, in order, until it returns true. A frame
     * that can't be had is handed on as null. Returns 0, or -1 when the file can't be opened.
     */
    public static int getVideoFrames(String path, int[] timesMs, VEFrameAvailableListener listener) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(path);
            } catch (RuntimeException e) {
                for (int t : timesMs) {
                    if (listener.processFrame(null, 0, 0, t)) {
                        break;
                    }
                }
                return -1;
            }
            for (int t : timesMs) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                ByteBuffer pixels = null;
                int w = 0, h = 0;
                if (frame != null) {
                    Bitmap argb = frame.getConfig() == Bitmap.Config.ARGB_8888 ? frame : frame.copy(Bitmap.Config.ARGB_8888, false);
                    w = argb.getWidth();
                    h = argb.getHeight();
                    pixels = ByteBuffer.allocateDirect(argb.getByteCount());
                    argb.copyPixelsToBuffer(pixels);
                    pixels.rewind();
                }
                if (listener.processFrame(pixels, w, h, t)) {
                    break;
                }
            }
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
