/*
 * Called with each decoded frame's pixel data, size and presentation time.
 */
package cn.lorriren.cv.domain.people.entity;

import java.nio.ByteBuffer;

public interface FrameCallback {
    boolean processFrame(ByteBuffer frameData, int frameWidth, int frameHeight, int presentationTime);
}
