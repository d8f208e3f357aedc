package com.ss.android.evvidex.common.eventbus

/**
 * 类作用：推送push
 */
class WallCatPushEvent
