// Stand-in for the maker's videoshop play listener (video SDK, served by no registry): the
// controller's callbacks, as VideoPatchLayout and MusicPlayer relay them. Positions are ms.
package com.ss.android.videoshop.api;

import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.Error;

public interface IVideoPlayListener {
    void onProgressUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int current, int duration);

    void onVideoSizeChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int width, int height);

    void onEngineInitPlay(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onEnginePlayStart(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onPrepare(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onPrepared(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoPlay(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoPause(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onPlaybackStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int playbackState);

    void onLoadStateChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int loadState);

    void onBufferStart(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onBufferingUpdate(VideoStateInquirer inquirer, PlayEntity playEntity, int percent);

    void onBufferEnd(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onStreamChanged(VideoStateInquirer inquirer, PlayEntity playEntity, int type);

    void onVideoPreCompleted(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoReleased(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onError(VideoStateInquirer inquirer, PlayEntity playEntity, Error error);

    void onResolutionChanged(VideoStateInquirer inquirer, PlayEntity playEntity, Resolution resolution, boolean byUser);

    void onVideoStatusException(VideoStateInquirer inquirer, PlayEntity playEntity, int status);

    void onVideoSeekStart(VideoStateInquirer inquirer, PlayEntity playEntity, long seekTo);

    void onVideoSeekComplete(VideoStateInquirer inquirer, PlayEntity playEntity, boolean success);

    void onVideoReplay(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onVideoRetry(VideoStateInquirer inquirer, PlayEntity playEntity);

    void onFullScreen(VideoStateInquirer inquirer, PlayEntity playEntity, boolean fullScreen, int screenType,
                      boolean fromUser, boolean rotate);

    boolean onExecCommand(VideoStateInquirer inquirer, PlayEntity playEntity, IVideoLayerCommand command);
}
