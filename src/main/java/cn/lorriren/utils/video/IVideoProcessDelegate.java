/*
 * Contract for pulling chosen frames out of a video file into a listener and for filling a
 * caller's array with file information, each returning an int status.
 */
package cn.lorriren.utils.video;

import androidx.annotation.NonNull;

public interface IVideoProcessDelegate {

    public int getVideoFrames(@NonNull String path,
                               @NonNull int[] frameNumbers,
                               @NonNull int maxWidth, @NonNull int maxHeight,
                               @NonNull boolean threadMode,
                               @NonNull FrameAvailableListener frameAvailableListener);

    public int getVideoFileInfo(@NonNull String path, @NonNull int[] videoInfo);

}
