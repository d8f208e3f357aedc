// Stand-in for the maker's videoshop play configurer (video SDK, served by no registry): picks
// the stream to play and may hold playback on a network type.
package com.ss.android.videoshop.api;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

public interface IVideoPlayConfiger {
    VideoInfo selectVideoInfoToPlay(VideoRef videoRef);

    boolean interceptPlay(NetworkUtils.NetworkType networkType);

    boolean interceptPlayWhenVideoInfoReady(VideoRef videoRef);
}
