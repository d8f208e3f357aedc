package cn.lorriren.utils.video;

import java.nio.ByteBuffer;

/**
 * The default implementation in VideoProcessor ignores the returned boolean.
 */
public interface FrameAvailableListener {

    /**
     * Called with the pixels of each extracted frame.
     */
    boolean processFrame(ByteBuffer data, int width, int height, int sequenceNumber);
}
