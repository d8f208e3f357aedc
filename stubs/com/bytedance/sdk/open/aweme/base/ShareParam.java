// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// Title, place and music of a share.
package com.bytedance.sdk.open.aweme.base;

public class ShareParam {
    public TitleObject titleObject;
    public String poiId;
    public MusicParamObject musicParamObject;
}
