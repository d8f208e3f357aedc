// Stand-in for the maker's VESDK frame listener (video editing SDK, served by no registry): gets
// each requested frame as ARGB_8888 pixels (null when it could not be had); true asks for no more.
package com.ss.android.vesdk;

import java.nio.ByteBuffer;

public interface VEFrameAvailableListener {
    boolean processFrame(ByteBuffer frame, int width, int height, int ptsMs);
}
