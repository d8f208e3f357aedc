package com.ss.android.evvidex.feed.model

/**
 * feed 写真音乐播放状态变动通知
 */
class FeedPicMusicPlayMuteEvent(val mute: Boolean)
