// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// The background music of a post, by Douyin music id.
package com.bytedance.sdk.open.aweme.base;

public class MusicParamObject {
    public String musicId;
}
