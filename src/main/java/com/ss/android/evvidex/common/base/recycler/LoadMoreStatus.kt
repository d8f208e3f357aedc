package com.ss.android.evvidex.common.base.recycler

/**
 * 加载更多状态
 */
enum class LoadMoreStatus {
    /** 正在加载更多 */
    LOADING,
    /** 没有更多数据了 */
    NO_MORE_DATA,
    /** 加载更多发生错误 */
    ERROR,
    /**
     * LoadMoreView shows the same label for IDLE as for NO_MORE_DATA.
     */
    IDLE,
}
