/*
 * Holds two fixed WeChat app id strings, one for music albums and one for video.
 */
package com.ss.android.evvidex.common.share;

public class WechatConsts {
    public static final String musicAbumId = "<WECHAT_MUSIC_ALBUM_APP_ID>";
    public static final String videoId = "<WECHAT_VIDEO_APP_ID>";
}
