package com.ss.android.evvidex.common.eventbus

/**
 * 加载更多的事件
 */
class LoadMoreEvent
