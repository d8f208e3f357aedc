/*
 * Gives one shared entry point for video frame extraction and file info that forwards to a
 * delegate set by the app, or to a built-in implementation backed by BitmapUtils while no delegate
 * is set.
 */
package cn.lorriren.utils.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * This is VideoProcess Module
 * Please use the static instance
 */

public class VideoProcessor {

    private static final String TAG = "VideoProcessor";

    /**
     * Null until setDelegate is called; passing null later switches back to the built-in
     * implementation.
     */
    private IVideoProcessDelegate delegate;

    private IVideoProcessDelegate defaultImpl = new VideoProcessDefaultImpl();

    private VideoProcessor() {

    }

    public void setDelegate(IVideoProcessDelegate impl) {
        this.delegate = impl;
    }

    public int getVideoFrames(@NonNull String path, @NonNull int[] frameNumbers, @NonNull int maxWidth, @NonNull int maxHeight,
                              @NonNull boolean threadMode, @NonNull FrameAvailableListener frameAvailableListener) {
        // Reading the field once into a local keeps the null check and the call on the same
        // delegate even if setDelegate runs in between.
        IVideoProcessDelegate delegate = this.delegate;
        if (delegate == null) {
            LogUtils.w(TAG, "IVideoProcessDelegate not init, use the default Impl");
            // The built-in path always receives false for threadMode, and it ignores that flag
            // anyway.
            return defaultImpl.getVideoFrames(path, frameNumbers, maxWidth, maxHeight, false, frameAvailableListener);
        }
        return delegate.getVideoFrames(path, frameNumbers, maxWidth, maxHeight, threadMode, frameAvailableListener);
    }
    public int getVideoFileInfo(@NonNull String path, @NonNull int[] videoInfo) {
        IVideoProcessDelegate delegate = this.delegate;
        if (delegate == null) {
            LogUtils.w(TAG, "IVideoProcessDelegate not init, use the default Impl");
            return defaultImpl.getVideoFileInfo(path, videoInfo);
        }
        return delegate.getVideoFileInfo(path, videoInfo);
    }

    class VideoProcessDefaultImpl implements IVideoProcessDelegate {
        private VideoProcessDefaultImpl() {}

        @Override
        public int getVideoFrames(@NonNull String path, @NonNull int[] frameNumbers, @NonNull int maxWidth, @NonNull int maxHeight, @NonNull boolean threadMode, @NonNull FrameAvailableListener frameAvailableListener) {
            // Each requested frame number is extracted with the 1080 argument and copied into a
            // heap buffer sized by getByteCount(), then passed on with the frame number as its
            // sequence number; the listener's return value is ignored and 0 is returned whatever
            // happens.
            if (frameNumbers.length > 0) {
                for (int i = 0; i < frameNumbers.length; i++) {
                    Bitmap frame = BitmapUtils.extractVideoFrameByRetriever(path, frameNumbers[i], 1080).first;
                    ByteBuffer data = ByteBuffer.allocate(frame.getByteCount());
                    frame.copyPixelsToBuffer(data);
                    frameAvailableListener.processFrame(data, frame.getWidth(), frame.getHeight(), frameNumbers[i]);
                }
            }
            return 0;
        }

        @Override
        public int getVideoFileInfo(@NonNull String path, @NonNull int[] videoInfo) {
            int[] videoInfoInner = BitmapUtils.extractVideoInfo(path);
            // Copies only as many entries as the caller's array holds, so that array must not be
            // longer than the one extractVideoInfo returns.
            for (int i =0; i < videoInfo.length; i++) {
                videoInfo[i] = videoInfoInner[i];
            }
            return 0;
        }
    }

    /**
     * The holder class is initialized by the JVM on the first call, which creates the single
     * instance lazily and only once.
     */
    public static VideoProcessor getInstance() {
        return Holder.holder;
    }

    static class Holder {
        private static final VideoProcessor holder = new VideoProcessor();
    }
}
