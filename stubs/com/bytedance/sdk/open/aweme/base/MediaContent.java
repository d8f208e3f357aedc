// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
